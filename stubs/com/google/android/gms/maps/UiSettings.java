/*
 * Stand-in for Google Maps' UiSettings (Google Maps is a renderer that cannot run here): keeps
 * whether the map's gestures are on.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean allGesturesEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }
}
