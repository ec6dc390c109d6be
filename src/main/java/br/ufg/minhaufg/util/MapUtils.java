/*
 * Small string checks plus map helpers that supply a default coordinate and launch an external
 * maps app for a point.
 */
package br.ufg.minhaufg.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

/**
 * Utility class for string and maps-related methods.
 */

public class MapUtils {

    public static boolean isBlank(final String word) {

        return word == null || word.trim().isEmpty();

    }

    public static int countWords(final String text) {

        final String trimmedText = text.trim();

        // Runs of whitespace count as one separator, so "  a  b " gives 2 and a blank string gives
        // 0.
        return trimmedText.isEmpty() ? 0 : trimmedText.split("\\s+").length;

    }

    public static LatLng getDefaultLatLng() {
        return new LatLng(0, 0);
    }

    public static void openMapsApp(Context context, String title, Double latitude, Double longitude) {
        // The geo URI centres on the point and queries it, with the title as its label.
        final String uriString = "geo:" + latitude + "," + longitude + "?q=" + latitude + "," +
                longitude + "(" + title + ")";
        final Uri uri = Uri.parse(uriString);

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows starting from a non-activity context, and the check below skips the
        // launch when no app handles geo URIs.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
