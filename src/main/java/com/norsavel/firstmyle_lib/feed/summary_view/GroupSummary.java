package com.norsavel.firstmyle_lib.feed.summary_view;

import android.content.Context;
import android.view.View;

import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.views.GroupStatusView;
import com.norsavel.firstmyle_lib.feed.views.GroupView;
import com.norsavel.firstmyle_lib.feed.views.PostView;

/**
 * Summary for group posts: a "GroupStatus" post (the answer to a join request) gets a
 * GroupStatusView, any other group post (a join request) a GroupView.
 */
public class GroupSummary extends PostSummary {

    @Override
    public View getView(Context context, FeedPost sPost, PostView.ActionClickListener listener) {
        if ("GroupStatus".equals(sPost.getType())) {
            return new GroupStatusView(context, sPost, listener);
        }
        return new GroupView(context, sPost, listener);
    }
}
