/*
 * Supplies the business campaign detail view, passing along the join listener stored in the base
 * class.
 */
package com.norsavel.firstmyle_lib.detail.detail_views;

import android.content.Context;
import android.view.View;

import com.norsavel.firstmyle_lib.detail.views.BizCampaignDetail;
import com.norsavel.firstmyle_lib.detail.views.DetailView;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;

public class BizCampaignDetailView extends PostDetailView {
    @Override
    public View getView(Context context, FeedPost sPost, DetailView.ActionClickListener listener) {
        super.getView(context, sPost, listener);

        // pListener is private in the base class, so it is read through the getter; it is null
        // unless setplistener was called first.
        BizCampaignDetail bizCampaignDetail = new BizCampaignDetail(context, sPost, listener, getplistener());
        return bizCampaignDetail;
    }
}
