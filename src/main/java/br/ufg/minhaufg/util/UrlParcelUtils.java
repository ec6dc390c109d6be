/*
 * Writes a URL to a parcel as its text form and reads it back, rebuilding the URL. Each call must
 * sit at the same position in the parcel's write and read order.
 */
package br.ufg.minhaufg.util;

import android.os.Parcel;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Provide helper methods to parcel URLs.
 */

abstract public class UrlParcelUtils {

    public static void writeUrl(Parcel parcel, URL url) {
        if (url == null) {
            parcel.writeValue(null);
        } else {
            parcel.writeString(url.toExternalForm());
        }
    }

    public static URL readUrl(Parcel parcel) throws MalformedURLException {

        String url = parcel.readString();

        // Text that is not a valid URL throws MalformedURLException.
        return url == null ? null : new URL(url);

    }

}
