/*
 * Runs the places map screen against seeded database data: two campuses, two place types with
 * colours, and three places, two of them on Samambaia. start() builds the activity, captures the
 * MapboxMap and waits until the places source has features. Most checks then read marker keys from
 * the source's place_key property, the bottom sheet's texts and state, and the camera target. The
 * tests cover marker colours per type, selection by a tap or a search result, keeping a selection
 * across recreation, changing campus, and the location permission flow.
 */
package br.ufg.minhaufg.features.places.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.widget.Spinner;
import android.widget.TextView;

import br.ufg.minhaufg.Places;
import br.ufg.minhaufg.R;
import br.ufg.minhaufg.Waits;
import br.ufg.minhaufg.features.places.events.CampusSelectedEvent;
import br.ufg.minhaufg.features.places.model.Campus;
import br.ufg.minhaufg.features.places.model.Place;
import br.ufg.minhaufg.features.places.model.Type;

import com.google.firebase.database.FirebaseDatabase;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.services.commons.geojson.Feature;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlacesActivityTest {
    private PlacesActivity activity;
    private MapboxMap map;

    @Before
    public void fillDatabase() {
        FirebaseDatabase.reset();
        // A CampusSelectedEvent posted as sticky in one test would otherwise be delivered to the
        // next test's activity.
        EventBus.getDefault().removeAllStickyEvents();
        Places.campus("a_samambaia", "Campus Samambaia", -16.60, -49.26);
        Places.campus("b_colemar", "Campus Colemar", -16.67, -49.24);
        Places.type("library", "Biblioteca", "#4CAF50");
        Places.type("institute", "Instituto", "#3F51B5");
        Places.place("bc", "Biblioteca Central", "BC", "a_samambaia", "library", -16.603, -49.265);
        Places.place("icb", "Instituto de Ciências Biológicas", "ICB", "a_samambaia", "institute", -16.605, -49.262);
        Places.place("fd", "Faculdade de Direito", "FD", "b_colemar", "institute", -16.67, -49.24);
    }

    private ActivityController<PlacesActivity> start() {
        ActivityController<PlacesActivity> controller = Robolectric.buildActivity(PlacesActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ((MapView) activity.findViewById(R.id.mapview)).getMapAsync(ready -> map = ready);
        // Returns only once the first campus's places are on the map, so every test starts with
        // markers present.
        Waits.until(() -> !markers().isEmpty());
        return controller;
    }

    private Set<String> markers() {
        // A set keeps each place key once, so two features with the same key count as a single
        // marker.
        Set<String> keys = new TreeSet<>();
        // A null filter returns every feature currently in the places source.
        for (Feature feature : ((GeoJsonSource) map.getSourceAs("places")).querySourceFeatures(null)) {
            keys.add(feature.getStringProperty("place_key"));
        }
        return keys;
    }

    private PlacesMapFragment fragment() {
        return (PlacesMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.places_map_container);
    }

    private String sheet(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int sheetState() {
        return BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet)).getState();
    }

    @Test
    public void chosenCampusPlacesBecomeMarkersColouredByType() {
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(Set.of("bc", "icb"), markers());
        // Each type gets its own circle layer named after the type, coloured with that type's
        // seeded value.
        assertEquals("#4CAF50", ((CircleLayer) map.getLayer("marker-Biblioteca")).getCircleColor().getValue());
        assertEquals("#3F51B5", ((CircleLayer) map.getLayer("marker-Instituto")).getCircleColor().getValue());
        assertEquals(-16.60, map.getCameraPosition().target.getLatitude(), 1e-9);
        // The camera centres on the selected campus's latitude at zoom 13.
        assertEquals(13, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void aTapNearAMarkerAndASearchResultSelectTheirPlaces() {
        start();
        // The tap is 0.0001° from the library in both latitude and longitude, about 11 m each way,
        // well inside the reach, so it selects that place.
        fragment().onMapClick(new LatLng(-16.6031, -49.2651));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Biblioteca Central", sheet(R.id.bottom_sheet_title));
        assertEquals("Rua bc", sheet(R.id.bottom_sheet_address_content));
        assertTrue(sheet(R.id.bottom_sheet_phone_content).contains("3521"));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheetState());
        activity.findViewById(R.id.phone_linear_layout).performClick();
        // Tapping the phone row starts an intent whose data is a tel URI.
        assertEquals("tel:6235211000", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        Place found = new Place("fd", "Faculdade de Direito", "FD", new Campus("b_colemar", "Campus Colemar", -16.67, -49.24),
                "Rua fd", null, -16.67, -49.24, null, new Type("institute", "Instituto", "#3F51B5"));
        // A search result returns the place in the requested_place extra; the place is on the
        // other campus.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("requested_place", found));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Faculdade de Direito", sheet(R.id.bottom_sheet_title));
        // The camera moves to the found place's coordinates.
        assertEquals(-16.67, map.getCameraPosition().target.getLatitude(), 1e-9);
    }

    @Test
    public void aPlaceTappedAfterASearchResultSurvivesARotation() {
        ActivityController<PlacesActivity> controller = start();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        Intent search = shadowOf(activity).getNextStartedActivity();
        Place icb = new Place("icb", "Instituto de Ciências Biológicas", "ICB", new Campus("a_samambaia", "Campus Samambaia", -16.60, -49.26),
                "Rua icb", null, -16.605, -49.262, null, new Type("institute", "Instituto", "#3F51B5"));
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("requested_place", icb));
        shadowOf(Looper.getMainLooper()).idle();
        fragment().onMapClick(new LatLng(-16.6031, -49.2651));
        shadowOf(Looper.getMainLooper()).idle();

        // Recreation shows the tapped place, not the earlier search result, so the later selection
        // is the one kept.
        controller.recreate();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Biblioteca Central", sheet(R.id.bottom_sheet_title));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheetState());
    }

    @Test
    public void aFarTapDeselectsAndAnotherCampusReplacesTheMarkers() {
        start();
        fragment().onMapClick(new LatLng(-16.6031, -49.2651));
        shadowOf(Looper.getMainLooper()).idle();
        // About 110 m away, past the 50 m reach.
        fragment().onMapClick(new LatLng(-16.6020, -49.2651));
        shadowOf(Looper.getMainLooper()).idle();
        // A tap with no place in reach hides the sheet.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheetState());

        // The new campus's markers replace the old ones; none stay in between.
        EventBus.getDefault().postSticky(new CampusSelectedEvent(new Campus("b_colemar", "Campus Colemar", -16.67, -49.24)));
        assertTrue(markers().isEmpty());
        ((Spinner) activity.findViewById(R.id.places_campus_spinner)).setSelection(1);
        Waits.until(() -> markers().equals(Set.of("fd")));
        assertEquals(-16.67, map.getCameraPosition().target.getLatitude(), 1e-9);
    }

    @Test
    public void grantedPermissionShowsTheUserAndOneFixMovesTheCamera() {
        start();
        activity.findViewById(R.id.go_to_user_location_fab).performClick();
        // The button asks for the location permission with request code 3434, and the grant below
        // is delivered with that same code.
        assertEquals(3434, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not answer permission requests, so the result is passed to the activity
        // by hand once the grant is recorded.
        activity.onRequestPermissionsResult(3434, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.isMyLocationEnabled());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-16.61);
        fix.setLongitude(-49.27);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // A single simulated GPS fix is enough to move the camera to the user's position.
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-16.61, map.getCameraPosition().target.getLatitude(), 1e-9);
    }
}
