/*
 * Supplies the business article detail view, which also receives the publish and share callbacks
 * inherited from the base class.
 */
package com.norsavel.firstmyle_lib.detail.detail_views;

import android.content.Context;
import android.view.View;

import com.norsavel.firstmyle_lib.detail.views.BizArticleViewDetail;
import com.norsavel.firstmyle_lib.detail.views.DetailView;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;

public class BizArticleDetailView extends PostDetailView {


    @Override
    public View getView(Context context, FeedPost sPost, DetailView.ActionClickListener listener) {
        super.getView(context, sPost, listener);

        // aListener and onShareClick are null unless setaListener and setOnShareClickListener ran
        // before this call.
        BizArticleViewDetail bizArticleViewDetail = new BizArticleViewDetail(context, sPost, listener,
                aListener, onShareClick);
        return bizArticleViewDetail;
    }
}
