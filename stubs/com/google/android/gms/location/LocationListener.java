/*
 * Stand-in for Google Play services' location listener (Play services is a device service that
 * cannot run here).
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
