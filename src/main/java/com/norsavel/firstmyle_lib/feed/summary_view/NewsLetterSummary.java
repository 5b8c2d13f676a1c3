/*
 * Maps a feed post to a NewsLetterView, handing the context, post, click listener and the
 * type-to-summary-class mapping straight to that view's constructor.
 */
package com.norsavel.firstmyle_lib.feed.summary_view;

import android.content.Context;
import android.view.View;

import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.views.NewsLetterView;
import com.norsavel.firstmyle_lib.feed.views.PostView;

import java.util.HashMap;

public class NewsLetterSummary extends PostSummary{

    @Override
    public View getView(Context context, FeedPost sPost, PostView.ActionClickListener listener, HashMap<String, Class<? extends PostSummary>> externelNodeMapping){
        // The base three-argument getView returns null and its result is dropped, so only the new
        // NewsLetterView is returned.
        super.getView(context, sPost, listener);
        return new NewsLetterView(context, sPost, listener, externelNodeMapping);
    }
}
