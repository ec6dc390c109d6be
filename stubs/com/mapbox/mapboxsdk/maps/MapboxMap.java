/*
 * Stand-in for the Mapbox Maps SDK 5 (a map renderer with native code that cannot run here):
 * the map's state: camera, sources, layers, the click listener and whether the user's location is
 * shown. Camera moves end at once. queryRenderedFeatures finds the features of the given layers
 * drawn at a view point, a circle layer's features drawn with their circle radius.
 */
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.mapbox.services.commons.geojson.Feature;
import com.mapbox.services.commons.geojson.Point;
import com.mapbox.services.commons.models.Position;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapboxMap {
    private final MapView view;
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final Map<String, Layer> layers = new LinkedHashMap<>();
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(0).build();
    private OnMapClickListener clickListener;
    private boolean myLocationEnabled;

    MapboxMap(MapView view) {
        this.view = view;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void addSource(Source source) {
        sources.put(source.getId(), source);
    }

    public List<Source> getSources() {
        return new ArrayList<>(sources.values());
    }

    @SuppressWarnings("unchecked")
    public <T extends Source> T getSourceAs(String id) {
        return (T) sources.get(id);
    }

    public void addLayer(Layer layer) {
        layers.put(layer.getId(), layer);
    }

    public Layer getLayer(String id) {
        return layers.get(id);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 300, null);
    }

    public void animateCamera(CameraUpdate update, int durationMs) {
        animateCamera(update, durationMs, null);
    }

    /**
     * In this stub the camera jumps to the new position and onFinish runs before the call returns,
     * with durationMs ignored; the real map moves over the duration and calls onFinish only when
     * the move ends.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        camera = update.getCameraPosition(this);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public Projection getProjection() {
        return new Projection(this, view);
    }

    public List<Feature> queryRenderedFeatures(PointF point, String... layerIds) {
        float density = view.getResources().getDisplayMetrics().density;
        List<Feature> found = new ArrayList<>();
        for (String layerId : layerIds) {
            Layer layer = layers.get(layerId);
            // This stub searches only circle layers drawn from a GeoJsonSource and skips every
            // other layer, while the real map returns rendered features of any layer type.
            if (!(layer instanceof CircleLayer) || !(sources.get(((CircleLayer) layer).getSourceId()) instanceof GeoJsonSource)) {
                continue;
            }
            CircleLayer circles = (CircleLayer) layer;
            Object radius = circles.getCircleRadius().getValue();
            float reach = (radius == null ? 5f : ((Number) radius).floatValue()) * density;
            for (Feature feature : ((GeoJsonSource) sources.get(circles.getSourceId())).querySourceFeatures(circles.getFilter())) {
                Position position = ((Point) feature.getGeometry()).getCoordinates();
                PointF at = getProjection().toScreenLocation(new LatLng(position.getLatitude(), position.getLongitude()));
                if (reach > 0 && Math.hypot(at.x - point.x, at.y - point.y) <= reach) {
                    found.add(feature);
                }
            }
        }
        return found;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }
}
