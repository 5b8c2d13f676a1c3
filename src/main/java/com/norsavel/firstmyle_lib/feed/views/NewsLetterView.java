/*
 * Shows a newsletter card whose body is a list of other posts fetched by id. The constructor
 * requests the newsletter's related post ids, then initialize inflates the card, sets title and
 * time and starts the progress bar. When the response arrives, each post is rendered by a
 * PostSummary class looked up by its type in the map given to the constructor and stacked into the
 * container. The progress bar is stopped on both success and failure.
 */
package com.norsavel.firstmyle_lib.feed.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.summary_view.PostSummary;
import com.norsavel.firstmyle_lib.model.FeedIds;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;
import com.trncic.library.DottedProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewsLetterView extends PostView {

    private int i=0;
    private int postCount=0;
    /**
     * Counts child posts actually added to the container; it decides whether a separator comes
     * first.
     */
    private int loadedPost = 0;
    private View PostView;
    private View rowView;
    private TextView title;
    private TextView created_at;
    private LinearLayout containerview;
    private DottedProgressBar progressBar;
    private TextView share;
    private LayoutInflater inflater;
    private Context context;
    private PostView.ActionClickListener listener;
    /**
     * Maps a post type string to the PostSummary class that renders it; each class is created
     * through its no-argument constructor, one instance per post.
     */
    private HashMap<String, Class<? extends PostSummary>> hashMap;

    public NewsLetterView(Context context, FeedPost sPost, ActionClickListener listener, HashMap<String, Class<? extends PostSummary>> hashMap) {
        super(context, sPost, listener);

        this.context = context;
        this.hashMap = hashMap;
        this.listener = listener;

        // The callback field is already set here, since field initializers run when the superclass
        // constructor returns; its handlers rely on the container, inflater and progress bar that
        // initialize creates next.
        FeedIds feedIds = new FeedIds();
        feedIds.setPost_ids(sPost.getNewsletter().getRelated_post_ids());
        LibRestClient.getRouteService().getPostArray(feedIds,callback);

        initialize();
    }

    private void initialize() {

        inflater = LayoutInflater.from(getContext());
        rowView = inflater.inflate(R.layout.news_letter_summary, null);

        containerview = (LinearLayout) rowView.findViewById(R.id.containerview);
        title = (TextView) rowView.findViewById(R.id.title);
        created_at = (TextView) rowView.findViewById(R.id.created_time);

        progressBar = (DottedProgressBar) rowView.findViewById(R.id.progress);
        // Keeps running until the callback stops and hides it on either outcome.
        progressBar.startProgress();

        try {
            // Parsing errors are printed and the time keeps whatever text the layout gives it.
            setCreated_at(DateUtils.getTimeDifference(sPost.getTime())+" ago");
        } catch (Exception e) {
            System.out.println("SAY : failed to parse date.\n" + e.getMessage());
        }

        String temp = sPost.getNewsletter().getTitle();
        // Only a non-empty title is shown, reformatted word by word, so "WEEKLY news" becomes
        // "Weekly News ".
        if (temp != null && !temp.isEmpty()) {
            AppUtils.setTextView(title,
                    toCamelCase(temp));
        }


        FontStyleHelper.setFont(context, title, "roboto_light");

        ((LinearLayout) rowView.findViewById(R.id.header)).setOnClickListener(new View.OnClickListener() {
            // Attaching a listener makes the header clickable, so taps on it are consumed here and
            // only printed.
            @Override
            public void onClick(View view) {
                System.out.println("Header Clicked");
            }
        });


        ((RelativeLayout) rowView.findViewById(R.id.relativeLayout)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                System.out.println("layout Clicked");
            }

        });


        addView(rowView);
    }

    public void setCreated_at(String txt) {
        AppUtils.setTextView(created_at,
                txt);
    }

    private final Callback<ArrayList<FeedPost>> callback = new Callback<ArrayList<FeedPost>>() {
        @Override
        public void failure(RetrofitError retroError) {
            System.out.println("Error :" + retroError.toString());
           progressBar.stopProgress();
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void success(ArrayList<FeedPost> feeds, Response arg1) {
            // A null or empty list shows a connection error toast and adds nothing.
            if (feeds != null && !feeds.isEmpty()) {

                // For types A, Newsletter, B with A and B in the map, A is added first, the
                // Newsletter entry gets a removal toast, and B is added after a separator.
                for (int i = 0; i < feeds.size(); i++) {
                    Class<? extends PostSummary> cls = hashMap.get(feeds.get(i).getType());
                    PostSummary inf = null;
                    // Types with no entry in the map and nested newsletters are not rendered; each
                    // shows a toast instead.
                    if (cls != null && !feeds.get(i).getType().equals("Newsletter")) {

                        try {
                            inf = cls.newInstance();
                        } catch (java.lang.InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }

                        View view = inf.getView(context, feeds.get(i), listener);
                        View separator = inflater.inflate(R.layout.newsletter_separator,null);

                        // Hides the child's footer entirely and its ribbon and time while keeping
                        // their space, so each child reads as part of the newsletter rather than a
                        // separate feed card.
                        LinearLayout ll = (LinearLayout) view.findViewById(R.id.con_feed_footer);
                        ImageView ribbon = (ImageView)view.findViewById(R.id.ribbon_img);
                        TextView created_time = (TextView)view.findViewById(R.id.created_time);

                        if(ll!=null){
                            ll.setVisibility(View.GONE);
                        }

                        if(ribbon!=null){
                            ribbon.setVisibility(View.INVISIBLE);
                        }

                        if(created_time!=null){
                            created_time.setVisibility(View.INVISIBLE);
                        }

                        // A separator goes before every entry except the first one actually added.
                        // This depends on how many posts were actually added, not on the entry's
                        // position in the list.
                        if(loadedPost!=0){
                            addViewInContainer(containerview,separator);
                        }

                        addViewInContainer(containerview,view);
                        loadedPost++;

                    } else {
                        Toast.makeText(context,"Sorry::This post is being removed for some reason", Toast.LENGTH_SHORT).show();
                    }
                }
            }else{
                Toast.makeText(context,"Internet Error::Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }

            progressBar.stopProgress();
            progressBar.setVisibility(View.GONE);
        }
    };

    private void addViewInContainer(LinearLayout container, View post){
        // Adds the post to the container if present
        if(post!=null){
            container.addView(post);
        }
    }

    /**
     * Splits on single spaces and appends a space after every part, so the result ends with a
     * trailing space; "a  b" splits into "a", "", "b" and becomes "A  B ", keeping doubled spaces
     * because empty parts pass through unchanged.
     */
    static String toCamelCase(String s){
        String[] parts = s.split(" ");
        String camelCaseString = "";
        for (String part : parts){
            camelCaseString = camelCaseString + toProperCase(part) + " ";
        }
        return camelCaseString;
    }

    /**
     * Upper-cases the first character and lower-cases the rest, so "wORLD" becomes "World"; an
     * empty string is returned as is, which keeps substring(0, 1) from running on it.
     */
    static String toProperCase(String s){
        if (s.isEmpty()) {
            return s;
        }
        return s.substring(0, 1).toUpperCase() +
                s.substring(1).toLowerCase();
    }

}
