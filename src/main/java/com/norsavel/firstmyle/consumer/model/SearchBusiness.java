package com.norsavel.firstmyle.consumer.model;

import java.util.ArrayList;

/**
 * A business found by search: name, picture, rating, and how the user is linked to it.
 */
public class SearchBusiness {
    String id;
    String name;
    String image;
    float ratings;
    ArrayList<Relationship> relationships;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public float getRatings() {
        return ratings;
    }

    public ArrayList<Relationship> getRelationships() {
        return relationships;
    }
}
