/*
 * Stand-in for the Mapbox Maps SDK 5 (a map renderer with native code that cannot run here):
 * the style properties the app sets on its layers.
 */
package com.mapbox.mapboxsdk.style.layers;

public final class PropertyFactory {
    private PropertyFactory() {
    }

    public static PropertyValue<Float> circleRadius(Float value) {
        return new PropertyValue<>("circle-radius", value);
    }

    public static PropertyValue<String> circleColor(String value) {
        return new PropertyValue<>("circle-color", value);
    }

    /** A colour int becomes the "#RRGGBB" string the style holds. */
    public static PropertyValue<String> circleColor(int value) {
        return new PropertyValue<>("circle-color", String.format("#%06X", value & 0xFFFFFF));
    }

    public static PropertyValue<String> fillColor(String value) {
        return new PropertyValue<>("fill-color", value);
    }

    public static PropertyValue<String> textField(String value) {
        return new PropertyValue<>("text-field", value);
    }

    public static PropertyValue<Float> textSize(Float value) {
        return new PropertyValue<>("text-size", value);
    }

    public static PropertyValue<String> textColor(int value) {
        return new PropertyValue<>("text-color", String.format("#%06X", value & 0xFFFFFF));
    }
}
