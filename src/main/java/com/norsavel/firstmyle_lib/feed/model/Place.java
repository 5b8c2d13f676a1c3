package com.norsavel.firstmyle_lib.feed.model;

/**
 * The place a post is tagged with.
 */
public class Place {
    String name;

    public String getName() {
        return name;
    }
}
