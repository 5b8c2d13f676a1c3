/*
 * A request body filled only through setters, with no getters. lat and lon are held as strings,
 * and any field that is never set stays null.
 */
package com.norsavel.firstmyle.consumer.model;

/**
 * Body of a create-group request: the group's name, description, picture and place.
 */
public class CreateGroup {
    String name;
    String description;
    String group_image;
    String location;
    String lat;
    String lon;
    String placeId;

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroup_image(String group_image) {
        this.group_image = group_image;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }
}
