/*
 * Maps an ask post to its card by returning an AskView from getView.
 */
package com.norsavel.firstmyle_lib.feed.summary_view;

import android.content.Context;
import android.view.View;

import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.views.AskView;
import com.norsavel.firstmyle_lib.feed.views.PostView;

/**
 * Summary that builds an AskView for an ask post.
 */
public class AskSummary extends PostSummary {

    @Override
    public View getView(Context context, FeedPost sPost, PostView.ActionClickListener listener) {
        // Builds a new view on each call and passes it the post and listener unchanged. Nothing is
        // kept between calls.
        return new AskView(context, sPost, listener);
    }
}
