/*
 * Shows a placeholder detail page: it inflates no_detail_page, writes "No View found for" followed
 * by the post's type into its text view, and adds that page to itself.
 */
package com.norsavel.firstmyle_lib.detail.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;

public class NoDetailView extends DetailView {
    private View rootView;
    private FeedPost feedPost;

    public NoDetailView(Context context, FeedPost sPost, ActionClickListener l) {
        super(context, sPost, l);
        feedPost = sPost;
        // initialize() is public, and each call inflates and adds one more copy of the page.
        initialize();
    }

    /**
     * Initialize Views with supplied data.
     */
    public void initialize() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rootView = inflater.inflate(R.layout.no_detail_page, null);

        TextView no_layout = (TextView) rootView.findViewById(R.id.no_layout);
        // Uses the sPost inherited from DetailView, not the feedPost field set above.
        no_layout.setText("No View found for " + sPost.getType());
        addView(rootView);

    }
}
