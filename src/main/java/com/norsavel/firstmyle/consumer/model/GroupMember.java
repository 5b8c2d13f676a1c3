package com.norsavel.firstmyle.consumer.model;

/**
 * A member of a group, and whether that member is one of its admins.
 */
public class GroupMember {
    String id;
    String name;
    boolean is_admin;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(boolean is_admin) {
        this.is_admin = is_admin;
    }
}
