/*
 * Supplies the civic problem detail view: getView constructs a CivicProblemViewDetail from the
 * context, post and action listener and returns it.
 */
package com.norsavel.firstmyle_lib.detail.detail_views;

import android.content.Context;
import android.view.View;

import com.norsavel.firstmyle_lib.detail.views.CivicProblemViewDetail;
import com.norsavel.firstmyle_lib.detail.views.DetailView;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;

public class CivicProblemDetailView extends PostDetailView {


    @Override
    public View getView(Context context, FeedPost sPost, DetailView.ActionClickListener listener) {
        // The base implementation returns null, and nothing here uses it.
        super.getView(context, sPost, listener);
        CivicProblemViewDetail civicProblemViewDetail = new CivicProblemViewDetail(context, sPost, listener);
        return civicProblemViewDetail;
    }
}
