/*
 * Maps a transaction post to its card, with getView returning a TransactView.
 */
package com.norsavel.firstmyle_lib.feed.summary_view;

import android.content.Context;
import android.view.View;

import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.views.TransactView;
import com.norsavel.firstmyle_lib.feed.views.PostView;

/**
 * Summary that builds a TransactView for a transaction post.
 */
public class TransactSummary extends PostSummary {

    @Override
    public View getView(Context context, FeedPost sPost, PostView.ActionClickListener listener) {
        // Each call builds a new view and passes the post and listener through as they were
        // received.
        return new TransactView(context, sPost, listener);
    }
}
