/*
 * Gives a civic problem post its card, with getView returning a CivicProblemView.
 */
package com.norsavel.firstmyle_lib.feed.summary_view;

import android.content.Context;
import android.view.View;

import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.views.CivicProblemView;
import com.norsavel.firstmyle_lib.feed.views.PostView;

/**
 * Summary that builds a CivicProblemView for a civic problem post.
 */
public class CivicProblemSummary extends PostSummary {

    @Override
    public View getView(Context context, FeedPost sPost, PostView.ActionClickListener listener) {
        // Each call constructs a fresh view from the same three arguments it received. No instance
        // is stored or reused.
        return new CivicProblemView(context, sPost, listener);
    }
}
