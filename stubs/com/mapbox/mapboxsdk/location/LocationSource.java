/*
 * Stand-in for the Mapbox Maps SDK 5 location source (the real one reads the device through Google
 * Play services or LOST): a location engine over Android's LocationManager and its GPS provider.
 * Updates arrive on the main looper; the fine location permission must be held.
 */
package com.mapbox.mapboxsdk.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.mapbox.services.android.telemetry.location.LocationEngine;
import com.mapbox.services.android.telemetry.location.LocationEngineListener;

public class LocationSource extends LocationEngine implements LocationListener {
    private final LocationManager locationManager;

    private LocationSource(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationSource getLocationEngine(Context context) {
        return new LocationSource(context);
    }

    @Override
    public void activate() {
        for (LocationEngineListener listener : locationListeners) {
            listener.onConnected();
        }
    }

    /** Stops the device updates. */
    @Override
    public void deactivate() {
        locationManager.removeUpdates(this);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void requestLocationUpdates() {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
    }

    @Override
    public void onLocationChanged(Location location) {
        for (LocationEngineListener listener : locationListeners) {
            listener.onLocationChanged(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
