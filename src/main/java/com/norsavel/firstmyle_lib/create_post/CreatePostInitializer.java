/*
 * Builds the fragments used to create a post. getCreatePostFragment looks up a fragment class by
 * post type in a map the caller supplies and instantiates it by reflection. getPostTypeFragment
 * hands a type map to a new PostTypeFragment.
 */
package com.norsavel.firstmyle_lib.create_post;

import android.content.Context;

import com.norsavel.firstmyle_lib.create_post.fragment.CreatePostFragment;
import com.norsavel.firstmyle_lib.create_post.fragment.PostTypeFragment;
import com.norsavel.firstmyle_lib.detail.views.DetailView;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class CreatePostInitializer {
    private Context context;
    private HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
    private DetailView.ActionClickListener listener;
    private String fromwhere = null;

    public CreatePostInitializer(Context context) {
        this.context = context;
    }

    /**
     * A post type with no entry in the map gets a plain CreatePostFragment, while a mapped class
     * that cannot be instantiated yields null, so callers must handle a null result.
     */
    public CreatePostFragment getCreatePostFragment(String post_type, HashMap<String, Class<? extends CreatePostFragment>> h) throws Exception {
        CreatePostFragment frag;
        Class<? extends CreatePostFragment> f;
        System.out.println("CheckPoint :7");
        if ((f = h.get(post_type)) != null) {
            try {
                System.out.println("CheckPoint :8");
                // newInstance needs an accessible no-argument constructor, and any exception it
                // throws is printed and swallowed here.
                frag = f.newInstance();
            } catch (Exception e) {
                System.out.println(e.getMessage());
                frag = null;
            }
        } else
            frag = new CreatePostFragment();
        System.out.println("CheckPoint :9");
        return frag;
    }

    public PostTypeFragment getPostTypeFragment(LinkedHashMap<String, Integer> h) throws Exception {

        PostTypeFragment frag = new PostTypeFragment();
        // A LinkedHashMap keeps insertion order, so the entries reach the fragment in the order
        // they were added.
        frag.AddHashMap(h);
        return frag;
    }
}
