package com.norsavel.firstmyle_lib.feed.model;

import java.util.ArrayList;

/**
 * A newsletter post: a title and the ids of the posts it gathers.
 */
public class NewsLetter {
    String title;
    ArrayList<String> related_post_ids;

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getRelated_post_ids() {
        return related_post_ids;
    }
}
