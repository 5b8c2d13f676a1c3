/*
 * Holds a request to join a group: the group's id, name and location, the requesting user with
 * their image and description, the admins, and the answer. Only the answer fields (is_accepted,
 * is_rejected and replied_by) have setters. They are the only part a caller can change after the
 * request is read.
 */
package com.norsavel.firstmyle_lib.feed.model;

import java.util.ArrayList;

/**
 * A request to join a group, with the admins' answer.
 */
public class GroupPost {
    String group_id;
    String group_name;
    String location;
    String user_image;
    String requested_user;
    String user_given_description;
    ArrayList<String> admins;
    /**
     * Both flags start false and each setter changes one flag on its own. Recording an answer
     * therefore means setting the flag that applies, along with replied_by.
     */
    boolean is_accepted;
    boolean is_rejected;
    String replied_by;

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getLocation() {
        return location;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getRequested_user() {
        return requested_user;
    }

    public String getUser_given_description() {
        return user_given_description;
    }

    public ArrayList<String> getAdmins() {
        return admins;
    }

    public boolean getIs_accepted() {
        return is_accepted;
    }

    public void setIs_accepted(boolean is_accepted) {
        this.is_accepted = is_accepted;
    }

    public boolean getIs_rejected() {
        return is_rejected;
    }

    public void setIs_rejected(boolean is_rejected) {
        this.is_rejected = is_rejected;
    }

    public String getReplied_by() {
        return replied_by;
    }

    public void setReplied_by(String replied_by) {
        this.replied_by = replied_by;
    }
}
