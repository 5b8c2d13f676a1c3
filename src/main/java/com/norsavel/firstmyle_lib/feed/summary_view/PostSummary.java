/*
 * Base type for feed summary factories. Both getView overloads return null here, so a subclass
 * must override the overload its caller uses to get a real view.
 */
package com.norsavel.firstmyle_lib.feed.summary_view;

import android.content.Context;
import android.view.View;

import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.views.PostView;

import java.util.HashMap;

public class PostSummary {
    /**
     * NewsLetterSummary and ShareSummary override this four-argument form.
     */
    public View getView(Context context, FeedPost sPost, PostView.ActionClickListener listener, HashMap<String, Class<? extends PostSummary>> externelNodeMapping) {
        return null;
    }

    public View getView(Context context, FeedPost sPost, PostView.ActionClickListener listener) {
        return null;
    }
}
