/*
 * Stand-in for Google Play services' location APIs (Play services is a device service that cannot
 * run here), backed by the device's LocationManager: the last fix of the GPS or network provider,
 * updates from the GPS provider on the main thread, and settings that are met while either
 * provider is on (else a resolution that opens the location settings).
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {
    public static final Object API = new Object();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static final class FusedLocationProviderApi {
        private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

        public Location getLastLocation(GoogleApiClient client) {
            try {
                Location gps = locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
                return gps != null ? gps
                        : locationManager(client).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } catch (SecurityException e) {
                return null;
            }
        }

        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                           final LocationListener listener) {
            removeLocationUpdates(client, listener);
            android.location.LocationListener deviceListener = listener::onLocationChanged;
            try {
                // Only the GPS provider is asked, with the fastest interval as minimum time and no
                // minimum distance; interval and priority are ignored, unlike the fused provider.
                locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        request.getFastestInterval(), 0f, deviceListener, Looper.getMainLooper());
                listeners.put(listener, deviceListener);
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission or no GPS provider: no updates, as with the real service.
            }
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener deviceListener = listeners.remove(listener);
            if (deviceListener != null) {
                locationManager(client).removeUpdates(deviceListener);
            }
        }
    }

    public static final class SettingsApi {
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                          LocationSettingsRequest request) {
            LocationManager manager = locationManager(client);
            Status status;
            // The request is ignored: either provider being on counts as met, while the real check
            // weighs what the request asks.
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                status = new Status(CommonStatusCodes.SUCCESS);
            } else {
                Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // The resolution opens the system location settings screen rather than the real
                // in-place enable dialog.
                status = new Status(CommonStatusCodes.RESOLUTION_REQUIRED, null,
                        PendingIntent.getActivity(client.getContext(), 0, settings, PendingIntent.FLAG_IMMUTABLE));
            }
            return new PendingResult<>(new LocationSettingsResult(status));
        }
    }
}
