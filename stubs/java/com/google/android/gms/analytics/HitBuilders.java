/*
 * Stand-in for Google Play services' HitBuilders (com.google.android.gms.analytics), written for
 * this project because the real analytics can't be used here. The field names are those of the
 * analytics measurement protocol (t, ec, ea, el).
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders of analytics hits.
 */
public final class HitBuilders {

    private HitBuilders() {
    }

    /**
     * Builds an event hit: hit type "event" with its category, action and label.
     */
    public static class EventBuilder {

        private final Map<String, String> fields = new HashMap<>();

        public EventBuilder() {
            fields.put("t", "event");
        }

        public EventBuilder(String category, String action) {
            this();
            setCategory(category);
            setAction(action);
        }

        public EventBuilder setCategory(String category) {
            fields.put("ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            fields.put("ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            fields.put("el", label);
            return this;
        }

        /**
         * A new map of the fields set so far.
         */
        public Map<String, String> build() {
            return new HashMap<>(fields);
        }
    }
}
