/*
 * Supplies the card for a recommendation post by returning a RecommendationView from getView.
 */
package com.norsavel.firstmyle_lib.feed.summary_view;

import android.content.Context;
import android.view.View;

import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.views.RecommendationView;
import com.norsavel.firstmyle_lib.feed.views.PostView;

/**
 * Summary that builds a RecommendationView for a recommendation post.
 */
public class RecommendationSummary extends PostSummary {

    @Override
    public View getView(Context context, FeedPost sPost, PostView.ActionClickListener listener) {
        // A fresh view is made from the given context, post and listener each time. This class
        // keeps nothing between calls.
        return new RecommendationView(context, sPost, listener);
    }
}
