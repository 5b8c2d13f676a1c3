package com.norsavel.firstmyle_lib.feed.model;

/**
 * A user in a post's likes or shares.
 */
public class User {
    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
