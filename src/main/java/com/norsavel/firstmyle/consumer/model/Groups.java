/*
 * Wraps group info entries in location_group; it starts as an empty list, and the setter replaces
 * it with whatever list is passed.
 */
package com.norsavel.firstmyle.consumer.model;

import java.util.ArrayList;

public class Groups {
    ArrayList<GroupsInfo> location_group = new ArrayList<>();

    public ArrayList<GroupsInfo> getLocation_group() {
        return location_group;
    }

    public void setLocation_group(ArrayList<GroupsInfo> location_group) {
        this.location_group = location_group;
    }


}
