/*
 * Supplies the transaction detail view: getView returns a new TransactViewDetail for the given
 * context, post and action listener.
 */
package com.norsavel.firstmyle_lib.detail.detail_views;

import android.content.Context;
import android.view.View;

import com.norsavel.firstmyle_lib.detail.views.DetailView;
import com.norsavel.firstmyle_lib.detail.views.TransactViewDetail;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;

public class TransactDetailView extends PostDetailView {
    @Override
    public View getView(Context context, FeedPost sPost, DetailView.ActionClickListener listener) {
        // The base getView returns null, so this call has no effect.
        super.getView(context, sPost, listener);

        TransactViewDetail transactViewDetail = new TransactViewDetail(context, sPost, listener);
        return transactViewDetail;
    }
}
