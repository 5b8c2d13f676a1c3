/*
 * Turns an event post into its card by returning an EventView from getView.
 */
package com.norsavel.firstmyle_lib.feed.summary_view;

import android.content.Context;
import android.view.View;

import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.views.EventView;
import com.norsavel.firstmyle_lib.feed.views.PostView;

/**
 * Summary that builds an EventView for an event post.
 */
public class EventSummary extends PostSummary {

    @Override
    public View getView(Context context, FeedPost sPost, PostView.ActionClickListener listener) {
        // The post and listener go straight to the new view, and each call builds a separate
        // instance.
        return new EventView(context, sPost, listener);
    }
}
