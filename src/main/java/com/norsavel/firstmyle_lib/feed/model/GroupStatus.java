/*
 * Holds the reply to the user's own join request: its status string, the group's image, name,
 * location and description, and when the request was made. All of it is read-only through getters.
 */
package com.norsavel.firstmyle_lib.feed.model;

/**
 * The answer to the user's own request to join a group.
 */
public class GroupStatus {
    String status;
    String group_image;
    String group_name;
    String location;
    String description;
    String requested_at;

    public String getStatus() {
        return status;
    }

    public String getGroup_image() {
        return group_image;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }

    public String getRequested_at() {
        return requested_at;
    }
}
