/*
 * Wraps a list of post ids, null until set; the getter and setter hand over the list itself, not a
 * copy.
 */
package com.norsavel.firstmyle_lib.model;

import java.util.ArrayList;

public class FeedIds {
    ArrayList<String> post_ids;

    public ArrayList<String> getPost_ids() {
        return post_ids;
    }

    public void setPost_ids(ArrayList<String> post_ids) {
        this.post_ids = post_ids;
    }
}
