/*
 * Stand-in for the Mapbox Maps SDK 5 (a map renderer with native code that cannot run here):
 * conditions on a feature's properties that decide which features a layer draws.
 */
package com.mapbox.mapboxsdk.style.layers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Filter {
    private Filter() {
    }

    /** A condition: a comparison of one property with a value, or all of several conditions. */
    public static class Statement {
        private final String operator;
        private final String key;
        private final Object value;
        private final Statement[] all;

        Statement(String operator, String key, Object value, Statement[] all) {
            this.operator = operator;
            this.key = key;
            this.value = value;
            this.all = all;
        }

        public boolean matches(JsonObject properties) {
            if (all != null) {
                for (Statement statement : all) {
                    if (!statement.matches(properties)) {
                        return false;
                    }
                }
                return true;
            }
            JsonElement property = properties == null ? null : properties.get(key);
            if (property == null || property.isJsonNull()) {
                return false;
            }
            if (value instanceof Number) {
                int order = Double.compare(property.getAsDouble(), ((Number) value).doubleValue());
                return operator.equals("==") ? order == 0 : operator.equals(">=") ? order >= 0 : order < 0;
            }
            return operator.equals("==") && property.getAsString().equals(String.valueOf(value));
        }
    }

    public static Statement all(Statement... statements) {
        return new Statement("all", null, null, statements);
    }

    public static Statement eq(String key, Object value) {
        return new Statement("==", key, value, null);
    }

    public static Statement gte(String key, Number value) {
        return new Statement(">=", key, value, null);
    }

    public static Statement lt(String key, Number value) {
        return new Statement("<", key, value, null);
    }
}
