/*
 * Stand-in for Google Play services' Marker (com.google.android.gms.maps.model), written for this
 * project because the real Play services maps can't be used here.
 */
package com.google.android.gms.maps.model;

/**
 * A marker shown on a map. Made by GoogleMap.addMarker; remove() takes it off that map.
 */
public final class Marker {

    private final String id;
    private final boolean draggable;
    private final Runnable onChange;
    private final Runnable onRemove;
    private LatLng position;

    /**
     * @param onChange run when the marker moves, to redraw the map that shows it
     * @param onRemove run by remove(), to take the marker off the map that shows it
     */
    public Marker(String id, MarkerOptions options, Runnable onChange, Runnable onRemove) {
        this.id = id;
        this.position = options.getPosition();
        this.draggable = options.isDraggable();
        this.onChange = onChange;
        this.onRemove = onRemove;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChange.run();
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void remove() {
        onRemove.run();
    }
}
