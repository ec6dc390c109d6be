/*
 * Stand-in for the Mapbox Maps SDK 5 (a map renderer with native code that cannot run here):
 * turns a point on the earth into a point on the map view (Web Mercator, 512-pixel world at zoom
 * 0, the camera's target at the view's centre).
 */
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class Projection {
    private final MapboxMap map;
    private final MapView view;

    Projection(MapboxMap map, MapView view) {
        this.map = map;
        this.view = view;
    }

    public PointF toScreenLocation(LatLng point) {
        CameraPosition camera = map.getCameraPosition();
        double scale = 512 * Math.pow(2, camera.zoom) * view.getResources().getDisplayMetrics().density;
        double[] at = world(point, scale);
        double[] centre = world(camera.target, scale);
        return new PointF((float) (at[0] - centre[0] + view.getWidth() / 2.0),
                (float) (at[1] - centre[1] + view.getHeight() / 2.0));
    }

    private static double[] world(LatLng point, double scale) {
        double sin = Math.sin(Math.toRadians(point.getLatitude()));
        return new double[]{(point.getLongitude() + 180) / 360 * scale,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale};
    }
}
