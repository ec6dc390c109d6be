/*
 * Stand-in for Google Maps' SupportMapFragment (Google Maps is a renderer that cannot run here): a
 * support Fragment holding one GoogleMap, which draws nothing. Its view is a plain View; a tap on it
 * is a tap on the map, away from its markers, at the camera's target.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setOnClickListener(v -> map.tap());
        return view;
    }

    /** Hands the map over on the main thread, as the real map does once it is ready. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
