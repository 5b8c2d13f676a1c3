package com.norsavel.firstmyle_lib.feed.model;

import java.util.ArrayList;

/**
 * One page of a feed: its posts and the paging meta data.
 */
public class Feed {
    ArrayList<FeedPost> feeds;
    Meta meta;

    public ArrayList<FeedPost> getFeeds() {
        return feeds;
    }

    public Meta getMeta() {
        return meta;
    }
}
