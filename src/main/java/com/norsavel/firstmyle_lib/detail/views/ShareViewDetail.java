/*
 * Shows a share post by fetching the post it points to and embedding that post's detail view. The
 * constructor stores the context, the type-to-class map and the listener, starts the request with
 * the share's calling post id, then inflates the layout that holds the container. On success, the
 * callback looks up the detail-view class for the fetched post's type, creates it through its
 * no-argument constructor, and adds its view to the container. Null replies, unknown types and
 * further shares each end in a toast instead.
 */
package com.norsavel.firstmyle_lib.detail.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.detail.detail_views.PostDetailView;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.rest.LibRestClient;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShareViewDetail extends DetailView {


    private RelativeLayout container;
    private Context context;
    private View rowView,sharedView;
    private DetailView.ActionClickListener listener;
    /**
     * Maps post type strings to the detail-view classes used to display each type.
     */
    private HashMap<String,Class<? extends PostDetailView>> hashMap;
    // Embeds the detail view of the original post once it has been loaded
    private final Callback<FeedPost> callback = new Callback<FeedPost>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            Toast.makeText(context, "Internet Error::Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void success(FeedPost feed, Response response) {
            if(feed!=null) {
                Class<? extends PostDetailView> inf = hashMap.get(feed.getType());
                System.out.println("feed type :" + feed.getType());
                // Refusing the "Share" type keeps shares from nesting more than one level.
                if (inf != null && !feed.getType().equals("Share"))
                {
                    PostDetailView postView = null;
                    try {
                        // Reflection needs each mapped class to have an accessible no-argument
                        // constructor.
                        postView = inf.newInstance();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    sharedView = postView.getView(context, feed, listener);
                    container.addView(sharedView);
                }else
                    Toast.makeText(context,"Sorry::This post is being removed for some reason",Toast.LENGTH_SHORT).show();
            }else
                Toast.makeText(context,"Sorry::This post is being removed for some reason",Toast.LENGTH_SHORT).show();
        }
    };

    public ShareViewDetail(Context context, FeedPost sPost, ActionClickListener listener,HashMap<String,Class<? extends PostDetailView>> hashMap) {
        super(context, sPost, listener);
        this.context = context;
        this.hashMap = hashMap;
        this.listener = listener;

        // Retrofit delivers the callback on the main thread, which is busy running this
        // constructor, so container is assigned before success can use it.
        LibRestClient.getRouteService().getPost(sPost.getShare().getCalling_post_id(),callback);
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rowView = inflater.inflate(R.layout.share_detail_layout, null);
        container = (RelativeLayout)rowView.findViewById(R.id.container);
        addView(rowView);
    }
}
