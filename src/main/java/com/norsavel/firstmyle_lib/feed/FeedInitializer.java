package com.norsavel.firstmyle_lib.feed;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norsavel.firstmyle_lib.feed.fragment.LibFeedFragment;
import com.norsavel.firstmyle_lib.feed.summary_view.PostSummary;
import com.norsavel.firstmyle_lib.feed.views.PostView;

import java.util.HashMap;

/**
 * Builds a feed fragment: the feed of one type ("Around" unless another is given, e.g. "Me"), or
 * the posts matching a search query. It hands the fragment the card listener and the map of post
 * type to summary class given to the constructor.
 */
public class FeedInitializer {

    private final PostView.ActionClickListener listener;
    private final HashMap<String, Class<? extends PostSummary>> hashMap;
    private final String type;
    private String query = null;
    private LibFeedFragment fragment = null;

    public FeedInitializer(PostView.ActionClickListener listener, HashMap<String, Class<? extends PostSummary>> hashMap) {
        this(listener, hashMap, "Around");
    }

    public FeedInitializer(PostView.ActionClickListener listener, HashMap<String, Class<? extends PostSummary>> hashMap, String type) {
        this.listener = listener;
        this.hashMap = hashMap;
        this.type = type;
    }

    /**
     * Makes the feed a search for query. Takes effect for a fragment not yet built by getFeed.
     */
    public void setQueryString(String query) {
        this.query = query;
    }

    /**
     * The type and query travel in the fragment's arguments, the listener and the map are attached
     * to the fragment directly. Later calls return the same fragment.
     */
    public Fragment getFeed() {
        if (fragment == null) {
            fragment = new LibFeedFragment();
            fragment.addListener(listener);
            fragment.addHashMap(hashMap);
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            bundle.putString("query", query);
            fragment.setArguments(bundle);
        }
        return fragment;
    }
}
