/*
 * Turns a promotion post into its card, with getView returning a PromotionView.
 */
package com.norsavel.firstmyle_lib.feed.summary_view;

import android.content.Context;
import android.view.View;

import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.views.PromotionView;
import com.norsavel.firstmyle_lib.feed.views.PostView;

/**
 * Summary that builds a PromotionView for a promotion post.
 */
public class PromotionSummary extends PostSummary {

    @Override
    public View getView(Context context, FeedPost sPost, PostView.ActionClickListener listener) {
        // This builds a separate view per call and hands it the post and listener unchanged.
        return new PromotionView(context, sPost, listener);
    }
}
