/*
 * Stand-in for the Mapbox Maps SDK 5 (a map renderer with native code that cannot run here):
 * builds camera changes to a position, or to a new target at the current zoom.
 */
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return map -> position;
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return map -> new CameraPosition(target, map.getCameraPosition().zoom);
    }
}
