/*
 * Supplies the recommendation detail view: getView returns a new RecommendationViewDetail built
 * from the context, post and action listener.
 */
package com.norsavel.firstmyle_lib.detail.detail_views;

import android.content.Context;
import android.view.View;

import com.norsavel.firstmyle_lib.detail.views.DetailView;
import com.norsavel.firstmyle_lib.detail.views.RecommendationViewDetail;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;

public class RecommendationDetailView extends PostDetailView {
    @Override
    public View getView(Context context, FeedPost sPost, DetailView.ActionClickListener listener) {
        // The inherited three-argument getView only returns null, so this call does nothing.
        super.getView(context, sPost, listener);
        RecommendationViewDetail recommendationViewDetail = new RecommendationViewDetail(context, sPost, listener);
        return recommendationViewDetail;
    }
}
