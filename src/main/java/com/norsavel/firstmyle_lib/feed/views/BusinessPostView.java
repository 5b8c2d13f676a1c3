package com.norsavel.firstmyle_lib.feed.views;

import android.content.Context;

import com.norsavel.firstmyle_lib.feed.model.FeedPost;

/**
 * Base of the cards that only the business app shows (its campaign tracker and the like).
 */
public class BusinessPostView extends PostView {

    public BusinessPostView(Context context, FeedPost sPost, ActionClickListener listener) {
        super(context, sPost, listener);
    }
}
