package com.norsavel.firstmyle_lib.feed.model;

import java.util.ArrayList;

/**
 * The users who liked, shared or took the call to action of a post.
 */
public class PostAction {
    ArrayList<User> likes;
    ArrayList<User> shares;
    ArrayList<User> action_taken;

    public ArrayList<User> getShares() {
        return shares;
    }

    public ArrayList<User> getAction_taken() {
        return action_taken;
    }
}
