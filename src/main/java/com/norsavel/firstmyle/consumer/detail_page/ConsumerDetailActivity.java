/*
 * Shows one user's profile: onCreate sends the id from the launching intent to a profile request,
 * and when a Publisher comes back the callback stores it, builds the screen in draw and reveals
 * the hidden root layout. The publisher field is shared state that every view builder and click
 * handler reads, so none of them may run before that callback succeeds. The posts, followers and
 * neighborhood tabs all render into the same post_container. The follow toggle changes the icon,
 * flag and count at once and sends a request, and callbackfollow then either records the change in
 * the followers list or reverses it.
 */
package com.norsavel.firstmyle.consumer.detail_page;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norsavel.firstmyle.consumer.FirstMyleApp;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;
import com.norsavel.firstmyle.consumer.feed.PostActivity;
import com.norsavel.firstmyle.consumer.home.SignUpProfilePage;
import com.norsavel.firstmyle_lib.create_post.model.RetroResponse;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle.consumer.utils.ShareUtils;
import com.norsavel.firstmyle.consumer.utils.Utils;
import com.norsavel.firstmyle_lib.model.InitiatorPost;
import com.norsavel.firstmyle_lib.model.Publisher;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import java.util.ArrayList;
import java.util.Random;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Started with an "id" extra naming the profile to load and an optional "fromShare" boolean that
 * decides where leaving the screen goes.
 */
public class ConsumerDetailActivity extends AppCompatActivity {

    /**
     * Shown in onCreate and dismissed by every outcome of callbackpublisher.
     */
    private ProgressDialog progress;
    private ImageView initiator_image,back_arrow;
    private TextView initiator_name, article_count, followers_count, neighborhood,type,type_event,post_more,event_more, reviews_count;
    private RelativeLayout followerLayout, postLayout, reviewLayout;
    /**
     * Null until callbackpublisher succeeds; draw, the show methods and every listener dereference
     * it without checking.
     */
    private Publisher publisher;
    /**
     * Set in draw before draw's first call to showPosts; the show methods inflate their rows with
     * it.
     */
    private LayoutInflater inflater;
    private LinearLayout post_container, event_container,parent;
    /**
     * 1 means the current user follows this profile and 0 means not. draw sets it from the
     * followers list, the toggle flips it, undoFollow flips it back and followContentChanges reads
     * it.
     */
    private int flag;
    /**
     * When true, both the back key and the back arrow start HomeActivity before finishing this
     * screen.
     */
    private boolean fromShare = false;
    /**
     * Counts rows added in the current showPosts loop so each section stops at five; it is reset
     * to 0 after each section.
     */
    private int post_count=0;
    /**
     * Kept so shareClick can pass this activity to ShareUtils from inside the anonymous listener.
     */
    Context context;
    MixpanelAPI mixpanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initiator_detail_page);
        mixpanel = MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN");
        parent = (LinearLayout) findViewById(R.id.parent);
        // The root stays hidden until draw has filled it; callbackpublisher makes it visible only
        // on a successful load.
        parent.setVisibility(View.GONE);
        context = this;
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        // The dialog stays up until callbackpublisher dismisses it, whether the load succeeds or
        // fails.
        progress.show();
        String id = getIntent().getStringExtra("id");
        fromShare = getIntent().getBooleanExtra("fromShare", false);
        System.out.println("Id : " + id);
        // Starts a timer that the matching track call in callbackpublisher ends, so the event
        // records how long the profile request took.
        mixpanel.timeEvent("ConsumerDetail getProfileData");
        // The request is asynchronous; nothing else on the screen is built until callbackpublisher
        // runs.
        RestClient.getRouteService().getProfileData(id, callbackpublisher);
    }

    @Override
    public void onBackPressed() {
        // Does the same as the back arrow's listener in draw, so both ways out behave alike.
        if (fromShare) {
            Intent in = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(in);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Flushing sends any queued analytics events before the activity goes away.
        if(mixpanel!=null){
            mixpanel.flush();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirstMyleApp.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FirstMyleApp.activityPaused();
    }

    /**
     * Binds every view and listener and fills the header from publisher, so it must run only after
     * publisher is set. It ends by drawing the posts tab and setting the follow state.
     */
    private void draw() {
        initiator_image = (ImageView) findViewById(R.id.initiator_image);
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        initiator_name = (TextView) findViewById(R.id.initiator_name);
        post_container = (LinearLayout) findViewById(R.id.post_container);
        event_container = (LinearLayout) findViewById(R.id.event_container);
        article_count = (TextView) findViewById(R.id.article_count);
        followers_count = (TextView) findViewById(R.id.followers_count);
        neighborhood = (TextView) findViewById(R.id.neighborhood);
        followerLayout = (RelativeLayout) findViewById(R.id.follower_layout);
        postLayout = (RelativeLayout) findViewById(R.id.post_layout);
        reviewLayout = (RelativeLayout) findViewById(R.id.review_layout);
        type = (TextView) findViewById(R.id.type);
        type_event = (TextView) findViewById(R.id.type_event);
        post_more = (TextView) findViewById(R.id.post_more);
        event_more = (TextView) findViewById(R.id.event_more);
        ImageView share_to_other_apps = (ImageView) findViewById(R.id.share_to_other_apps);
        share_to_other_apps.setOnClickListener(shareClick);
        ImageView edit = (ImageView)findViewById(R.id.edit);
        // The edit button appears only when the stored user id equals this profile's id. With no
        // stored id the empty default is compared, which matches only a profile whose id is empty.
        if(LibSharedPref.getStringValue("USER_ID","").equals(publisher.getId())){
            edit.setVisibility(View.VISIBLE);
        }
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ConsumerDetailActivity.this, SignUpProfilePage.class));
            }
        });

        back_arrow = (ImageView)findViewById(R.id.back_arrow);
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromShare) {
                    Intent in = new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(in);
                }
                finish();
            }
        });
        // A null followers list throws inside the try and lands on "0" as well, so the count
        // always gets an integer. For example, three followers give "3". The follow toggle and
        // undoFollow later parse this text, so it has to stay numeric.
        try{
            if(!publisher.getFollowers().isEmpty()){
                followers_count.setText(""+publisher.getFollowers().size());
            }
            else{
                followers_count.setText("0");
            }

        }catch (Exception e){
            followers_count.setText("0");
            e.printStackTrace();
        }
        try{
            // If the posts count is null the exception is caught and the text keeps whatever the
            // layout set.
            article_count.setText(publisher.getPosts_count().toString());
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Opens the full list with type "uPost" plus the profile name and id; event_more below
        // does the same with "uEvent".
        post_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent in = new Intent(getApplicationContext(), NBShowAllPostActivity.class);
                    in.putExtra("type", "uPost");
                    in.putExtra("name",publisher.getName());
                    in.putExtra("fromUserPage",true);
                    in.putExtra("id",publisher.getId());
                    startActivity(in);
                }catch (Exception e){
                    System.out.println("Error e"+e);
                }

            }
        });

        event_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent in = new Intent(getApplicationContext(), NBShowAllPostActivity.class);
                    in.putExtra("type", "uEvent");
                    in.putExtra("name",publisher.getName());
                    in.putExtra("fromUserPage",true);
                    in.putExtra("id",publisher.getId());
                    startActivity(in);
                }catch (Exception e){
                    System.out.println("Error e"+e);
                }

            }
        });
        // Random query parameter so the banner is always fetched fresh
        Random random = new Random();
        // With no banner a fixed non-empty string is loaded instead, because Picasso's load
        // rejects an empty path; the placeholder covers the view meanwhile. A banner gets a suffix
        // such as "?a=4821", and with both cache policies off Picasso fetches it again.
        String imgurl = (publisher.getBanner() != null && !publisher.getBanner().isEmpty()) ? publisher.getBanner()+"?a="+random.nextInt(10000) : "h";
        Picasso.with(this)
                .load(imgurl)
                .noFade()
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(R.drawable.image_placeholder)
                .fit().centerCrop()
                .into(initiator_image);
        initiator_name.setText(publisher.getName());
        AppUtils.setTextView(neighborhood, publisher.getLocation());

        // Obtained here because the showPosts call below inflates rows with it.
        inflater = (LayoutInflater) getSystemService
                (LAYOUT_INFLATER_SERVICE);

        // The three header tabs each clear and rebuild post_container with their own content.
        followerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFollowers();
            }
        });
        postLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPosts();
            }
        });
        reviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNeighborhood();
            }
        });
        // Posts are the tab shown first.
        showPosts();
        final ImageView follow_icon = (ImageView) findViewById(R.id.follow_icon);
        // The initial follow state comes from whether the stored user id appears among the
        // followers.
        if (match(LibSharedPref.getStringValue("USER_ID"), publisher.getFollowers())) {
            flag = 1;
            follow_icon.setImageResource(R.drawable.userconnect);
        } else {
            flag = 0;
            follow_icon.setImageResource(R.drawable.ic_action_follow);
        }
        // Viewing your own profile hides the whole follow block.
        if(LibSharedPref.getStringValue("USER_ID").equals(publisher.getId())){
            findViewById(R.id.followlayout).setVisibility(View.GONE);
        }
        // The toggle is optimistic. Flag, icon and count change before the server answers, and
        // callbackfollow reverses them on refusal or failure. follow is called with 1 to follow
        // and 0 to unfollow. For example, a count of "4" becomes "5" on follow and goes back to
        // "4" if the request fails.
        follow_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (flag == 0) {
                        flag = 1;
                        follow_icon.setImageResource(R.drawable.userconnect);
                        try {
                            followers_count.setText("" + (Integer.parseInt(followers_count.getText().toString()) + 1));
                            mixpanel.timeEvent("Consumer Detail Poke remote call");
                            RestClient.getRouteService().follow(1, publisher.getId(), callbackfollow);
                        } catch (Exception e) {
                            System.out.println("Error :" + e);
                        }

                    } else {
                        flag = 0;
                        follow_icon.setImageResource(R.drawable.ic_action_follow);
                        followers_count.setText("" + (Integer.parseInt(followers_count.getText().toString()) - 1));
                        mixpanel.timeEvent("Consumer Detail Poke remote call");
                        RestClient.getRouteService().follow(0, publisher.getId(), callbackfollow);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            // Records that the profile screen was drawn; an exception here is only logged.
            mixpanel.track("ConsumerDetailActivity - onCreate ");
            System.out.println("MIXConsumer: " + mixpanel.getSuperProperties());
        } catch (Exception e) {
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }
    }

    /**
     * A non-null body is stored, drawn and then revealed. A null body dismisses the dialog and
     * shows a toast, and the screen stays hidden. Every path, failure included, tracks the same
     * event name, which ends the timer started in onCreate.
     */
    private final Callback<Publisher> callbackpublisher = new Callback<Publisher>() {
        @Override
        public void success(Publisher data, Response response) {
            if (data != null) {
                publisher = data;
                draw();
                // Made visible only after draw, so the screen appears already filled.
                parent.setVisibility(View.VISIBLE);
                progress.dismiss();
            } else {
                progress.dismiss();
                Toast.makeText(getApplicationContext(), "Data Structure Mismatch", Toast.LENGTH_SHORT).show();
            }
            mixpanel.track("ConsumerDetail getProfileData");
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            retrofitError.printStackTrace();
            progress.dismiss();
            Toast.makeText(getApplicationContext(), "Internet Error:Data fetch failed", Toast.LENGTH_SHORT).show();
            mixpanel.track("ConsumerDetail getProfileData");
        }
    };

    /**
     * This runs after the follow toggle has already changed the flag, icon and count. Success
     * updates the local followers list. A refusal or a failure switches the flag, icon and count
     * back; a failure also shows a toast.
     */
    private final Callback<RetroResponse> callbackfollow = new Callback<RetroResponse>() {
        @Override
        public void success(RetroResponse res, Response response) {
            System.out.println("ConsumerDetail :callback");
            if (res.isSuccess()) {
                followContentChanges();
            } else {
                undoFollow();
            }
            // Ends the timer started by the toggle, whether the server accepted or refused.
            mixpanel.track("Consumer Detail Poke remote call");
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            Toast.makeText(getApplicationContext(), "Internet Error:Poke failed", Toast.LENGTH_SHORT).show();
            undoFollow();
            mixpanel.track("Consumer Detail Poke remote call");
        }
    };

    /**
     * Reverses the optimistic toggle. flag flips back, the icon follows the restored flag, and the
     * count moves with it. For example, a failed follow (flag 1, count 5) becomes flag 0 and count
     * 5 + (-1) = 4, while a failed unfollow goes from flag 0 back to 1 and adds one.
     */
    private void undoFollow() {
        flag = flag == 1 ? 0 : 1;
        ((ImageView) findViewById(R.id.follow_icon)).setImageResource(flag == 1 ? R.drawable.userconnect : R.drawable.ic_action_follow);
        followers_count.setText("" + (Integer.parseInt(followers_count.getText().toString()) + (flag == 1 ? 1 : -1)));
    }

    /**
     * Scans the list and compares each follower's id with userid through equals on the follower's
     * id. A null or empty list returns false straight away, and the boxed result is unboxed where
     * it is used in an if.
     */
    private Boolean match(String userid, ArrayList<Publisher> arr) {
        if (arr == null || arr.isEmpty()) {
            return false;
        }
        for (int i = 0; i < arr.size(); i++) {
            if (arr.get(i).getId().equals(userid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Renders up to five post rows into post_container and up to five event rows into
     * event_container, with the server's totals in the headers and "more" links when a total
     * exceeds five. When both lists are null or empty it shows one message and returns early,
     * leaving the events section's visibility as it was.
     */
    private void showPosts() {
        System.out.println("Posts");
        if ((publisher.getPosts() == null || publisher.getPosts().isEmpty())&&(publisher.getEvents() == null || publisher.getEvents().isEmpty())) {
            // Overrides the article count that draw set, so an empty profile reads "0".
            article_count.setText("0");
            post_container.removeAllViews();
            event_container.removeAllViews();
            TextView txt = new TextView(this);
            txt.setText("No Post Yet...!");
            post_container.addView(txt);
            post_container.setBackgroundColor(getResources().getColor(R.color.white));
            return;
        }
        post_container.removeAllViews();
        post_container.setBackgroundColor(getResources().getColor(R.color.ui_medium_gray));
        // getArticles is the server's total, separate from the size of the posts list. Above five
        // shows the "more" link, exactly 0 hides the posts section, and 1 to 5 leave visibility
        // unchanged.
        if(publisher.getArticles()>5){
            post_count=0;
            post_more.setVisibility(View.VISIBLE);
        }
        else{
            if(publisher.getArticles()==0){
                findViewById(R.id.postContainerLayout).setVisibility(View.GONE);
            }
        }
        // For example, a total of 7 gives the header "Posts(7)".
        type.setText("Posts" + "(" + publisher.getArticles() + ")");
        if (publisher.getPosts() != null && !publisher.getPosts().isEmpty()) {
            for (final InitiatorPost post : publisher.getPosts()) {
                // Rows are inflated without a parent and attached later by addView.
                final View tmp = inflater.inflate(R.layout.initiator_post_list_item, null);
                ImageView post_image = (ImageView) tmp.findViewById(R.id.post_image);
                TextView post_title = (TextView) tmp.findViewById(R.id.post_title);
                TextView post_date = (TextView) tmp.findViewById(R.id.post_date);
                TextView post_commets = (TextView) tmp.findViewById(R.id.post_comments);
                String imgurl = (post.getImage() != null && !post.getImage().isEmpty()) ? post.getImage() : "h";
                Picasso.with(this)
                        .load(imgurl)
                        .noFade()
                        .placeholder(R.drawable.image_placeholder)
                        .fit().centerCrop()
                        .into(post_image);
                post_title.setText(post.getTitle());
                // getComments() is parsed inside a try. A null or non-numeric value hides the
                // comments line of that row.
                try {
                    // Zero comments also hides the line; "3" gives "3 Comments".
                    if(Integer.parseInt(post.getComments()) !=0){
                        post_commets.setText(post.getComments() + " Comments");
                    }
                    else{
                        post_commets.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    post_commets.setVisibility(View.GONE);
                }
                try {
                    // The date is split on "-": the second part is a month number passed to
                    // Utils.getMonth, whose first three characters are shown, and the third part
                    // cut at its first space is the day. Any failure, such as fewer parts, a
                    // non-numeric month or a month name shorter than three characters, blanks the
                    // line. Likes are appended with no space, so "12" becomes "12Likes".
                    String[] from = post.getDate().split("-");
                    int mon = Integer.parseInt(from[1]);
                    from[2] = from[2].split(" ")[0];
                    String s = from[2] + " " + Utils.getMonth(mon).substring(0, 3) + " ";
                    if (post.getLikes() != null && !post.getLikes().isEmpty() && Integer.parseInt(post.getLikes()) > 0)
                        s += (post.getLikes() + "Likes");
                    post_date.setText(s);
                } catch (Exception e) {
                    System.out.println("ConsumerDetail Activity : failed to parse date.\n" + e.getMessage());
                    post_date.setText("");
                }
                try {
                    // Tapping a row opens PostActivity with that post's id.
                    tmp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent in = new Intent(getApplicationContext(), PostActivity.class);
                            in.putExtra("post_id", post.getId());
                            startActivity(in);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The break after the fifth row keeps the list short, and the "more" link opens
                // the full list.
                post_container.addView(tmp);
                post_count++;
                if(post_count == 5){
                    break;
                }

            }
        }
        // Reset so the events loop counts its own five rows from zero.
        post_count = 0;
        event_container.removeAllViews();
        event_container.setBackgroundColor(getResources().getColor(R.color.ui_medium_gray));
        // Made visible again because the followers and neighborhood tabs hide it; a zero events
        // count hides it once more below.
        findViewById(R.id.eventContainerLayout).setVisibility(View.VISIBLE);
        if(publisher.getEvents_count()>5){
            post_count=0;
            event_more.setVisibility(View.VISIBLE);
        }
        else{
            if(publisher.getEvents_count()==0){
                findViewById(R.id.eventContainerLayout).setVisibility(View.GONE);
            }
        }
        // The header shows the server's events total, not the number of rows drawn.
        type_event.setText("Events" + "(" + publisher.getEvents_count() + ")");
        if (publisher.getEvents() != null && !publisher.getEvents().isEmpty()) {
            for (final InitiatorPost post : publisher.getEvents()) {
                // Event rows use the same item layout, image fallback and click target as post
                // rows.
                final View tmp = inflater.inflate(R.layout.initiator_post_list_item, null);
                ImageView post_image = (ImageView) tmp.findViewById(R.id.post_image);
                TextView post_title = (TextView) tmp.findViewById(R.id.post_title);
                TextView post_date = (TextView) tmp.findViewById(R.id.post_date);
                TextView post_commets = (TextView) tmp.findViewById(R.id.post_comments);
                String imgurl = (post.getImage() != null && !post.getImage().isEmpty()) ? post.getImage() : "h";
                Picasso.with(this)
                        .load(imgurl)
                        .noFade()
                        .placeholder(R.drawable.image_placeholder)
                        .fit().centerCrop()
                        .into(post_image);
                post_title.setText(post.getTitle());
                // This has the same guarded parse as the posts loop.
                try {
                    if(Integer.parseInt(post.getComments()) !=0){
                        post_commets.setText(post.getComments() + " Comments");
                    }
                    else{
                        post_commets.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    post_commets.setVisibility(View.GONE);
                }
                try {
                    String[] from = post.getDate().split("-");
                    int mon = Integer.parseInt(from[1]);
                    from[2] = from[2].split(" ")[0];
                    String s = from[2] + " " + Utils.getMonth(mon).substring(0, 3) + " ";
                    if (post.getLikes() != null && !post.getLikes().isEmpty() && Integer.parseInt(post.getLikes()) > 0)
                        s += (post.getLikes() + "Likes");
                    post_date.setText(s);
                } catch (Exception e) {
                    System.out.println("ConsumerDetail Activity : failed to parse date.\n" + e.getMessage());
                    post_date.setText("");
                }
                try {
                    tmp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent in = new Intent(getApplicationContext(), PostActivity.class);
                                in.putExtra("post_id", post.getId());
                                startActivity(in);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                event_container.addView(tmp);
                post_count++;
                if(post_count == 5){
                    break;
                }
            }
        } else {
            // Only the inner container is hidden here, not the whole events section.
            event_container.setVisibility(View.GONE);
        }
        // Left at zero so the next showPosts call starts clean.
        post_count = 0;

    }

    /**
     * Lists every follower in post_container, with no five-row cap, and reuses the posts header
     * for the title. Tapping a row starts another ConsumerDetailActivity for that follower, so
     * profiles stack one on top of another. A null list leaves the container empty.
     */
    private void showFollowers() {
        type.setText("Followers");
        post_container.removeAllViews();
        event_container.removeAllViews();
        // This hides the events section and the posts "more" link. showPosts sets the events
        // section visible again.
        findViewById(R.id.eventContainerLayout).setVisibility(View.GONE);
        post_more.setVisibility(View.GONE);
        if (publisher.getFollowers() != null) {
            for (final Publisher post : publisher.getFollowers()) {
                final View tmp = inflater.inflate(R.layout.consumer_follower, null);

                ImageView image = (ImageView) tmp.findViewById(R.id.image);
                TextView name = (TextView) tmp.findViewById(R.id.name);
                // Same non-empty fallback as the banner, so Picasso gets a path it accepts.
                String imgurl = (post.getImage() != null && !post.getImage().isEmpty()) ? post.getImage() : "h";
                Picasso.with(this)
                        .load(imgurl)
                        .noFade()
                        .placeholder(R.drawable.image_placeholder)
                        .fit().centerCrop()
                        .into(image);
                name.setText(post.getName());
                tmp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent in = new Intent(getApplicationContext(), ConsumerDetailActivity.class);
                            in.putExtra("id", post.getId());
                            startActivity(in);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                post_container.addView(tmp);
            }
        }

    }

    /**
     * Shows one inflated panel with home, work and other neighborhood rows. Each row is hidden
     * when its neighborhood or that neighborhood's name is null.
     */
    private void showNeighborhood() {
        type.setText("Neighborhood");
        post_container.removeAllViews();
        event_container.removeAllViews();
        // Like showFollowers, this hides the events section and the posts "more" link; only
        // showPosts shows the events section again.
        findViewById(R.id.eventContainerLayout).setVisibility(View.GONE);
        post_more.setVisibility(View.GONE);
        final View tmp = inflater.inflate(R.layout.consumer_show_neighborhood, null);
        TextView work_nb = (TextView) tmp.findViewById(R.id.work_nb);
        TextView stay_nb = (TextView) tmp.findViewById(R.id.stay_nb);
        TextView other_nb = (TextView) tmp.findViewById(R.id.other_nb);
        if (publisher.getStay_nb() != null && publisher.getStay_nb().getName() != null) {
            Utils.ValidateTextView(stay_nb, publisher.getStay_nb().getName());
        } else {
            tmp.findViewById(R.id.homeLL).setVisibility(View.GONE);
        }
        if (publisher.getWork_nb() != null && publisher.getWork_nb().getName() != null) {
            Utils.ValidateTextView(work_nb, publisher.getWork_nb().getName());
        } else {
            tmp.findViewById(R.id.officeLL).setVisibility(View.GONE);
        }
        if (publisher.getOther_nb() != null && publisher.getOther_nb().getName() != null) {
            Utils.ValidateTextView(other_nb, publisher.getOther_nb().getName());
        } else {
            tmp.findViewById(R.id.customLL).setVisibility(View.GONE);
        }
        // The panel replaces whatever tab was in post_container.
        post_container.addView(tmp);

    }

    /**
     * The flag is read as it stands when the response arrives. 1 appends the current user, built
     * from stored USER_ID, NAME and IMAGE. 0 removes the first follower with that id. Both redraw
     * the followers list. With flag 1, a null followers list is left as it is.
     */
    public void followContentChanges() {

        if (flag == 1) {
            Publisher publisher1 = new Publisher();
            // Built from stored preferences with empty defaults, so the new follower row never
            // gets null text.
            publisher1.setId(LibSharedPref.getStringValue("USER_ID", ""));
            publisher1.setName(LibSharedPref.getStringValue("NAME", ""));
            publisher1.setImage(LibSharedPref.getStringValue("IMAGE", ""));
            System.out.println("ConsumerDetail :flag 1");
            if (publisher.getFollowers() != null) {
                publisher.getFollowers().add(publisher1);
            }
            // This switches the panel to the followers list, whichever tab was showing.
            showFollowers();
        } else {
            if (publisher.getFollowers() != null) {
                for (Publisher post : publisher.getFollowers()) {
                    if (LibSharedPref.getStringValue("USER_ID", "").equals(post.getId())) {
                        System.out.println("ConsumerDetail :remove");
                        // The break right after removing from the list being iterated stops the
                        // for-each before it advances again, which would otherwise throw a
                        // ConcurrentModificationException. If the user is not found, nothing is
                        // redrawn.
                        publisher.getFollowers().remove(post);
                        showFollowers();
                        break;
                    }
                }
            }
        }

    }

    /**
     * Passes the profile's image, the "USER" type and the profile's id, name and image, along with
     * the current user's stored id, name and image, to ShareUtils. publisher is always set by the
     * time this runs because draw attaches the listener.
     */
    View.OnClickListener shareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShareUtils.triggerShareIntent(context, null, publisher.getImage(), "USER",
                    publisher.getId(),publisher.getName(),publisher.getImage(),LibSharedPref.getStringValue("USER_ID"),LibSharedPref.getStringValue("NAME"),LibSharedPref.getStringValue("IMAGE"));
        }
    };

}
