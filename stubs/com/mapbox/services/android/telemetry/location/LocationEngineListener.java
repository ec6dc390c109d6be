/*
 * Stand-in for the Mapbox Android location engine (it reads the device):
 * told when the engine is connected and when a new location arrives.
 */
package com.mapbox.services.android.telemetry.location;

import android.location.Location;

public interface LocationEngineListener {
    void onConnected();

    void onLocationChanged(Location location);
}
