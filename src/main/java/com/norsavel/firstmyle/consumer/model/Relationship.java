package com.norsavel.firstmyle.consumer.model;

import java.util.ArrayList;

/**
 * How the user is linked to a business found by search (type "Likes", "Follows", "Apartment",
 * "Office" or "Connection"), with a message and the names behind it.
 */
public class Relationship {
    String type;
    String message;
    ArrayList<String> detail;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<String> getDetail() {
        return detail;
    }
}
