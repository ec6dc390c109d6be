/*
 * Fades views from transparent to opaque over 200 ms, optionally setting new text first.
 */
package br.ufg.minhaufg.util.ui.animation;

import android.view.View;
import android.widget.TextView;

public class FadeInAnimations {
    public static void fadeInText(TextView view, String text) {
        view.setAlpha(0f);
        view.setText(text);
        view.animate()
            .alpha(1f)
            .setDuration(200)
            .start();
    }

    public static void fadeIn(View view) {
        view.setAlpha(0f);
        // Alpha is zeroed first so the view never flashes opaque when made visible.
        view.setVisibility(View.VISIBLE);
        view.animate()
            .alpha(1f)
            .setDuration(200)
            .start();
    }
}
