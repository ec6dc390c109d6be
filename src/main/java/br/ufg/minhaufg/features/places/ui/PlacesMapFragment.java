/*
 * Shows campus places on a Mapbox map and a bottom sheet with the details of the tapped place.
 * Sticky EventBus events, delivered again each time onStart registers the fragment, supply the
 * campus, the place list, a selected place and location permission; each handler defers its map
 * work through getMapAsync. Places are kept in placesById, turned into GeoJSON features by the
 * converter, and pushed into a clustered "places" source, while featuresByLocation indexes those
 * features for tap lookup. A tap finds the nearest stored feature, copies its geometry into the
 * "selected-marker" source, animates that layer's radius, zooms in and then expands the sheet.
 * selectedPlace, selectedCampus and markerSelected are shared across these paths, and the selected
 * campus and place survive recreation through the saved-state bundle.
 */
package br.ufg.minhaufg.features.places.ui;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.features.places.events.CampusSelectedEvent;
import br.ufg.minhaufg.features.places.events.LocationPermissionsEvent;
import br.ufg.minhaufg.features.places.events.PlaceSelectedEvent;
import br.ufg.minhaufg.features.places.events.PlacesListEvent;
import br.ufg.minhaufg.features.places.model.Campus;
import br.ufg.minhaufg.features.places.model.Place;
import br.ufg.minhaufg.features.places.model.Type;
import br.ufg.minhaufg.util.LocationPermissionUtils;
import br.ufg.minhaufg.util.PlaceConverter;
import br.ufg.minhaufg.util.PlaceGeoJsonConverter;
import br.ufg.minhaufg.util.ui.PhoneNumberFormatter;
import br.ufg.minhaufg.util.ui.transformation.CircleCropTransformation;

import com.bumptech.glide.Glide;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.layers.Filter;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.mapbox.services.commons.geojson.Feature;
import com.mapbox.services.commons.geojson.FeatureCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlacesMapFragment extends Fragment implements MapboxMap.OnMapClickListener {

    private MapView mapView;
    private LinearLayout bottomSheetContainer;
    private BottomSheetBehavior bottomSheetBehavior;
    private ImageView placeIcon;
    private TextView titleText;
    private TextView addressText;
    private TextView phoneText;
    private LinearLayout locationLayout;
    private LinearLayout phoneLayout;
    private View lineSeparator;
    private FloatingActionButton placesFab;

    /**
     * Places keyed by Place.getKey(); a feature's "place_key" property is looked up here, so an
     * entry with a repeated key replaces the earlier one.
     */
    private Map<String, Place> placesById;
    /**
     * Converted features keyed by their coordinates, filled in refreshMarkers and scanned by
     * findNearestFeature; two features with equal coordinates share one key, so only the one
     * stored last is kept.
     */
    private Map<LatLng, Feature> featuresByLocation;
    private com.mapbox.services.android.telemetry.location.LocationEngine locationEngine;
    private PlaceConverter featureConverter;
    private FloatingActionButton locateFab;

    private Place selectedPlace;
    private Campus selectedCampus;

    private Handler handler;
    /**
     * Kept so that onStop can cancel the delayed camera move that onCampusSelected posts.
     */
    private Runnable pendingCampusRunnable;

    /**
     * True from selectMarker until deselectMarker, so it turns on when the grow animation starts,
     * not when it ends; it decides whether a tap must shrink the selected marker first.
     */
    private boolean markerSelected = false;
    /**
     * Set when the locate button asks for permission, so that the permission event moves the
     * camera once; it is cleared after that one use.
     */
    private boolean locateOnPermission = false;


    public static PlacesMapFragment newInstance() {
        return new PlacesMapFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The MapView keeps its own camera and state in the same bundle, which is why the same
        // bundle is later passed to mapView.onCreate in initMap.
        super.onSaveInstanceState(savedInstanceState);
        mapView.onSaveInstanceState(savedInstanceState);
        // Both model classes must be Parcelable for putParcelable, and these keys must match the
        // ones read back in onActivityCreated.
        savedInstanceState.putParcelable("previously_selected_campus", selectedCampus);
        savedInstanceState.putParcelable("previously_selected_place", selectedPlace);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateView has already run by now, so the views and the bottom sheet behaviour used
        // below exist.
        if (savedInstanceState != null) {
            // Restore data
            selectedPlace = savedInstanceState.getParcelable("previously_selected_place");
            selectedCampus = savedInstanceState.getParcelable("previously_selected_campus");

            // The sheet is filled before updateForPlace because reselecting the place replays a
            // tap that would expand the sheet over its contents.
            if (selectedPlace != null) {

                // Recreate the bottom sheet
                fillBottomSheet(selectedPlace);

                // Reselect the previous marker
                updateForPlace(selectedPlace);
            }
        } else {
            // With no saved state, starting with both null makes the first campus event take the
            // delayed first-campus path in onCampusSelected.
            selectedCampus = null;
            selectedPlace = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Handler made on the main thread, so the delayed campus runnable runs on that thread as
        // well.
        handler = new Handler();
        featureConverter = new PlaceGeoJsonConverter();

        // Initialize the data holder map
        placesById = new HashMap<>();
        featuresByLocation = new HashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_place_map, container, false);

        // Complete the setup on the view
        findViews(view);
        // findViews must run first: setupBottomSheet, setupFab and hideFab all use views it looks
        // up, and initMap needs mapView.
        initMap(savedInstanceState);
        setupBottomSheet();
        setupFab();

        // The click binders also assign phoneLayout and locationLayout, which fillBottomSheet
        // later shows or hides.
        bindTitleClick(view);
        bindPhoneClick(view);
        bindLocationClick(view);

        // The places button starts scaled to zero; setupBottomSheet's callback scales it back up
        // once a place opens the sheet.
        hideFab();

        return view;
    }

    private void bindPhoneClick(View view) {
        phoneLayout = view.findViewById(R.id.phone_linear_layout);
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed; the row is only visible after fillBottomSheet has shown a
                // place with a non-empty phone.
                if (selectedPlace != null) {
                    String phoneNumber = "tel:" + selectedPlace.getPhone();
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber));
                    callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(callIntent);
                } else {
                    throw new IllegalStateException("The phone number on the bottomsheet was clicked but no place was currently selected");
                }
            }
        });
    }

    private void bindTitleClick(View view) {
        LinearLayout titleLayout = view.findViewById(R.id.bottom_sheet_title_container);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandBottomSheet();
            }
        });
    }

    private void bindLocationClick(View view) {
        locationLayout = view.findViewById(R.id.location_linear_layout);
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A first tap on the address while the sheet sits at its collapsed peek height
                // expands it; with the sheet expanded, a tap opens the place in an external maps
                // app.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    expandBottomSheet();
                } else {
                    openPlaceInMaps();
                }
            }
        });
    }

    private void openPlaceInMaps() {
        // For a place at latitude -16.6 and longitude -49.2 this builds "geo:-16.6,-49.2?z=11", a
        // geo URI asking for zoom level 11; selectedPlace must be non-null here.
        String placeGeoUri = "geo:" + selectedPlace.getLatitude() + "," + selectedPlace.getLongitude() + "?z=11";
        Intent launchMapsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(placeGeoUri));
        getContext().startActivity(launchMapsIntent);
    }

    private void findViews(View view) {
        mapView = view.findViewById(R.id.mapview);

        CoordinatorLayout coordinatorLayout = view.findViewById(R.id.coordinator_layout);
        bottomSheetContainer = coordinatorLayout.findViewById(R.id.bottom_sheet);

        placeIcon = view.findViewById(R.id.bottom_sheet_place_icon);
        titleText = view.findViewById(R.id.bottom_sheet_title);
        phoneText = view.findViewById(R.id.bottom_sheet_phone_content);
        addressText = view.findViewById(R.id.bottom_sheet_address_content);
        lineSeparator = view.findViewById(R.id.line_separator);

        placesFab = view.findViewById(R.id.places_fab);
        locateFab = view.findViewById(R.id.go_to_user_location_fab);
        // Half opacity leaves the locate button visible but lighter than the other controls.
        locateFab.setAlpha(0.5f);
        locateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without permission the request is sent and locateOnPermission remembers the tap;
                // when the permission event arrives, onUserAcceptedLocationPermissions starts the
                // updates instead.
                if (!LocationPermissionUtils.hasLocationPermission(getContext())) {
                    locateOnPermission = true;
                    LocationPermissionUtils.requestLocationPermission(getActivity());
                } else {
                    // startLocationUpdates uses locationEngine, which is created only in
                    // onUserAcceptedLocationPermissions, so that event must already have been
                    // handled here.
                    startLocationUpdates();
                }
            }
        });
    }

    private void initMap(Bundle savedInstanceState) {
        // MapView must receive onCreate before getMapAsync, and the lifecycle overrides below
        // forward every later stage to it.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                // Registered in onCreateView, before onStart registers for the events, so the
                // sources and base layers are requested first; the event handlers then fill these
                // sources.
                addMapSources(mapboxMap);
                mapboxMap.setOnMapClickListener(PlacesMapFragment.this);
            }
        });
    }

    private Place getPlaceById(String placeId) {

        timber.log.Timber.d("");

        // Returns null for a key that no stored place has; handleFeatureTap then leaves the
        // selection empty.
        return placesById.get(placeId);
    }

    private void addMapSources(MapboxMap mapboxMap) {

        timber.log.Timber.d("tag create standard map layers");

        FeatureCollection emptyFeatureCollection = FeatureCollection.fromFeatures(new Feature[]{});

        // Holds at most the one feature copied in onMapClick, drawn by "selected-marker-layer" as
        // the highlight circle.
        mapboxMap.addSource(new GeoJsonSource("selected-marker", emptyFeatureCollection));
        // Points within 50 pixels of each other merge into clusters up to zoom 14; beyond that
        // zoom every place is drawn on its own.
        mapboxMap.addSource(new GeoJsonSource("places", emptyFeatureCollection,
                new GeoJsonOptions().withCluster(true).withClusterMaxZoom(14).withClusterRadius(50)));

        CircleLayer singleCircleLayer = new CircleLayer("selected-marker-layer", "selected-marker");
        // Added before the cluster and per-type layers, so each of those is drawn above the
        // highlight circle.
        mapboxMap.addLayer(singleCircleLayer);

        addClusterLayers(mapboxMap);
    }

    private void addClusterLayers(MapboxMap mapboxMap) {
        timber.log.Timber.d("tag create map cluster layers");

        // Each row is a minimum cluster size and its colour, ordered from the largest threshold
        // down; a layer's upper bound is the threshold of the row before it.
        int[][] layers = new int[][]{
                {150, Color.parseColor("#E55E5E")},
                {20, Color.parseColor("#F9886C")},
                {0, Color.parseColor("#FBB03B")}
        };

        for (int i = 0; i < layers.length; i++) {

            CircleLayer circles = new CircleLayer("cluster-" + i, "places");
            circles.setProperties(
                    PropertyFactory.circleColor(layers[i][1]),
                    PropertyFactory.circleRadius(18f));

            // The first row has no upper bound: a cluster of 200 points matches only cluster-0;
            // one of 35 matches cluster-1 (at least 20, under 150); one of 5 matches cluster-2 (at
            // least 0, under 20).
            if (i == 0) {
                circles.setFilter(Filter.gte("point_count", layers[i][0]));
            } else {
                circles.setFilter(Filter.all(
                        Filter.gte("point_count", layers[i][0]),
                        Filter.lt("point_count", layers[i - 1][0])
                ));
            }

            mapboxMap.addLayer(circles);
        }

        // Draws each cluster's point_count as white text over its circle, using the same "places"
        // source.
        SymbolLayer count = new SymbolLayer("count", "places");
        count.setProperties(
                PropertyFactory.textField("{point_count}"),
                PropertyFactory.textSize(12f),
                PropertyFactory.textColor(Color.WHITE));
        mapboxMap.addLayer(count);
    }

    private void setupFab() {
        placesFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The FAB only shows while a place is selected; the intent uses buildGeoUri so the
                // external app places a labelled pin.
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(MapboxMap mapboxMap) {
                        if (selectedPlace != null) {
                            final String geoUri = buildGeoUri(selectedPlace);
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                            getContext().startActivity(intent);
                        }
                    }
                });
            }
        });
    }

    private void setupBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetContainer);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

                // The FAB follows the sheet: it is visible while a place is shown (collapsed or
                // expanded) and hidden once the sheet is hidden, which happens when a marker is
                // deselected.
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:

                        showFab();
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        showFab();
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        // Place was unselected
                        hideFab();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        // Starts the sheet hidden, since no place is selected yet.
        collapseBottomSheet();
    }

    @org.greenrobot.eventbus.Subscribe(sticky = true)
    public void onCampusSelected(final CampusSelectedEvent event) {
        timber.log.Timber.d("tag on campus selected");

        // On the first campus, the old map data is cleared and the camera move is delayed by 500
        // ms; a different campus clears and moves at once; an event equal to selectedCampus, as
        // when a sticky event is redelivered in onStart, changes nothing.
        if (selectedCampus == null) {

            // selectedPlace is cleared first, so that clearMap and the later marker refresh do not
            // reselect a place from another campus.
            selectedPlace = null;
            selectedCampus = event.getCampus();

            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(final MapboxMap mapboxMap) {

                    clearMap(mapboxMap);

                    pendingCampusRunnable = new Runnable() {
                        @Override
                        public void run() {
                            moveCameraToCampus(mapboxMap);
                        }
                    };

                    // Delay the camera animation by 500ms
                    handler.postDelayed(pendingCampusRunnable, 500);
                }
            });
        } else if (!event.getCampus().equals(selectedCampus)) {

            // Remove the old campus markers
            selectedPlace = null;
            selectedCampus = event.getCampus();

            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(MapboxMap mapboxMap) {
                    clearMap(mapboxMap);
                    moveCameraToCampus(mapboxMap);
                }
            });
        }
    }

    @org.greenrobot.eventbus.Subscribe(sticky = true)
    public void onPlacesListReceived(final PlacesListEvent event) {

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {

                // Create the map's data structure
                addPlaces(event.getPlaces());

                // add map markers to the previously created map
                refreshMarkers(mapboxMap);
            }
        });
    }

    @org.greenrobot.eventbus.Subscribe(sticky = true)
    public void onUserAcceptedLocationPermissions(LocationPermissionsEvent event) {

        // The sticky event comes again on every start; the engine made the first time is kept
        // until onDestroy releases it.
        if (locationEngine == null) {
            locationEngine = com.mapbox.mapboxsdk.location.LocationSource.getLocationEngine(getContext());
        }
        // Activated on every delivery, including redeliveries after onStart, matching the
        // deactivate in onDestroy.
        locationEngine.activate();

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                // Turns on Mapbox's own user location layer now that the permission exists.
                mapboxMap.setMyLocationEnabled(true);

                if (locateOnPermission) {
                    startLocationUpdates();
                    locateOnPermission = false;
                }
            }
        });
    }

    private void startLocationUpdates() {

        // Each call adds a new listener, and each one serves a single fix: it animates the camera
        // to that location and then removes itself.
        locationEngine.addLocationEngineListener(new com.mapbox.services.android.telemetry.location.LocationEngineListener() {

            @Override
            public void onConnected() {
            }

            @Override
            public void onLocationChanged(final Location location) {

                // Captured because "this" inside the nested map callback would refer to that
                // callback, not to the listener being removed.
                final com.mapbox.services.android.telemetry.location.LocationEngineListener listener = this;

                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(MapboxMap mapboxMap) {
                        mapboxMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location)));

                        // we no longer need to know where the user is
                        locationEngine.removeLocationEngineListener(listener);
                    }
                });
            }
        });

        // Requested after the listener is attached so that the first update reaches it.
        locationEngine.requestLocationUpdates();
    }

    @org.greenrobot.eventbus.Subscribe(sticky = true)
    public void onPlaceSelected(final PlaceSelectedEvent event) {

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                // The place is set inside the map callback, so a tap handled in between is
                // overwritten; the campus follows the place, so a later campus event equal to this
                // campus changes nothing.
                selectedPlace = event.getPlace();
                selectedCampus = selectedPlace.getCampus();
                updateForPlace(selectedPlace);
            }
        });
    }

    private void moveCameraToCampus(MapboxMap mapboxMap) {
        timber.log.Timber.d("tag mve camera to current selected campus");

        // Zoom 13 shows a campus-wide view and the 3000 ms animation is a slow fly-over;
        // selectedCampus must be non-null here.
        CameraPosition newPosition = new CameraPosition.Builder()
                .target(new LatLng(selectedCampus.getLatitude(), selectedCampus.getLongitude()))
                .zoom(13)
                .build();

        mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(newPosition), 3000);
    }

    private void moveCameraToPlace(MapboxMap mapboxMap) {

        timber.log.Timber.d("tag mve camera to current selected place ");
        if (selectedPlace != null) {
            LatLng nextLocation = new LatLng(selectedPlace.getLatitude(),
                    selectedPlace.getLongitude());

            // Zoom 17 is much closer than the campus view and past the cluster limit of 14, so the
            // selected place is drawn as a single point.
            CameraPosition newPosition = new CameraPosition.Builder()
                    .target(nextLocation)
                    .zoom(17)    // Sets the zoom
                    .build();    // Creates a CameraPosition from the builder

            // Only a finished animation expands the sheet; a cancelled one, for example when
            // another gesture interrupts it, leaves the sheet as it was.
            mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(newPosition), 300, new MapboxMap.CancelableCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onFinish() {

                    // open the bottom sheet here
                    expandBottomSheet();
                }
            });
        }
    }


    private void updateForPlace(final Place place) {

        timber.log.Timber.d("tag update place");

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                // clear the current selected marker
                deselectCurrentMarker(mapboxMap);

                // add the place to the places map
                addSinglePlace(place);

                // rebuild the markers
                refreshMarkers(mapboxMap);

                // reselect the previous place marker
                reselectCurrentPlace();
            }
        });

    }


    private void clearSources(MapboxMap mapboxMap) {

        timber.log.Timber.d("tag invalidate map box source");

        FeatureCollection emptyFeatureCollection = FeatureCollection.fromFeatures(new Feature[]{});

        // Both "places" and "selected-marker" are GeoJSON sources, so both are emptied; the
        // per-type marker layers stay and just have nothing to draw.
        List<Source> sources = mapboxMap.getSources();

        // Only the map's own GeoJSON sources are emptied; the style's other sources stay.
        for (Source source : sources) {
            if (source instanceof GeoJsonSource) {
                ((GeoJsonSource) source).setGeoJson(emptyFeatureCollection);
            }
        }
    }

    private void addSinglePlace(Place place) {
        // Wrapped in a mutable ArrayList because addPlaces takes that type rather than a List.
        addPlaces(new ArrayList<Place>(Collections.singletonList(place)));
    }

    private void addPlaces(ArrayList<Place> places) {

        timber.log.Timber.d("tag add place to places map");

        for (Place place : places) {
            placesById.put(place.getKey(), place);
        }
    }

    private void clearPlaces() {
        timber.log.Timber.d("tag clear places map");

        placesById.clear();
        // New maps replace the cleared ones; the old instances are no longer referenced anywhere
        // in this class.
        placesById = new HashMap<>();

        featuresByLocation.clear();
        featuresByLocation = new HashMap<>();
    }

    private void refreshMarkers(final MapboxMap mapboxMap) {

        timber.log.Timber.d("tag update mapbox markers from places map");

        // A snapshot of all stored places, so every refresh rebuilds the whole "places" source
        // rather than adding to it.
        ArrayList<Place> values = new ArrayList<>(placesById.values());

        featureConverter.convert(values, new PlaceConverter.FeatureCollectionCallback() {
            @Override
            public void onConverted(FeatureCollection featureCollection) {

                // The source is null before addMapSources has run, in which case the features are
                // only indexed and no data reaches the map.
                GeoJsonSource places = mapboxMap.getSourceAs("places");

                if (places != null) {
                    places.setGeoJson(featureCollection);
                }

                List<Feature> features = featureCollection.getFeatures();

                for (Feature feature : features) {
                    // Each converted feature is expected to carry place_type, color, latitude and
                    // longitude properties; handleFeatureTap also reads place_key.
                    String featureType = feature.getProperty("place_type").getAsString();
                    String color = feature.getProperty("color").getAsString();
                    String layerId = "marker-" + featureType;

                    double latitude = feature.getProperty("latitude").getAsDouble();
                    double longitude = feature.getProperty("longitude").getAsDouble();
                    LatLng location = new LatLng(latitude, longitude);

                    featuresByLocation.put(location, feature);

                    // One layer per place type, made the first time a feature of that type
                    // appears; a later refresh finds the layer by id and keeps its original
                    // colour.
                    if (mapboxMap.getLayer(layerId) == null) {

                        CircleLayer markerLayer = new CircleLayer(layerId, "places");

                        // The filter limits the layer to features of its own type; clustered
                        // points have no place_type, so this layer does not draw them.
                        Filter.Statement statement = Filter.eq("place_type", featureType);

                        markerLayer.setProperties(
                                PropertyFactory.circleRadius(8f),
                                PropertyFactory.fillColor(color),
                                PropertyFactory.circleColor(color)
                        );

                        markerLayer.setFilter(Filter.all(statement));

                        mapboxMap.addLayer(markerLayer);
                    }
                }
            }
        });
    }

    private void clearMap(MapboxMap mapboxMap) {

        timber.log.Timber.d("tag remove all markers");

        // The highlight is shrunk before the sources are emptied and the place and feature maps
        // are reset, leaving no marker selected and no place left over from the previous campus.
        deselectCurrentMarker(mapboxMap);
        clearSources(mapboxMap);
        clearPlaces();
    }

    private void selectMarker(final CircleLayer layer, MapboxMap mapboxMap) {

        timber.log.Timber.d("tag select marker");
        // Grows the highlight circle from radius 0 to 14 over 300 ms, recolouring it on each
        // frame.
        ValueAnimator markerAnimator = new ValueAnimator();
        markerAnimator.setObjectValues(0f, 14f);
        markerAnimator.setDuration(300);
        markerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                Type type = null;

                // The colour comes from the selected place's type; without a selected place the
                // circle falls back to white.
                if (selectedPlace != null) {
                    type = selectedPlace.getType();
                }

                layer.setProperties(
                        PropertyFactory.circleRadius((Float) animation.getAnimatedValue()),
                        PropertyFactory.circleColor(type == null ? "#fff" : type.getColor())
                );
            }
        });

        // The camera move runs alongside the grow animation; its own onFinish expands the bottom
        // sheet once the camera arrives.
        moveCameraToPlace(mapboxMap);
        markerAnimator.start();
        markerSelected = true;
    }

    private void reselectCurrentPlace() {

        timber.log.Timber.d("tag select current selected place");

        // Replays a tap at the place's own coordinates, so findNearestFeature finds it at distance
        // zero and the usual tap path fills the sheet and selects the marker.
        if (selectedPlace != null) {

            // pretend the marker was clicked
            onMapClick(new LatLng(selectedPlace.getLatitude(), selectedPlace.getLongitude()));
        }
    }

    private void deselectMarker(final CircleLayer layer) {

        timber.log.Timber.d("tag deselect marker");

        ValueAnimator markerAnimator = new ValueAnimator();
        // The reverse of selectMarker: the radius goes from 14 to 0 over 300 ms, and the colour is
        // left as it was.
        markerAnimator.setObjectValues(14f, 0f);
        markerAnimator.setDuration(300);
        markerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                layer.setProperties(
                        PropertyFactory.circleRadius((Float) animation.getAnimatedValue())
                );
            }
        });
        markerAnimator.start();

        // Hides the sheet, which in turn hides the FAB through the sheet callback.
        collapseBottomSheet();

        markerSelected = false;
    }

    private void deselectCurrentMarker(MapboxMap mapboxMap) {

        timber.log.Timber.d("tag deselect current selected marker");
        // Does nothing when no marker is selected, so clearMap and updateForPlace can call it at
        // any time.
        if (markerSelected) {
            deselectMarker((CircleLayer) mapboxMap.getLayer("selected-marker-layer"));
        }
    }

    private void fillBottomSheet(Place place) {

        timber.log.Timber.d("tag fill bottom sheet");

        titleText.setText(place.getName());

        loadPlaceImage(place);

        // The separator goes only when both fields are null; a place with phone "" and no address
        // keeps the separator but hides both the location and phone rows.
        if (place.getPhone() == null && place.getAddress() == null) {
            lineSeparator.setVisibility(View.GONE);
        } else {
            lineSeparator.setVisibility(View.VISIBLE);
        }

        // Only a null address hides the row; an empty address still shows an empty row, unlike the
        // phone check below.
        if (place.getAddress() == null) {
            locationLayout.setVisibility(View.GONE);
        } else {
            locationLayout.setVisibility(View.VISIBLE);
            addressText.setText(place.getAddress());
        }

        if (place.getPhone() != null && !place.getPhone().isEmpty()) {
            phoneLayout.setVisibility(View.VISIBLE);
            phoneText.setText(PhoneNumberFormatter.format(place.getPhone()));
        } else {
            phoneLayout.setVisibility(View.GONE);
        }
    }

    private void loadPlaceImage(Place place) {

        com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> listener =
                new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public boolean onException
                            (
                                    Exception e,
                                    String model,
                                    com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                    boolean isFirstResource
                            ) {
                        // Returning false from both callbacks leaves Glide's default handling in
                        // place, so the image or fallback is still set on the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady
                            (
                                    com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                    String model,
                                    com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                    boolean isFromMemoryCache,
                                    boolean isFirstResource
                            ) {
                        return false;
                    }
                };

        // Stays null for a place without an image URL, and that null is what Glide is asked to
        // load.
        String url = null;

        if (place.getImageUrl() != null) {
            url = place.getImageUrl().toString();
        }

        // The image is centre-cropped and then cut into a circle; the grey placeholder is shown
        // while loading.
        Glide.with(getContext())
                .load(url)
                .centerCrop()
                .listener(listener)
                .placeholder(R.drawable.ic_ufg_gray)
                .transform(new CircleCropTransformation(getContext()))
                .into(placeIcon);


    }

    private void expandBottomSheet() {
        // Null-safe because onActivityCreated and tap paths may run before or without
        // setupBottomSheet; the sheet is made non-hideable while expanded, so dragging it down
        // stops at the collapsed peek height.
        if (bottomSheetBehavior != null) {
            showFab();
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetBehavior.setHideable(false);
        }
    }

    private void collapseBottomSheet() {

        if (bottomSheetBehavior != null) {
            // Hideable must be turned back on before asking for the hidden state, since
            // expandBottomSheet turned it off.
            bottomSheetBehavior.setHideable(true);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    private void hideFab() {
        // Scaling to zero hides the button visually, but it stays in the layout.
        placesFab.animate().scaleX(0).scaleY(0).setDuration(300).start();
    }

    private void showFab() {
        placesFab.animate().scaleX(1).scaleY(1).setDuration(300).start();
    }

    private String buildGeoUri(Place place) {

        // create geo string to open maps
        return "geo:" + place.getLatitude() + "," + place.getLongitude() + "?q="
                + place.getLatitude() + ","
                + place.getLongitude() + "("
                + place.getName() + ")";
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering replays every sticky event to the handlers above, so each start re-runs
        // campus, place list, place and permission handling.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // Cancels the delayed first-campus camera move, so it cannot run after the fragment has
        // stopped.
        handler.removeCallbacks(pendingCampusRunnable);
        mapView.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The engine exists only if the permission event was handled at least once.
        if (locationEngine != null) {
            locationEngine.deactivate();
        }
        mapView.onDestroy();
    }

    @Override
    public void onMapClick(final LatLng point) {

        timber.log.Timber.d("tag map click");

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {

                CircleLayer layer = (CircleLayer) mapboxMap.getLayer("selected-marker-layer");

                // get the map's local coordinates of the marker tapped
                PointF pointf = mapboxMap.getProjection().toScreenLocation(point);
                Feature feature = null;

                try {

                    // find the nearest feature
                    feature = findNearestFeature(point);

                } catch (RuntimeException runtimeException) {

                    // There isn't a marker in the tapped coordinate
                    if (markerSelected) {
                        deselectMarker(layer);
                    }

                    // stop processing the user's gesture
                    return;
                }

                // the tapped marker is already selected
                if (isMarkerTapped(pointf, mapboxMap)) {
                    timber.log.Timber.d("tag features size is gt 0 marker is selected");

                } else {

                    // don't do anything if the feature is null (this was a tap in the middle of empty space)
                    if (feature != null) {

                        // Create a FeatureCollection with the selected feature for the selected marker source
                        FeatureCollection featureCollection = FeatureCollection.fromFeatures(new Feature[]{Feature.fromGeometry(feature.getGeometry())});

                        // Source was created in addMapSources
                        GeoJsonSource source = mapboxMap.getSourceAs("selected-marker");
                        if (source != null) {
                            source.setGeoJson(featureCollection);
                        }
                    }

                    handleFeatureTap(mapboxMap, layer, feature);
                }
            }
        });
    }

    private void handleFeatureTap(MapboxMap mapboxMap, CircleLayer layer, Feature feature) {
        // The previous selection is shrunk before the new one grows, so only one marker is ever
        // highlighted.
        if (markerSelected) {
            // de-select it
            deselectMarker(layer);
        }

        // validate against the place map
        if (feature != null) {

            String placeKey = feature.getProperty("place_key").getAsString();
            // A feature whose key has no stored place leaves the selection empty, even though the
            // highlight geometry was already updated in onMapClick.
            Place place = getPlaceById(placeKey);

            if (place != null) {

                selectedPlace = place;
                fillBottomSheet(selectedPlace);
                // fillBottomSheet runs before selectMarker, so the sheet holds the new place
                // before the camera animation's end expands it.
                selectMarker(layer, mapboxMap);
            }
        }

    }

    /**
     * Checks whether the selected marker was tapped
     *
     * @param point     the point on screen clicked
     * @param mapboxMap the mapbox map
     * @return true if the selected marker was tapped while a marker is selected
     */
    private boolean isMarkerTapped(final PointF point, final MapboxMap mapboxMap) {
        List<Feature> features = mapboxMap.queryRenderedFeatures(point, "selected-marker-layer");
        return features.size() > 0 && markerSelected;
    }

    public Feature findNearestFeature(LatLng latLng) {

        // A linear scan over every stored feature; on equal distances the first one seen stays
        // closest.
        List<Feature> features = new ArrayList<>(featuresByLocation.values());
        Feature closest = null;
        double closestDistance = 0;

        for (Feature f : features) {

            if (closest == null) {
                closest = f;
            } else {

                // The distance of the current best is computed again on every step rather than
                // being stored.
                double currentDistance = distanceToFeature(f, latLng);
                double closestToDistance = distanceToFeature(closest, latLng);

                if (closestToDistance > currentDistance) {
                    closest = f;
                }
            }
        }

        closestDistance = distanceToFeature(closest, latLng);

        // The marker needs to be tapped near latitude and longitude
        // If it isn't within 50 units, then it doesn't count
        if (closest == null || closestDistance > 50) {

            timber.log.Timber.d("Feature not found: %s", closestDistance + "");

            throw new RuntimeException("Feature not found");

        } else {

            timber.log.Timber.d("Feature found: %s", closestDistance + "");
        }

        return closest;
    }

    private double distanceToFeature(Feature feature, LatLng latLng) {

        // The distance uses the feature's latitude and longitude properties, not its geometry, so
        // these properties must match where the marker is drawn.
        double latitude = feature.getProperty("latitude").getAsDouble();
        double longitude = feature.getProperty("longitude").getAsDouble();

        return new LatLng(latitude, longitude).distanceTo(latLng);
    }
}
