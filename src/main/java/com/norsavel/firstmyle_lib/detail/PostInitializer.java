/*
 * Builds the PostFragment that displays one feed post. The fragment gets the stored action
 * listener, join listener and type-to-view-class map through its setters. It gets the post, as
 * Gson JSON, and the feed type string through its arguments bundle. Call setfeedtype before
 * getPostFragment, or the type is not included.
 */
package com.norsavel.firstmyle_lib.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.norsavel.firstmyle_lib.detail.detail_views.PostDetailView;
import com.norsavel.firstmyle_lib.detail.fragment.PostFragment;
import com.norsavel.firstmyle_lib.detail.views.DetailView;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;

import java.util.HashMap;

public class PostInitializer {

    private Context context;
    /**
     * Stays null until setfeedtype is called, and goes into the bundle under the key "business".
     */
    private String type = null;
    private HashMap<String, Class<? extends PostDetailView>> hashMap = new HashMap<>();
    private DetailView.ActionClickListener listener;
    private PostFragment.OnJoinClickListener pListener;


    /**
     * With this constructor the map stays empty and both listeners stay null, and fragments built
     * from this instance receive those values.
     */
    public PostInitializer(Context context) {
        this.context = context;
    }

    public PostInitializer(Context context, HashMap<String, Class<? extends PostDetailView>> hashMap,
                           DetailView.ActionClickListener listener, PostFragment.OnJoinClickListener pListener) {

        this.context = context;
        this.hashMap = hashMap;
        this.listener = listener;
        this.pListener = pListener;
    }

    public void setfeedtype(String type) {
        this.type = type;
    }

    public Fragment getPostFragment(FeedPost sPost) throws Exception {
        PostFragment frag = new PostFragment();

        frag.addListener(listener);
        frag.addplistener(pListener);
        frag.AddHashMap(hashMap);

        Bundle bundle = new Bundle();

        bundle.putString("post", new Gson().toJson(sPost));
        bundle.putString("business", type);
        frag.setArguments(bundle);
        return frag;
    }

}
