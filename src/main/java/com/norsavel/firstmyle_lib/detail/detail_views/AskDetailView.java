/*
 * Supplies the detail view for ask posts by building an AskViewDetail from the given context, post
 * and action listener.
 */
package com.norsavel.firstmyle_lib.detail.detail_views;

import android.content.Context;
import android.view.View;

import com.norsavel.firstmyle_lib.detail.views.AskViewDetail;
import com.norsavel.firstmyle_lib.detail.views.DetailView;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;

public class AskDetailView extends PostDetailView {
    @Override
    public View getView(Context context, FeedPost sPost, DetailView.ActionClickListener listener) {
        // Has no effect, since the base getView only returns null.
        super.getView(context, sPost, listener);

        AskViewDetail askViewDetail = new AskViewDetail(context, sPost, listener);
        return askViewDetail;
    }
}
