/*
 * Gives a poll post its card by returning a PollView from getView.
 */
package com.norsavel.firstmyle_lib.feed.summary_view;

import android.content.Context;
import android.view.View;

import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.views.PollView;
import com.norsavel.firstmyle_lib.feed.views.PostView;

/**
 * Summary that builds a PollView for a poll post.
 */
public class PollSummary extends PostSummary {

    @Override
    public View getView(Context context, FeedPost sPost, PostView.ActionClickListener listener) {
        // Each call builds a new view from the context, post and listener. No view is cached
        // between calls.
        return new PollView(context, sPost, listener);
    }
}
