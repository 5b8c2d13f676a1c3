/*
 * Maps a feed post to a ShareView, passing the context, post, click listener and the
 * type-to-summary-class mapping through to that view's constructor.
 */
package com.norsavel.firstmyle_lib.feed.summary_view;

import android.content.Context;
import android.view.View;

import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.views.PostView;
import com.norsavel.firstmyle_lib.feed.views.ShareView;

import java.util.HashMap;

public class ShareSummary extends PostSummary{

    @Override
    public View getView(Context context, FeedPost sPost, PostView.ActionClickListener listener, HashMap<String, Class<? extends PostSummary>> externelNodeMapping){
        // The base three-argument call returns null and its result is ignored, so the ShareView
        // below is the only result.
        super.getView(context, sPost, listener);
        return new ShareView(context, sPost, listener, externelNodeMapping);
    }
}
