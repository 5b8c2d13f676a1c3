/*
 * Maps a poke post to its card by returning a PokeView from getView.
 */
package com.norsavel.firstmyle_lib.feed.summary_view;

import android.content.Context;
import android.view.View;

import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.views.PokeView;
import com.norsavel.firstmyle_lib.feed.views.PostView;

/**
 * Summary that builds a PokeView for a poke post.
 */
public class PokeSummary extends PostSummary {

    @Override
    public View getView(Context context, FeedPost sPost, PostView.ActionClickListener listener) {
        // The view is built fresh on each call, with the given post and listener passed in as they
        // are.
        return new PokeView(context, sPost, listener);
    }
}
