package com.norsavel.firstmyle_lib.feed.summary_view;

import android.content.Context;
import android.view.View;

import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.views.SayView;
import com.norsavel.firstmyle_lib.feed.views.PostView;

/**
 * Summary that builds a SayView for a "Say" or "Announce" post.
 */
public class SaySummary extends PostSummary {

    @Override
    public View getView(Context context, FeedPost sPost, PostView.ActionClickListener listener) {
        return new SayView(context, sPost, listener);
    }
}
