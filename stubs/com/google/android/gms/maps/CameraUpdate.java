/*
 * Stand-in for Google Maps' CameraUpdate (Google Maps is a renderer that cannot run here): a change
 * of the camera, applied to its current position.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
