/*
 * Supplies the card for an article post. getView builds a new ArticleView from the given context,
 * post and click listener on every call.
 */
package com.norsavel.firstmyle_lib.feed.summary_view;

import android.content.Context;
import android.view.View;

import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.views.ArticleView;
import com.norsavel.firstmyle_lib.feed.views.PostView;

/**
 * Summary that builds an ArticleView for an article post.
 */
public class ArticleSummary extends PostSummary {

    @Override
    public View getView(Context context, FeedPost sPost, PostView.ActionClickListener listener) {
        // Nothing is cached here, so each call produces a separate view object.
        return new ArticleView(context, sPost, listener);
    }
}
