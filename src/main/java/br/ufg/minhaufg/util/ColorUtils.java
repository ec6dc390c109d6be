/*
 * Colour helpers that produce hex strings from colour resources and tint progress bars from the
 * theme.
 */
package br.ufg.minhaufg.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.widget.ProgressBar;

import br.ufg.minhaufg.R;

/**
 * Utility class for handling colors within the application sources.
 */

public class ColorUtils {

    public static String getColorHex(int colorId, Context context) {
        // toHexString drops leading zeros, so opaque red gives "#ffff0000", but a colour with
        // alpha below 0x10 yields fewer than eight digits.
        return "#" + Integer.toHexString(ContextCompat.getColor(context, colorId));
    }

    public static void tintProgressBar(ProgressBar progressBar, Resources.Theme theme) {

        final TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);

        // mutate keeps the tint off other progress bars that share the drawable's state.
        progressBar.getIndeterminateDrawable()
                .mutate()
                .setColorFilter(typedValue.data, PorterDuff.Mode.SRC_IN);

    }

}
