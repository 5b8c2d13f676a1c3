/*
 * Supplies the bill transaction detail view by building a BizBillTransactionView from the context,
 * post and action listener.
 */
package com.norsavel.firstmyle_lib.detail.detail_views;

import android.content.Context;
import android.view.View;

import com.norsavel.firstmyle_lib.detail.views.BizBillTransactionView;
import com.norsavel.firstmyle_lib.detail.views.DetailView;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;

public class BizBilltransactiondetailView extends PostDetailView {
    @Override
    public View getView(Context context, FeedPost sPost, DetailView.ActionClickListener listener) {
        super.getView(context, sPost, listener);
        // Prints a fixed trace line to standard output each time a view is built; the super call
        // above returns null and does nothing.
        System.out.println("In bill feed");
        BizBillTransactionView bizBillTransactionView = new BizBillTransactionView(context, sPost, listener);
        return bizBillTransactionView;
    }
}
