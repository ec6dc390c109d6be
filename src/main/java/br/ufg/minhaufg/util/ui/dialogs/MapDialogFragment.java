/*
 * A dialog that shows a map, follows the device's location through the fused location provider and
 * hands the chosen camera position back to the hosting activity. The start point and a
 * default-location flag come from the arguments built by newInstance. The GoogleApiClient is built
 * in onCreate, connected in onStart and disconnected in onStop; once it is connected, location
 * updates start, which first goes through the fine-location permission (code 5555) and a settings
 * check (code 5556). Each fix is stored in lastLocation and pans the camera only when the start
 * point is flagged as default. OK reports the camera position and cancel just closes the dialog.
 */
package br.ufg.minhaufg.util.ui.dialogs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import br.ufg.minhaufg.R;
import timber.log.Timber;

public class MapDialogFragment extends DialogFragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        OnMapReadyCallback {

    private static final String logTag = MapDialogFragment.class.getSimpleName();

    public static String dialogTag = "DialogMapFragmentTag";

    private GoogleApiClient apiClient;
    /**
     * Start point from the arguments; onMapReady centres the camera here at zoom 17.
     */
    private LatLng latLng;
    /**
     * Most recent fix, from location updates, getLastLocation or the saved state; null until one
     * arrives.
     */
    private Location lastLocation;
    /**
     * Created by checkLocationSettings on the first permitted startLocationUpdates call and reused
     * for later update requests.
     */
    private LocationRequest locationRequest;
    /**
     * Null until onMapReady runs; every use checks for null first.
     */
    private GoogleMap googleMap;
    private SupportMapFragment mapFragment;
    private LocationSelectedListener listener;
    /**
     * Kept so that onStop can dismiss it if it is still showing.
     */
    private AlertDialog permissionDialog;
    private AlertDialog gpsDialog;
    /**
     * When true, each new fix moves the camera to the device; when false, the camera stays on the
     * given start point.
     */
    private boolean isDefaultLocation;

    /**
     * The map fragment and its async map request are set up once per instance; onCreateView later
     * puts the fragment into the layout, and onMapReady runs once the map is available.
     */
    public MapDialogFragment() {
        mapFragment = new SupportMapFragment();
        mapFragment.getMapAsync(this);
    }

    /**
     * The values go into the arguments Bundle rather than fields so they are still there when the
     * fragment is recreated; restoreState reads them back in onCreate.
     */
    public static MapDialogFragment newInstance(final LatLng latLng, final boolean isDefaultLocation) {
        MapDialogFragment f = new MapDialogFragment();

        Bundle args = new Bundle();

        args.putParcelable("location_latlon", latLng);
        args.putBoolean("is_default_location", isDefaultLocation);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the last fix is saved here; the start point and the flag are read again from the
        // arguments.
        outState.putParcelable("saved_location", lastLocation);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        try {
            // A host without the listener fails at attach time with a message naming it, instead
            // of failing later when OK is tapped.
            this.listener = (LocationSelectedListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement LocationSelected");
        }
    }

    @Override
    public void onStart() {
        // apiClient is built in onCreate, which runs before onStart, so it is non-null here; the
        // connection finishes asynchronously in onConnected.
        apiClient.connect();
        super.onStart();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The client is built once per instance, with this fragment as both the connection and the
        // failure callback and only the location API added.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_maps, container, false);
        final Button okButton = (Button) view.findViewById(R.id.btn_ok);
        final Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The result is the map's current camera position (target and zoom), not the
                // latest device fix. Until the map is ready there is none, and the tap is ignored.
                if (googleMap == null) {
                    return;
                }
                listener.onLocationSelected(googleMap.getCameraPosition());
                getDialog().dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getDialog().dismiss();
            }
        });
        getDialog().setTitle(R.string.dialog_map_title);
        // The map goes into map_container as a child fragment; replace keeps a single map fragment
        // there if the view is created again.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.map_container, mapFragment)
                .commit();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Updates need a connected client; if the connection is still pending, onConnected starts
        // them instead.
        if (apiClient.isConnected()) {
            startLocationUpdates();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Updates stop on every pause and are requested again in onResume, so none arrive while
        // the dialog is not in the foreground.
        stopLocationUpdates();
    }

    @Override
    public void onStop() {
        // Pairs with connect in onStart.
        apiClient.disconnect();
        super.onStop();

        // Open dialogs are dismissed and dropped so they do not outlive the fragment's window.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        if (gpsDialog != null && gpsDialog.isShowing()) {
            gpsDialog.dismiss();
            gpsDialog = null;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5556 is the code passed to startResolutionForResult in checkLocationSettings; when the
        // user accepts the settings change, the last known location is read and shown.
        switch (requestCode) {
            case 5556:
                switch (resultCode) {
                    case Activity.RESULT_CANCELED:
                        Timber.i("onActivityResult: activityresultGPS canceled");
                        break;
                    case Activity.RESULT_OK:
                        Timber.i("onActivityResult: activityresultGPS ok");
                        updateLastLocation();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 5555 matches the requestPermissions calls in startLocationUpdates; after a grant it
            // runs again and now takes the permitted branch, while a denial leaves updates off.
            case 5555:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationUpdates();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        this.googleMap = googleMap;

        // The camera starts on the argument location at zoom 17 with no animation; later fixes
        // animate from there only when isDefaultLocation is set.
        final CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)
                .zoom(17)
                .build();
        this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    public void onConnected(final Bundle connectionHint) {
        // This covers the case where onResume ran before the connection was ready and skipped
        // starting updates.
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(final int cause) {

    }

    @Override
    public void onConnectionFailed(final ConnectionResult result) {

    }

    @Override
    public void onLocationChanged(final Location location) {
        Timber.i("onLocationChanged: %s", location.getProvider());

        // Each fix replaces the previous one, so the saved state and the camera follow the newest.
        lastLocation = location;
        moveCameraToLocation();
    }

    private void restoreState(final Bundle savedInstanceState) {
        // The arguments are read on every create, so the fragment depends on newInstance having
        // set them; after recreation only lastLocation comes from the saved bundle.
        latLng = getArguments().getParcelable("location_latlon");
        isDefaultLocation = getArguments().getBoolean("is_default_location");

        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains("saved_location")) {
                lastLocation = savedInstanceState.getParcelable("saved_location");
            }

            moveCameraToLocation();
        }
    }

    protected void checkLocationSettings() {
        // Asks for a fix about every 10 s, and never faster than every 5 s, at high accuracy; the
        // same request is then checked against the device's location settings.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        final LocationSettingsRequest.Builder settingsBuilder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        settingsBuilder.setAlwaysShow(true);

        final PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                .checkLocationSettings(apiClient, settingsBuilder.build());
        // The result arrives asynchronously: success reads the last known location, and a failure
        // the user can fix opens the system dialog whose answer returns to onActivityResult with
        // code 5556. Other status codes are not handled.
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(final LocationSettingsResult result) {
                handleLocationSettingsResult(result);
            }

            public void handleLocationSettingsResult(final LocationSettingsResult result) {
                final Status status = result.getStatus();

                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Timber.i("onResult: ");

                        // Todas as configurações de localização estão satisfeitas
                        updateLastLocation();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Localização não estão satisfeitas, mas pode ser corrigida
                        // mostrando uma caixa de diálogo.
                        try {
                            // Mostra uma caixa de diálogo pelo chamda `startResolutionForResult ()`
                            // e verifica o resultado em `onActivityResult ()`
                            status.startResolutionForResult(getActivity(), 5556);
                        } catch (final IntentSender.SendIntentException e) {
                            // Ignore o erro.
                        }
                        break;
                }
            }
        });
    }

    private void startLocationUpdates() {
        // Without the permission, a rationale dialog is shown first when the platform says one is
        // needed, and its OK button makes the request; otherwise the request is made at once.
        // Either way the answer reaches onRequestPermissionsResult with code 5555.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionDialog = createMessageDialog(getResources().getString(R.string.request_location_permission_message),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                requestPermissions(
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        5555);
                            }
                        });
                permissionDialog.show();
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        5555);
            }

        } else {
            // locationRequest is created inside checkLocationSettings, so the settings check runs
            // once per instance; the request built there is used just below, before the
            // asynchronous settings result arrives.
            if (locationRequest == null) {
                checkLocationSettings();
            }

            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,
                    locationRequest,
                    this);
        }
    }

    private void stopLocationUpdates() {
        Timber.i("stopLocationUpdates: ");

        // Updates are only requested on a connected client, and removing them needs one.
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }

    private void updateLastLocation() {
        // getLastLocation can return null when no fix is known; moveCameraToLocation then does
        // nothing.
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);

        if (googleMap != null) {
            // Turns on the map's own my-location layer, which needs the location permission; that
            // permission was held when checkLocationSettings started the check that leads here.
            googleMap.setMyLocationEnabled(true);
            moveCameraToLocation();
        }
    }

    private void moveCameraToLocation() {
        // Moves only when a fix, a ready map and the default-location flag are all present, so a
        // start point passed with the flag false is never replaced by the device's position.
        if (lastLocation != null && googleMap != null && isDefaultLocation) {

            final LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
        }
    }

    /**
     * The negative button has no listener, so cancel only closes the dialog and no permission
     * request is made.
     */
    private AlertDialog createMessageDialog(final String message,
                                            final DialogInterface.OnClickListener positiveButtonListener) {
        return new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, positiveButtonListener)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * The host activity receives the target and zoom that the map showed when OK was tapped.
     */
    public interface LocationSelectedListener {
        void onLocationSelected(CameraPosition cameraPosition);
    }
}
