/*
 * Supplies the detail view for platform-suggested promotions by building a
 * BizPlatformsuggestedPromotionView that also gets the inherited publish listener.
 */
package com.norsavel.firstmyle_lib.detail.detail_views;

import android.content.Context;
import android.view.View;

import com.norsavel.firstmyle_lib.detail.views.BizPlatformsuggestedPromotionView;
import com.norsavel.firstmyle_lib.detail.views.DetailView;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;

public class BizPlatformSuggestedPromotionDetailView extends PostDetailView {
    @Override
    public View getView(Context context, FeedPost sPost, DetailView.ActionClickListener listener) {
        super.getView(context, sPost, listener);
        // pubListener comes from setpublistener; if that was not called before getView, null is
        // passed to the view.
        BizPlatformsuggestedPromotionView bizPlatformsuggestedPromotionView = new BizPlatformsuggestedPromotionView(context,
                sPost, listener, pubListener);
        return bizPlatformsuggestedPromotionView;
    }
}
