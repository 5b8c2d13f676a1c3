/*
 * Base class for the per-type detail view factories: a caller sets any callbacks it needs through
 * the setters, then asks getView for a view of a post. Subclasses override one of the two getView
 * forms. The base versions return null, so calling a form that a subclass does not override yields
 * null.
 */
package com.norsavel.firstmyle_lib.detail.detail_views;

import android.content.Context;
import android.view.View;

import com.norsavel.firstmyle_lib.detail.fragment.PostFragment;
import com.norsavel.firstmyle_lib.detail.views.DetailView;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;

import java.util.HashMap;

public class PostDetailView {

    public PostFragment.OnShareClick onShareClick;
    public PostFragment.BizArticlePublishClicked aListener;
    /**
     * Private, unlike the other callbacks, so subclasses read it through getplistener.
     */
    private PostFragment.OnJoinClickListener pListener;
    public PostFragment.BizPspPublishClicked pubListener;

    public void setaListener(PostFragment.BizArticlePublishClicked aListener) {
        this.aListener = aListener;
    }

    public void setOnShareClickListener(PostFragment.OnShareClick onShareClick){
        this.onShareClick=onShareClick;
    }

    public void setplistener(PostFragment.OnJoinClickListener pListener) {
        this.pListener = pListener;
    }

    public void setpublistener(PostFragment.BizPspPublishClicked pubListener) {
        this.pubListener = pubListener;
    }

    public PostFragment.OnJoinClickListener getplistener() {
        return pListener;
    }

    public View getView(Context context, FeedPost sPost, DetailView.ActionClickListener listener) {
        return null;
    }

    /**
     * ShareDetailView overrides this map-taking form; the other subclasses here keep this null
     * default.
     */
    public View getView(Context context, FeedPost sPost, DetailView.ActionClickListener listener, HashMap<String, Class<? extends PostDetailView>> hashMap){
        return null;
    }
}
