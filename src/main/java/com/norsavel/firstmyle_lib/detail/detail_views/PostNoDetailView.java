/*
 * Supplies the fallback detail view, a NoDetailView built from the context, post and action
 * listener.
 */
package com.norsavel.firstmyle_lib.detail.detail_views;

import android.content.Context;
import android.view.View;

import com.norsavel.firstmyle_lib.detail.views.DetailView;
import com.norsavel.firstmyle_lib.detail.views.NoDetailView;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;

public class PostNoDetailView extends PostDetailView {



    @Override
    public View getView(Context context, FeedPost sPost, DetailView.ActionClickListener listener) {
        // The base getView returns null, and the result is ignored.
        super.getView(context, sPost, listener);
        NoDetailView noDetailView = new NoDetailView(context, sPost, listener);
        return noDetailView;
    }
}
