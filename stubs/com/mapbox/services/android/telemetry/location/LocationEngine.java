/*
 * Stand-in for the Mapbox Android location engine (it reads the device):
 * a source of device locations that tells its listeners.
 */
package com.mapbox.services.android.telemetry.location;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class LocationEngine {
    protected final CopyOnWriteArrayList<LocationEngineListener> locationListeners = new CopyOnWriteArrayList<>();

    public abstract void activate();

    public abstract void deactivate();

    public abstract void requestLocationUpdates();

    public void addLocationEngineListener(LocationEngineListener listener) {
        locationListeners.addIfAbsent(listener);
    }

    public boolean removeLocationEngineListener(LocationEngineListener listener) {
        return locationListeners.remove(listener);
    }
}
