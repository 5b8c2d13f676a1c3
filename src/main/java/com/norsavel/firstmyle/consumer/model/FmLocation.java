package com.norsavel.firstmyle.consumer.model;

/**
 * A place (neighbourhood, apartment, office, street) with its id and map place id. type is the
 * profile slot it was picked for: 0 home, 1 office.
 */
public class FmLocation {
    String id;
    String name;
    String place_id;
    int type;

    public FmLocation() {
    }

    public FmLocation(String name, String id, int type, String place_id) {
        this.name = name;
        this.id = id;
        this.type = type;
        this.place_id = place_id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlace_id() {
        return place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }
}
