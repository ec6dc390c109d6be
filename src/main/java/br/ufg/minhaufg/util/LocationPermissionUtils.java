/*
 * Checks and requests the fine-location runtime permission.
 */
package br.ufg.minhaufg.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Utility class for dealing with location permission evaluation and requests.
 */

public class LocationPermissionUtils {

    public static boolean hasLocationPermission(Context context) {
        // Only fine location counts, so a coarse-only grant reads as no permission.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestLocationPermission(Activity activity) {
        // The answer comes back to the activity's onRequestPermissionsResult with request code
        // 3434, which the result handler must compare against.
        ActivityCompat.requestPermissions(activity,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                3434);
    }

}
