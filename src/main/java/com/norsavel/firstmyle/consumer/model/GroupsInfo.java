/*
 * A group read through getters. Only current_is_admin has a setter, so it is the one value that
 * can be changed after loading.
 */
package com.norsavel.firstmyle.consumer.model;

/**
 * A neighbourhood group: its name, place, picture, counts, state, and whether the current user is
 * a member or an admin of it.
 */
public class GroupsInfo {
    String id;
    String name;
    String state;
    String location;
    String description;
    String group_image;
    /**
     * If never assigned, the counts stay 0 and the two flags stay false.
     */
    int members_count;
    int post_count;
    boolean current_is_admin;
    boolean current_is_member;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public String getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }

    public String getGroup_image() {
        return group_image;
    }

    public int getMembers_count() {
        return members_count;
    }

    public int getPost_count() {
        return post_count;
    }

    public boolean getCurrent_is_admin() {
        return current_is_admin;
    }

    public void setCurrent_is_admin(boolean current_is_admin) {
        this.current_is_admin = current_is_admin;
    }

    public boolean getCurrent_is_member() {
        return current_is_member;
    }
}
