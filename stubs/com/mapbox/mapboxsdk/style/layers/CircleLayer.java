/*
 * Stand-in for the Mapbox Maps SDK 5 (a map renderer with native code that cannot run here):
 * circles at the points of its source that pass its filter.
 */
package com.mapbox.mapboxsdk.style.layers;

public class CircleLayer extends Layer {
    private Filter.Statement filter;

    public CircleLayer(String id, String sourceId) {
        super(id, sourceId);
    }

    public void setFilter(Filter.Statement filter) {
        this.filter = filter;
    }

    public Filter.Statement getFilter() {
        return filter;
    }

    public PropertyValue<?> getCircleRadius() {
        return property("circle-radius");
    }

    public PropertyValue<?> getCircleColor() {
        return property("circle-color");
    }
}
