/*
 * Supplies the card for a notification post, with getView building a NotificationView.
 */
package com.norsavel.firstmyle_lib.feed.summary_view;

import android.content.Context;
import android.view.View;

import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.views.NotificationView;
import com.norsavel.firstmyle_lib.feed.views.PostView;

/**
 * Summary that builds a NotificationView for a notification post.
 */
public class NotificationSummary extends PostSummary {

    @Override
    public View getView(Context context, FeedPost sPost, PostView.ActionClickListener listener) {
        // A new view is built from the context, post and listener on every call. This class holds
        // no state of its own.
        return new NotificationView(context, sPost, listener);
    }
}
