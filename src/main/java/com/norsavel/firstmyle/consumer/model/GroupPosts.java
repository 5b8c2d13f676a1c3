/*
 * Wraps initiator posts in a field named location_group, reached through getPosts and setPosts; it
 * starts as an empty list rather than null.
 */
package com.norsavel.firstmyle.consumer.model;

import com.norsavel.firstmyle_lib.model.InitiatorPost;

import java.util.ArrayList;

public class GroupPosts {

    ArrayList<InitiatorPost> location_group = new ArrayList<>();
    public ArrayList<InitiatorPost> getPosts() {
        return location_group;
    }

    public void setPosts(ArrayList<InitiatorPost> posts) {
        this.location_group = posts;
    }

}
