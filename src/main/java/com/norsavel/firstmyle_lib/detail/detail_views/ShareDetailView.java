/*
 * Supplies the share detail view: it overrides the map-taking getView and passes the type-to-class
 * map on to ShareViewDetail.
 */
package com.norsavel.firstmyle_lib.detail.detail_views;

import android.content.Context;
import android.view.View;

import com.norsavel.firstmyle_lib.detail.views.DetailView;
import com.norsavel.firstmyle_lib.detail.views.ShareViewDetail;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;

import java.util.HashMap;

public class ShareDetailView extends PostDetailView {
    @Override
    public View getView(Context context, FeedPost sPost, DetailView.ActionClickListener listener,HashMap<String, Class<? extends PostDetailView>> hashMap) {
        // Callers must use the four-argument form, because the three-argument getView is not
        // overridden here and returns null.
        super.getView(context, sPost, listener);

        ShareViewDetail shareViewDetail = new ShareViewDetail(context, sPost, listener,hashMap);
        return shareViewDetail;
    }
}
