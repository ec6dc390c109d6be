/*
 * Stand-in for the Mapbox Maps SDK 5 (a map renderer with native code that cannot run here):
 * the view that holds the map. It draws nothing; onCreate makes its MapboxMap, which is ready on
 * the next pass of the main looper, as the real map is once its style has loaded.
 */
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private MapboxMap mapboxMap;
    private boolean ready;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        mapboxMap = new MapboxMap(this);
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            for (OnMapReadyCallback callback : new ArrayList<>(waiting)) {
                callback.onMapReady(mapboxMap);
            }
            waiting.clear();
        });
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (ready) {
            callback.onMapReady(mapboxMap);
        } else {
            waiting.add(callback);
        }
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** No callback waits past the map's end. */
    public void onDestroy() {
        waiting.clear();
        ready = false;
    }
}
