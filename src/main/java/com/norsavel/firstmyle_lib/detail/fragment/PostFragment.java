/*
 * Shows one feed post in detail. onCreateView decodes the post from the "post" argument as JSON
 * and picks a layout based on whether a "business" argument is present; when it is, the host
 * activity is cast to the see-comments, publish and share listener interfaces. onActivityCreated
 * looks up a PostDetailView class in hashMap by the post's type, creates an instance, gives it the
 * listeners, and adds the view it returns to the detail container, using NoDetailView when no
 * class is found. AddHashMap, addListener and addplistener must be called before onActivityCreated
 * for their values to reach the view. Between onAttach and onDetach, a broadcast receiver appends
 * incoming replies under the post.
 */
package com.norsavel.firstmyle_lib.detail.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.detail.detail_views.PostDetailView;
import com.norsavel.firstmyle_lib.detail.views.DetailView;
import com.norsavel.firstmyle_lib.detail.views.NoDetailView;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.Reply;
import com.norsavel.firstmyle_lib.model.BizArticle;
import com.norsavel.firstmyle_lib.utils.AppUtils;

import java.util.HashMap;

public class PostFragment extends Fragment {

    FeedPost feed;
    private OnFragmentInteractionListener mListener;
    /**
     * Becomes true only when the detail view contains both the linearlist and comments views; the
     * receiver adds replies only when it is true.
     */
    private Boolean respond_to_reply = false;
    View rootView;
    public OnSeeCommentsClick commentslistener;
    /**
     * Null means consumer mode. Any non-null value selects the business layout and the activity
     * listener casts.
     */
    private String business = null;
    DetailView.ActionClickListener listener;
    private OnJoinClickListener pListener;
    private BizArticlePublishClicked aListener;
    private BizPspPublishClicked publistener;
    private OnShareClick onShareClick;
    /**
     * Maps a post type string to the detail view class that renders it. While the map is left
     * empty, every post falls back to NoDetailView.
     */
    HashMap<String, Class<? extends PostDetailView>> hashMap = new HashMap<String, Class<? extends PostDetailView>>();

    public void addListener(DetailView.ActionClickListener listener){
        this.listener = listener;
    }
    public void addplistener(OnJoinClickListener pListener)
    {
        this.pListener=pListener;
    }

    public PostFragment() { }
    public void AddHashMap(HashMap<String, Class<? extends PostDetailView>> hashMap){
        this.hashMap = hashMap;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The arguments must hold the post as FeedPost JSON under "post"; for "business", only
        // whether it is present or absent matters.
        feed = new Gson().fromJson(getArguments().getString("post"),FeedPost.class);
        business = getArguments().getString("business");
        if(business==null)
        {
            rootView = inflater.inflate(R.layout.post_fragment, container, false);
        }
        else
        {
            rootView = inflater.inflate(R.layout.biz_post_fragment, container, false);
            // Each cast throws ClassCastException if the host activity does not implement that
            // interface.
            commentslistener = (OnSeeCommentsClick) getActivity();
            publistener=(BizPspPublishClicked)getActivity();
            aListener=(BizArticlePublishClicked)getActivity();
            onShareClick=(OnShareClick)getActivity();
        }
        return rootView;
    }

    View detail_view;
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println("Inside Activity created");

        // Share posts use the getView overload that also receives hashMap. They do not get the
        // share click listener that other types receive.
        Class<? extends PostDetailView> cls = hashMap.get(feed.getType());
        if(feed.getType().equals("Share"))
        {
            PostDetailView p = null;
            try {
                // newInstance needs an accessible no-argument constructor; if it fails, p stays
                // null and NoDetailView is used instead.
                if (cls != null) p = cls.newInstance();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (p != null) {
                p.setplistener(pListener);
                p.setpublistener(publistener);
                p.setaListener(aListener);
                detail_view = p.getView(getActivity(), feed, listener,hashMap);
            } else {
                detail_view = new NoDetailView(getActivity(),feed,listener);
            }
        }
        else
        {
            if(cls !=null ) {
                try {
                    PostDetailView p = cls.newInstance();
                    p.setOnShareClickListener(onShareClick);
                    p.setplistener(pListener);
                    p.setpublistener(publistener);
                    p.setaListener(aListener);
                    detail_view = p.getView(getActivity(), feed, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else{
                detail_view = new NoDetailView(getActivity(),feed,listener);
            }
        }
        LinearLayout s = (LinearLayout)rootView.findViewById(R.id.detail);
        // A tap anywhere on the detail view goes to the host's onDetailClick. Exceptions are
        // caught, including the case where onDetach has already set mListener to null.
        detail_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                 mListener.onDetailClick(feed);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        // Both views are searched for inside the inflated detail view, so only detail layouts that
        // contain them can show live replies.
        try {
            ll = (LinearLayout) detail_view.findViewById(R.id.linearlist);
            no_of_comments = (TextView) detail_view.findViewById(R.id.comments);
            if (ll != null && no_of_comments!=null)
                respond_to_reply = true;
        }catch(Exception e){
            e.printStackTrace();
        }
        // The see-comments row is wired only for Promotion posts in business mode, which is the
        // only case where onCreateView sets commentslistener.
        if(feed.getType().equals("Promotion") && business!=null)
        {
            RelativeLayout see_comments=(RelativeLayout)detail_view.findViewById(R.id.see_comments);
            if(see_comments!=null){
                see_comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       commentslistener.onClick(feed);
                    }
                });
            }
        }
        s.addView(detail_view);
    }

    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Unregisters the receiver that onAttach registered, so broadcasts are not delivered after
        // detach.
        if(mMessageReceiver!=null) getActivity().unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The permission argument limits delivery to senders that hold that broadcast permission.
        // The receiver is registered before the listener cast below.
        getActivity().registerReceiver(mMessageReceiver,new IntentFilter("com.norsavel.firstmyle.consumer"),"com.norsavel.firstmyle.consumer.permission.BROADCAST",null);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public interface OnFragmentInteractionListener
    {
        public void onCommentClick(FeedPost feed);
        public void onDetailClick(FeedPost feed);
        public void onInitiatorClick(FeedPost feed);
    }

    public interface OnJoinClickListener {
        public void onjoinClick(FeedPost feed);
    }
    public interface BizPspPublishClicked {
        public void onPublishClick();
    }
    public interface BizArticlePublishClicked {
        public void onArticlePublishClick();
    }
    public interface OnSeeCommentsClick{ public void onClick(FeedPost feed); }

    /**
     * For a broadcast whose "type" is "Reply" and whose "id" equals this post's post id, the
     * receiver decodes the "reply" extra from JSON and appends one comment row to ll. For example,
     * a matching intent arriving while respond_to_reply is true adds one row. Any other type or id
     * is ignored.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {

                String type = intent.getStringExtra("type");
                String id = intent.getStringExtra("id");

                Log.d("GCM - type", type);
                Log.d("GCM", "Post Fragment Activity");
                // The match uses getPost_id, not the feed id that the comments fetch uses. Writing
                // the type comparison with the constant first means a missing type simply fails
                // the check.
                if("Reply".equals(type) && feed.getPost_id().equals(id) ) {
                    if(respond_to_reply){
                        Reply reply = new Gson().fromJson(intent.getStringExtra("reply"),Reply.class);
                        if(reply != null){
                            LayoutInflater inflater =
                                    LayoutInflater.from(context);
                            View view = inflater.inflate(R.layout.comment_listitem, null);
                            ImageView profileimage = (ImageView) view.findViewById(R.id.profileimage);
                            TextView username = (TextView) view.findViewById(R.id.username);
                            TextView content = (TextView) view.findViewById(R.id.comment);

                            AppUtils.picasoView(reply.getPublisher().getImage(),profileimage,context,250);
                            username.setText(reply.getPublisher().getName());
                            content.setText(reply.getComment());
                            // The row is added to the layout directly; the no_of_comments text is
                            // not changed here.
                            ll.addView(view);
                        }
                    }
                }
        }
    };

    private LinearLayout ll;
    private TextView no_of_comments;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.out.println("Inside destroy view");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("Inside destroy");
    }

    /**
     * Receives the post together with a BizArticle. The listener is passed only to detail views
     * for post types other than Share.
     */
    public interface OnShareClick{
        public void onSharePostFragment(FeedPost post, BizArticle feed);
    }
}
