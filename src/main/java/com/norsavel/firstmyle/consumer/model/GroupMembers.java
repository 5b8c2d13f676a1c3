/*
 * Wraps a list of group members in location_group; unlike the other group wrappers, this list
 * starts null until setLocation_group is called.
 */
package com.norsavel.firstmyle.consumer.model;

import java.util.ArrayList;

public class GroupMembers {

    ArrayList<GroupMember> location_group;

    public ArrayList<GroupMember> getLocation_group() {
        return location_group;
    }

    public void setLocation_group(ArrayList<GroupMember> location_group) {
        this.location_group = location_group;
    }

}
