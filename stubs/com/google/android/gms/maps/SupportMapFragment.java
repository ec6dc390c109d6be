/*
 * Stand-in for Google Maps' SupportMapFragment (Google Maps is a renderer that cannot run here): a
 * support Fragment holding one GoogleMap, which draws nothing. Its view is a plain View; a tap on it
 * is a tap on the map, away from its markers, at the camera's target. The map is ready once the
 * fragment's view exists.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private boolean ready;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setOnClickListener(v -> map.tap());
        ready = true;
        for (OnMapReadyCallback callback : waiting) {
            getMapAsync(callback);
        }
        waiting.clear();
        return view;
    }

    /** Hands the map over on the main thread once it is ready. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (ready) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
        } else {
            waiting.add(callback);
        }
    }
}
