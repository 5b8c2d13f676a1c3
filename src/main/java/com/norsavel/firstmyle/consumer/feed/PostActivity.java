/*
 * Shows the detail page for one feed post and its like, share, comment and overflow actions. The
 * post arrives either as Gson JSON in the "sPost" extra or is fetched by the "post_id" extra;
 * draw() then places a type-specific fragment from PostInitializer into R.id.fragment and wires
 * the footer. The static type-to-view map, context, fragment manager and Mixpanel instance are set
 * in onCreate and read by the static listener, so that listener works only after an instance has
 * been created. Two broadcast receivers on one action keep the offline banner and the comment
 * count in step, and onDestroy unregisters them. On the back key the time spent since dateStart is
 * reported before leaving, and a page opened from a share returns to HomeActivity.
 */
package com.norsavel.firstmyle.consumer.feed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.linkedin.android.spyglass.ui.RichEditorView;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.norsavel.firstmyle.consumer.FirstMyleApp;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.comments.CommentActivity;
import com.norsavel.firstmyle.consumer.detail_page.BusinessDetailActivity;
import com.norsavel.firstmyle.consumer.detail_page.ConsumerDetailActivity;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle.consumer.utils.ShareUtils;
import com.norsavel.firstmyle_lib.create_post.model.RetroResponse;
import com.norsavel.firstmyle_lib.detail.PostInitializer;
import com.norsavel.firstmyle_lib.detail.detail_views.ArticleDetailView;
import com.norsavel.firstmyle_lib.detail.detail_views.AskDetailView;
import com.norsavel.firstmyle_lib.detail.detail_views.CivicProblemDetailView;
import com.norsavel.firstmyle_lib.detail.detail_views.EventDetailView;
import com.norsavel.firstmyle_lib.detail.detail_views.PollDetailView;
import com.norsavel.firstmyle_lib.detail.detail_views.PostDetailView;
import com.norsavel.firstmyle_lib.detail.detail_views.PromotionDetailView;
import com.norsavel.firstmyle_lib.detail.detail_views.RecommendationDetailView;
import com.norsavel.firstmyle_lib.detail.detail_views.SayDetailView;
import com.norsavel.firstmyle_lib.detail.detail_views.ShareDetailView;
import com.norsavel.firstmyle_lib.detail.detail_views.TransactDetailView;
import com.norsavel.firstmyle_lib.detail.fragment.PostFragment;
import com.norsavel.firstmyle_lib.detail.views.DetailView;
import com.norsavel.firstmyle_lib.feed.fragment.ShareFragment;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.Reply;
import com.norsavel.firstmyle_lib.feed.model.User;
import com.norsavel.firstmyle_lib.model.AuthToken;
import com.norsavel.firstmyle_lib.model.BizArticle;
import com.norsavel.firstmyle_lib.model.Publisher;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.ActionEnums;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.GoogleAnalyticsTracker;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;
import com.norsavel.firstmyle_lib.utils.LibShowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the host for PostFragment, whose three callbacks are left empty, and for ShareFragment,
 * whose share button publishes the quoted post through onShareButtonClicked.
 */
public class PostActivity extends AppCompatActivity
        implements PostFragment.OnFragmentInteractionListener, ShareFragment.OnButtonClick {

    /**
     * A single article object is shared by every instance; the "share with quote" menu sets its
     * calling post id each time before handing it to the listener.
     */
    private static BizArticle bizArticle = new BizArticle();
    /**
     * Holds the article passed to onSharePostClick so that onShareButtonClicked can add the user's
     * description to it; it stays null until a quoted share has been started.
     */
    private static BizArticle article;
    /**
     * Maps a post's getType() string to the detail view class that renders it; onCreate rebuilds
     * it, and both PostInitializer and onSharePostClick look types up in it.
     */
    private static HashMap<String, Class<? extends PostDetailView>> hashMap;
    /**
     * Holds the most recently created PostActivity, because the static listener and the callbacks
     * need it to start activities and show toasts.
     */
    private static Context context;
    private static FragmentManager fManager;
    private static MixpanelAPI mixpanel;
    /**
     * The listener is static and is passed to PostInitializer and to every detail view built in
     * onSharePostClick, so clicks inside the post all land in this one handler.
     */
    private static final DetailView.ActionClickListener listener = new DetailView.ActionClickListener() {
        @Override
        public void onClick(ActionEnums action, FeedPost sPost) {
            switch (action) {
                case PUBLISHER:
                    showPublisher(sPost.getPublisher());
                    break;
                case MENTION:
                    // A click on a mention opens the business detail page for the id of the
                    // recommendation's mention.
                    Intent in = new Intent(context.getApplicationContext(), BusinessDetailActivity.class);
                    in.putExtra("id", sPost.getRecommendation().getMentions().getId());
                    context.startActivity(in);

                    break;
                case COMMENT_PUBLISHER:
                    try {
                        // getComment_click is used as an index into the comment list; a bad index
                        // or a missing list throws inside the try, and the click then does nothing
                        // but print the trace.
                        int i = sPost.getComment_click();
                        System.out.println("SPOST COMMENTS:" + sPost.getComments());
                        showPublisher(sPost.getComments().get(i).getPublisher());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CONTENT_MENTIONS:
                    // The detail view records which content mention was tapped on the post itself,
                    // and that id opens the business page.
                    String s = sPost.getContent_mentions_current_id();
                    Intent in1 = new Intent(context.getApplicationContext(), BusinessDetailActivity.class);
                    in1.putExtra("id", s);
                    context.startActivity(in1);
                    break;
                case SHARE:
                    // Sharing runs only for a non-empty post id; getPostInfo supplies index 0 as
                    // title and index 1 as thumbnail, and an empty result throws
                    // IndexOutOfBoundsException, which the footer's callers catch.
                    if (sPost.getPost_id() != null && !sPost.getPost_id().isEmpty()) {
                        ShareUtils.triggerShareIntentWithoutFirstMyle(context, null, getPostInfo(sPost).get(1),
                                "POST", sPost.getPost_id(), getPostInfo(sPost).get(0), getPostInfo(sPost).get(1),
                                LibSharedPref.getStringValue("USER_ID"), LibSharedPref.getStringValue("NAME"),
                                LibSharedPref.getStringValue("IMAGE"));
                    }
                    break;
                default:
                    // Any action not handled above only shows a toast that names the action.
                    LibShowToast.setText("Clicked => " + action);
            }
        }

        @Override
        public void onSharePostClick(FeedPost sPost, BizArticle bizArt) {
            // The article is kept in the static field before the view is built, so the
            // ShareFragment's button can later publish it.
            article = bizArt;
            System.out.println("Inside Post Activity");
            View view = null;

            // A type missing from the map leaves klass null, and the share silently does nothing.
            Class<? extends PostDetailView> klass = hashMap.get(sPost.getType());
            if (klass != null) {
                PostDetailView inf = null;
                try {
                    // newInstance needs a public no-argument constructor on each detail view class
                    // in the map.
                    inf = klass.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // The same listener is passed in, so clicks inside the embedded preview route back
                // through this handler.
                view = inf.getView(context, sPost, listener);

                // The publish button inside the embedded preview is hidden so the preview only
                // shows the post.
                Button button = (Button) view.findViewById(R.id.publishbutton);
                if (button != null) {
                    button.setVisibility(View.GONE);
                }

                if (view != null) {
                    ShareFragment shareFragment = new ShareFragment();
                    shareFragment.setPostView(view);
                    // Added to the back stack under "Share", so pressing back pops the share
                    // screen and shows the post fragment again.
                    fManager.beginTransaction()
                            .replace(R.id.fragment, shareFragment)
                            .addToBackStack("Share").commit();
                } else {
                    Toast.makeText(context, "Can't be Shared", Toast.LENGTH_SHORT).show();
                }
            }

        }
    };
    String post_id;
    private ImageView share, comment, like, overflow, share_to_other_apps;
    private TextView likes_count, shares_count, comments_count;
    private ProgressBar like_load, share_load;
    private TextView post_title, offlineMsg;
    private ImageView back_arrow;
    private ProgressDialog progress;
    /**
     * Set from the "fromShare" extra; when true, both back paths open HomeActivity before
     * finishing.
     */
    private boolean fromShare = false;
    /**
     * Records when the post was drawn, in dateFormat; it stays empty until draw() is reached
     * through either path.
     */
    String dateStart = "";

    /**
     * Formats the year through the second with a 24-hour clock; dateStart uses it, and the
     * time-spent report measures from that string.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Publishers whose type is exactly "Business" open the business page, and every other type
     * value opens the consumer page, both with the publisher id as "id".
     */
    private static void showPublisher(Publisher publisher) {
        if (publisher.getType().equals("Business")) {
            Intent in = new Intent(context.getApplicationContext(), BusinessDetailActivity.class);
            in.putExtra("id", publisher.getPublisher_id());
            context.startActivity(in);
        } else {
            Intent in = new Intent(context.getApplicationContext(), ConsumerDetailActivity.class);
            System.out.println("HomeActivity id :" + publisher.getPublisher_id());
            in.putExtra("id", publisher.getPublisher_id());
            context.startActivity(in);
        }
    }

    /**
     * Built in onCreate from hashMap and the listener; draw() asks it for the fragment that
     * matches the post.
     */
    private PostInitializer postInitializer;
    /**
     * The post being shown, set from the intent extra or replaced by the fetch result; the footer
     * handlers and both receivers read and update it.
     */
    private FeedPost sPost;
    private Fragment frag;
    public RichEditorView commenttext;
    public FrameLayout framelayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_detail_page);
        // Both receivers listen on the same action and require the sender to hold the named
        // permission; each then filters on the intent's "type" extra.
        registerReceiver(mMessageReceiver, new IntentFilter("com.norsavel.firstmyle.consumer1"), "com.norsavel.firstmyle.consumer.permission.BROADCAST", null);
        registerReceiver(mCommentReceiver, new IntentFilter("com.norsavel.firstmyle.consumer1"), "com.norsavel.firstmyle.consumer.permission.BROADCAST", null);

        // The static fragment manager is overwritten by each new instance and used by the static
        // listener for the share transaction.
        fManager = getSupportFragmentManager();
        // The Mixpanel instance is static; onCreate starts a timed event on it, onKeyDown tracks
        // it, and onDestroy flushes it.
        mixpanel = MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN");

        LayoutInflater mInflater = LayoutInflater.from(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setBackgroundColor(Color.parseColor("#4D4D4D"));
        // Inflated with a null parent, so layout params are set explicitly before the view is
        // added to the toolbar.
        View customActionBarView = mInflater.inflate(
                R.layout.detail_page_toolbar, null);
        customActionBarView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        toolbar.addView(customActionBarView);

        setSupportActionBar(toolbar);

        post_title = (TextView) findViewById(R.id.post_type);
        post_title.setText("FirstMyle");

        back_arrow = (ImageView) findViewById(R.id.back_arrow);

        // The back arrow finishes right away and does not send the time-spent report that the back
        // key sends in onKeyDown.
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

        share_to_other_apps = (ImageView) findViewById(R.id.share_to_other_apps);

        // The share-to-other-apps icon in the toolbar is always hidden on this page.
        share_to_other_apps.setVisibility(View.GONE);


        // Must be set before anything uses the static listener, which reads context to start
        // activities.
        context = this;
        System.out.println("PostActivity onCreate");
        // Gson returns null for a null string, so a missing "sPost" extra leaves sPost null and
        // sends control to the post_id path below.
        sPost = new Gson().fromJson(getIntent().getStringExtra("sPost"), FeedPost.class);
        try {
            // Posts of type "Notification" finish the page, but finish() does not stop onCreate,
            // so the rest of setup still runs.
            if (sPost != null && "Notification".equals(sPost.getType()))
                finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

        post_id = getIntent().getStringExtra("post_id");

        fromShare = getIntent().getBooleanExtra("fromShare", false);

        // "Announce" reuses SayDetailView; a type not listed here finds no view class.
        hashMap = new HashMap<>();
        hashMap.put("Ask", AskDetailView.class);
        hashMap.put("Recommendation", RecommendationDetailView.class);
        hashMap.put("Say", SayDetailView.class);
        hashMap.put("Event", EventDetailView.class);
        hashMap.put("Article", ArticleDetailView.class);
        hashMap.put("CivicNews", CivicProblemDetailView.class);
        hashMap.put("Promotion", PromotionDetailView.class);
        hashMap.put("Transaction", TransactDetailView.class);
        hashMap.put("Announce", SayDetailView.class);
        hashMap.put("Share", ShareDetailView.class);
        hashMap.put("Poll", PollDetailView.class);
        // The fourth constructor argument is passed as null.
        postInitializer = new PostInitializer(this, hashMap, listener, null);

        // An embedded post wins over post_id; when neither is present nothing is drawn and the
        // page stays empty apart from the toolbar.
        if (sPost != null) {
            Date date = new Date();
            dateStart = dateFormat.format(date);
            System.out.println("PostActivity dateStart:" + dateStart);
            draw();
        } else if (post_id != null) {
            // The dialog blocks the page until the fetch callback dismisses it on success or
            // failure.
            progress = new ProgressDialog(this);
            progress.setTitle("Loading");
            progress.setMessage("Wait while loading...");
            progress.show();
            RestClient.getRouteService().getPost(post_id, new retrofit.Callback<FeedPost>() {
                @Override
                public void success(FeedPost feedPost, Response response) {
                    // Retrofit delivers this callback on the main thread, so draw() can touch
                    // views directly.
                    sPost = feedPost;
                    progress.dismiss();
                    Date date = new Date();
                    dateStart = dateFormat.format(date);
                    System.out.println("PostActivity dateStart:" + dateStart);
                    draw();
                }

                @Override
                public void failure(RetrofitError error) {
                    progress.dismiss();
                    LibShowToast.setText("Data Fetch Error.");
                }
            });
        }

        // Starts the Mixpanel timer for "PostActivity TimeSpent"; the matching track call in
        // onKeyDown closes it and records the duration.
        mixpanel.timeEvent("PostActivity TimeSpent");
        try {
            mixpanel.track("PostActivity - onCreate ");
            System.out.println("MIX: " + mixpanel.getSuperProperties());
        } catch (Exception e) {
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }

        // Stores the screen size in shared preferences under "DisplayWidth" and "DisplayHeight"
        // for other code to read.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        LibSharedPref.setIntValue("DisplayWidth", width);
        LibSharedPref.setIntValue("DisplayHeight", height);

        System.out.println("POLIID :" + LibSharedPref.getStringValue("USER_ID"));
        // POLL_ID is set to a copy of the current USER_ID.
        LibSharedPref.setStringValue("POLL_ID", LibSharedPref.getStringValue("USER_ID"));
        System.out.println("POLIID :" + LibSharedPref.getStringValue("POLL_ID"));

        // The banner starts from the stored network flag, and mMessageReceiver toggles it later.
        offlineMsg = (TextView) findViewById(R.id.offlineMsg);
        if (LibSharedPref.getBooleanValue("isNetworkAvailable"))
            offlineMsg.setVisibility(View.GONE);
        else
            offlineMsg.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the offline banner on "NetworkNotAvailable" and hides it on "NetworkAvailable"; any
     * other type leaves it as it is.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String type = intent.getStringExtra("type");
            if ("NetworkNotAvailable".equals(type))
                offlineMsg.setVisibility(View.VISIBLE);
            else if ("NetworkAvailable".equals(type))
                offlineMsg.setVisibility(View.GONE);

        }
    };

    @Override
    public void onDestroy() {
        // Flushes queued Mixpanel events before the receivers are unregistered; both must have
        // been registered in onCreate, or unregistering throws.
        if (mixpanel != null)
            mixpanel.flush();
        unregisterReceiver(mMessageReceiver);
        unregisterReceiver(mCommentReceiver);
        super.onDestroy();
    }

    /**
     * Requires sPost to be set, since the footer and the mark-read call both read it. If
     * PostInitializer throws, an empty Fragment is committed so the transaction still succeeds.
     */
    public void draw() {
        try {
            frag = postInitializer.getPostFragment(sPost);
        } catch (Exception e) {
            frag = new Fragment();
            e.printStackTrace();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The commit is asynchronous; initCommomViews then looks up footer views on the activity,
        // and several of them are null-checked for that reason.
        fragmentManager.beginTransaction().replace(R.id.fragment, frag).commit();
        initCommomViews();

        try {
            // Marks the post read by feed id; the result is only logged, and any exception thrown
            // while sending is caught.
            LibRestClient.getRouteService().setMarkRead(sPost.getFeed_id(), new Callback<AuthToken>() {
                public void success(AuthToken authTokens, Response response) {
                    System.out.println("Mark Read");
                }

                public void failure(RetrofitError error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Returns to HomeActivity when the page was opened from a share, then finishes.
        if (fromShare) {
            Intent in = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(in);
        }
        finish();
    }

    /**
     * The three PostFragment callbacks are left empty, so those interactions do nothing here.
     */
    @Override
    public void onInitiatorClick(FeedPost feed) {

    }

    @Override
    public void onCommentClick(FeedPost feed) {

    }

    @Override
    public void onDetailClick(FeedPost feed) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the application when this screen is in the foreground, paired with activityPaused
        // in onPause.
        FirstMyleApp.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FirstMyleApp.activityPaused();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, the post id is taken from the post_id extra first and otherwise from the drawn
        // post; it is then reported with the elapsed time since dateStart.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("PostActivity Dialog:" + dateStart);
            String id = "";
            if (post_id != null)
                id = post_id;
            else if (sPost.getPost_id() != null)
                id = sPost.getPost_id();
            if (id != null && !id.isEmpty()) {
                try {
                    // Report the time spent on this post before leaving
                    mixpanel.track("PostActivity TimeSpent");
                    // Both callbacks call onBackPressed once the server answers, whether the
                    // report succeeds or fails; the super call below still handles the key itself.
                    RestClient.getRouteService().timeSpent(id,
                            DateUtils.getTimeDifferenceInSecond(dateStart), new retrofit.Callback<String>() {
                                @Override
                                public void success(String s, Response response) {
                                    onBackPressed();
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    onBackPressed();
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onShareButtonClicked(String description) {
        // Uses the article stored by onSharePostClick; the create call runs in the background with
        // callBack, while the page moves to HomeActivity and finishes without waiting.
        article.setUserGivenDescription(description);
        LibRestClient.getRouteService().createBizArticle(article, callBack);
        Intent in = new Intent(context, HomeActivity.class);
        startActivity(in);
        finish();
    }

    /**
     * Sets the footer icons from the post's flags and shows each count only when it is non-zero,
     * zero-padded to two digits, so 7 shows "07" and 123 shows "123".
     */
    public void initCommomViews() {
        share = (ImageView) findViewById(R.id.share);
        comment = (ImageView) findViewById(R.id.comment);
        like = (ImageView) findViewById(R.id.like);
        overflow = (ImageView) findViewById(R.id.overflow);
        like_load = (ProgressBar) findViewById(R.id.like_load);
        share_load = (ProgressBar) findViewById(R.id.share_load);
        likes_count = (TextView) findViewById(R.id.likes_count);
        shares_count = (TextView) findViewById(R.id.shares_count);
        comments_count = (TextView) findViewById(R.id.comments_count);



        if (sPost.getLikes_flag()) {
            like.setImageResource(R.drawable.ic_action_heart);
        }
        if (sPost.getAction_taken_flag()) {
            share.setImageResource(R.drawable.icon_shareactive);
        }
        if (sPost.getComments_flag()) {
            comment.setImageResource(R.drawable.ic_commentactive);
        }

        if (sPost.getLikes_count() != 0 && likes_count != null) {
            likes_count.setVisibility(View.VISIBLE);
            likes_count.setText(String.format("%02d", sPost.getLikes_count()));
        }
        if (sPost.getAction_taken_count() != 0 && shares_count != null) {
            shares_count.setVisibility(View.VISIBLE);
            shares_count.setText(String.format("%02d", sPost.getAction_taken_count()));
        }
        if (sPost.getComments_count() != 0 && comments_count != null) {
            comments_count.setVisibility(View.VISIBLE);
            comments_count.setText(String.format("%02d", sPost.getComments_count()));
        }

        if (like != null) {
            like.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A like is sent only when the post isn't liked yet and the stored network
                    // flag is true; the icon is swapped for a spinner until the call returns.
                    if (!sPost.getLikes_flag() && LibSharedPref.getBooleanValue("isNetworkAvailable")) {
                        like.setVisibility(View.GONE);
                        like_load.setVisibility(View.VISIBLE);
                        LibRestClient.getRouteService().FeedLike(sPost.getFeed_id(), "Like", new Callback<AuthToken>() {
                            public void success(AuthToken authtoken, Response response) {

                                // On success the heart stays filled and stops taking clicks, and
                                // the local count and flag are updated, so 4 likes become "05".
                                like.setImageResource(R.drawable.ic_action_heart);
                                like.setClickable(false);

                                User u = new User();
                                u.setId(LibSharedPref.getStringValue("USER_ID"));
                                like.setVisibility(View.VISIBLE);
                                like_load.setVisibility(View.GONE);
                                sPost.add_likes();
                                sPost.setLikes_flag(true);
                                likes_count.setVisibility(View.VISIBLE);
                                likes_count.setText(String.format("%02d", sPost.getLikes_count()));
                                LibShowToast.setText("Added to Favourite");
                            }

                            public void failure(RetrofitError error) {
                                System.out.println(error);
                                // On failure the spinner is replaced by the icon again and the
                                // like state is unchanged, so the user can tap again.
                                like.setVisibility(View.VISIBLE);
                                like_load.setVisibility(View.GONE);
                                LibShowToast.setText("Failed to add to Favourite. Try Again Later");
                            }
                        });
                        // The analytics event is sent when the like is tapped, before the server's
                        // answer arrives.
                        GoogleAnalyticsTracker.tracker().send(new HitBuilders.EventBuilder()
                                .setCategory("feed")
                                .setAction("like")
                                .setLabel("post")
                                .build());
                    }
                }
            });
        }
        if (share != null) {
            share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (LibSharedPref.getBooleanValue("isNetworkAvailable")) {
                        // Share and Announce posts go straight to the external share; other types
                        // get a menu with an external share ("sharevia") and an in-app quoted
                        // share ("sharewithquote").
                        if (!sPost.getType().equals("Share") && !sPost.getType().equals("Announce")) {
                            PopupMenu popup = new PopupMenu(context, v);
                            popup.getMenuInflater().inflate(R.menu.share_menu, popup.getMenu());
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {
                                    if (item.getItemId() == R.id.sharevia) {
                                        try{
                                            // Wrapped because getPostInfo can return an empty
                                            // list, which makes the SHARE branch throw.
                                            listener.onClick(ActionEnums.SHARE, sPost);
                                        }catch (Exception e){
                                            System.out.println("Error :"+e);
                                        }
                                    } else if (item.getItemId() == R.id.sharewithquote) {
                                        // The quoted share records the original post id on the
                                        // shared article before the listener builds the share
                                        // screen.
                                        bizArticle.setCallingPostId(sPost.getPost_id());
                                        listener.onSharePostClick(sPost, bizArticle);
                                    }
                                    return true;
                                }
                            });
                            popup.show();
                        } else {
                            try{
                                listener.onClick(ActionEnums.SHARE, sPost);
                            }catch (Exception e){
                                System.out.println("Error :"+e);
                            }

                        }
                        GoogleAnalyticsTracker.tracker().send(new HitBuilders.EventBuilder()
                                .setCategory("feed")
                                .setAction("share")
                                .setLabel("post")
                                .build());
                    }

                }
            });
        }
        if (comment != null) {
            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LibSharedPref.getBooleanValue("isNetworkAvailable")) {
                        // Opens the comment screen with the feed id and the current like state;
                        // comment changes made elsewhere come back through mCommentReceiver.
                        Intent intent = new Intent(PostActivity.this, CommentActivity.class);
                        intent.putExtra("feed_id", sPost.getFeed_id());
                        intent.putExtra("likes_count", sPost.getLikes_count());
                        intent.putExtra("likes_flag", sPost.getLikes_flag());
                        startActivity(intent);
                    }

                }
            });
        }

        if (overflow != null) {
            overflow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The overflow menu opens only when the stored network flag says the device is
                    // online.
                    if (LibSharedPref.getBooleanValue("isNetworkAvailable"))
                        showFilterPopup(v);
                }
            });
        }
    }

    private void showFilterPopup(View v) {
        // The owner check compares the publisher id with USER_ID, defaulting to empty, and only
        // the owner gets the menu that includes Delete.
        PopupMenu popup = new PopupMenu(this, v);
        // Inflate our menu resource into the PopupMenu's Menu
        if (sPost.getPublisher() != null && sPost.getPublisher().getPublisher_id().equals(LibSharedPref.getStringValue("USER_ID", ""))) {
            popup.getMenuInflater().inflate(R.menu.list_item_overflow_with_delete, popup.getMenu());
        } else {
            popup.getMenuInflater().inflate(R.menu.list_item_overflow, popup.getMenu());
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // The branch is chosen by the item's visible title, so menu titles must read
                // exactly "Delete", "Block" or "Mute"; any other title returns false.
                switch (item.getTitle().toString()) {
                    case "Delete":
                        try {
                            LibRestClient.getRouteService().FeedDelete(sPost.getFeed_id(), new Callback<AuthToken>() {
                                public void success(AuthToken authtoken, Response response) {
                                    // After a successful delete, the feed id and type "Delete" are
                                    // broadcast so other screens can drop the post; neither
                                    // receiver here acts on that type.
                                    Intent intent = new Intent("com.norsavel.firstmyle.consumer1");
                                    intent.putExtra("post_id", sPost.getFeed_id());
                                    intent.putExtra("type", "Delete");
                                    sendBroadcast(intent);
                                    try {
                                        ((Activity) context).finish();
                                    } catch (ClassCastException cce) {
                                        cce.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                public void failure(RetrofitError error) {
                                    System.out.println(error);
                                    LibShowToast.setText("Failed. Try Again Later");
                                }
                            });
                            return true;
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    case "Block":
                        // Block and Mute only show a toast with the result, and the page stays
                        // open.
                        LibRestClient.getRouteService().FeedBlock(sPost.getFeed_id(),
                                new Callback<AuthToken>() {
                                    public void success(AuthToken authtoken, Response response) {
                                        LibShowToast.setText("Blocked.");
                                    }

                                    public void failure(RetrofitError error) {
                                        System.out.println(error);
                                        LibShowToast.setText("Failed. Try Again Later");
                                    }
                                });
                        return true;
                    case "Mute":
                        LibRestClient.getRouteService().FeedMute(sPost.getFeed_id(),
                                new Callback<AuthToken>() {
                                    public void success(AuthToken authtoken, Response response) {
                                        LibShowToast.setText("Muted.");
                                    }

                                    public void failure(RetrofitError error) {
                                        System.out.println(error);
                                        LibShowToast.setText("Failed. Try Again Later");
                                    }
                                });
                        return true;
                    default:
                        return false;
                }
            }
        });

        popup.show();
    }

    private void addCommentInFeed(String post_id, Reply reply) {
        // Only a reply for this feed id is applied. The footer shows the new count.
        if (sPost.getFeed_id().equals(post_id)) {
            sPost.updateComments(reply);
            sPost.add_comment();
            sPost.setComments_flag(true);

            comments_count.setVisibility(View.VISIBLE);
            comments_count.setText(String.format("%02d", sPost.getComments_count()));
        }
    }

    /**
     * Looks for the reply whose getComment() value equals the given id; the loop breaks right
     * after the removal, so the list is not iterated after it changes.
     */
    private void deleteCommentInFeed(String post_id, String comment_id) {
        if (sPost.getFeed_id().equals(post_id)) {
            ArrayList<Reply> Comments = sPost.getComments();
            for (Reply reply : Comments) {
                if (reply.getComment().equals(comment_id)) {
                    Comments.remove(reply);

                    sPost.remove_comment();
                    // Once the list is empty the commented flag is cleared; a count that falls to
                    // 0 also hides the count label.
                    if (Comments.size() == 0)
                        sPost.setComments_flag(false);

                    comments_count.setVisibility(sPost.getComments_count() != 0 ? View.VISIBLE : View.GONE);
                    comments_count.setText(String.format("%02d", sPost.getComments_count()));

                    break;
                }
            }

        }
    }

    /**
     * Collects replies returned by the posting callback below, and is created on first use.
     */
    private ArrayList<Reply> user_comments;

    /**
     * Result handler for createBizArticle in onShareButtonClicked; it shows toasts through the
     * static context, because this page has already finished when the answer arrives.
     */
    private final Callback<RetroResponse> callBack = new Callback<RetroResponse>() {
        public void success(RetroResponse retroResponse, Response response) {
            Toast.makeText(context, "Successfully Published", Toast.LENGTH_SHORT).show();
        }

        public void failure(RetrofitError error) {
            Toast.makeText(context, "Internet Error::Can't be Published", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * On success it records the reply, dismisses the progress dialog and marks the footer as
     * commented; on failure it dismisses the dialog and shows an error toast.
     */
    private final Callback<Reply> callback = new Callback<Reply>() {
        @Override
        public void success(Reply reply, Response response) {
            try {
                if (user_comments == null)
                    user_comments = new ArrayList<Reply>();
                user_comments.add(reply);
                progress.dismiss();
                sPost.add_comment();
                sPost.setComments_flag(true);
                comment.setImageResource(R.drawable.ic_commentactive);
                comments_count.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "Commented Successfully", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            progress.dismiss();
            Toast.makeText(getApplicationContext(), "Internet Error:Comment Can't be posted", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Returns [title, thumbnail URL], taken from the first section in the order Ask, Article,
     * CivicNews, Event, Promotion, Recommendation that has a non-null title. For example, an
     * Article titled "T" with no image_urls gives ["T", null]. A Say post gives ["", thumb], a
     * Poll [title, null], an Announce its title and thumb, a Share those of the post it shares. A
     * null post or no match gives an empty list.
     */
    private static ArrayList<String> getPostInfo(FeedPost feedPost) {
        ArrayList<String> title_url = new ArrayList<>();
        if (feedPost != null) {
            if (feedPost.getAsk() != null && feedPost.getAsk().getTitle() != null) {
                title_url.add(0, feedPost.getAsk().getTitle());
                if (feedPost.getAsk().getImage_urls() != null)
                    title_url.add(1, feedPost.getAsk().getImage_urls().getThumb_url());
                else
                    title_url.add(1, null);
            } else if (feedPost.getArticle() != null && feedPost.getArticle().getTitle() != null) {
                title_url.add(0, feedPost.getArticle().getTitle());
                if (feedPost.getArticle().getImage_urls() != null)
                    title_url.add(1, feedPost.getArticle().getImage_urls().getThumb_url());
                else
                    title_url.add(1, null);
            } else if (feedPost.getCivic_news() != null && feedPost.getCivic_news().getTitle() != null) {
                title_url.add(0, feedPost.getCivic_news().getTitle());
                if (feedPost.getCivic_news().getImage_urls() != null)
                    title_url.add(1, feedPost.getCivic_news().getImage_urls().getThumb_url());
                else
                    title_url.add(1, null);
            } else if (feedPost.getEvent() != null && feedPost.getEvent().getTitle() != null) {
                title_url.add(0, feedPost.getEvent().getTitle());
                if (feedPost.getEvent().getImage_urls() != null)
                    title_url.add(1, feedPost.getEvent().getImage_urls().getThumb_url());
                else
                    title_url.add(1, null);
            } else if (feedPost.getPromotion() != null && feedPost.getPromotion().getTitle() != null) {
                title_url.add(0, feedPost.getPromotion().getTitle());
                if (feedPost.getPromotion().getImage_urls() != null)
                    title_url.add(1, feedPost.getPromotion().getImage_urls().getThumb_url());
                else
                    title_url.add(1, null);
            } else if (feedPost.getRecommendation() != null && feedPost.getRecommendation().getTitle() != null) {
                title_url.add(0, feedPost.getRecommendation().getTitle());
                if (feedPost.getRecommendation().getImage_urls() != null)
                    title_url.add(1, feedPost.getRecommendation().getImage_urls().getThumb_url());
                else
                    title_url.add(1, null);
            } else if (feedPost.getSay() != null) {
                title_url.add(0, "");
                if (feedPost.getSay().getImage_urls() != null)
                    title_url.add(1, feedPost.getSay().getImage_urls().getThumb_url());
                else
                    title_url.add(1, null);
            } else if (feedPost.getPoll() != null) {
                title_url.add(0, feedPost.getPoll().getTitle());
                title_url.add(1, null);
            } else if (feedPost.getAnnounce() != null) {
                title_url.add(0, feedPost.getAnnounce().getTitle());
                title_url.add(1, feedPost.getAnnounce().getImage_urls() != null ? feedPost.getAnnounce().getImage_urls().getThumb_url() : null);
            } else if (feedPost.getShare() != null) {
                // A Share post is resolved through the post it shares, so a chain of shares
                // recurses to the first non-share post, and a null inner post yields an empty
                // list.
                return getPostInfo(feedPost.getShare().getPost());
            }
        }
        return title_url;
    }

    /**
     * Applies comment changes made on other screens: "AddComment" carries a Gson-encoded reply,
     * "DeleteComment" a comment id, and both carry the feed id in "post_id".
     */
    private BroadcastReceiver mCommentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String type = intent.getStringExtra("type");
            System.out.println("PostActivity reiceiver");
            if ("AddComment".equals(type)) {
                System.out.println("inside add comment");
                // The reply arrives as JSON and is parsed here before it is matched against the
                // shown post's feed id.
                Reply reply = new Gson().fromJson(intent.getStringExtra("reply"), Reply.class);
                addCommentInFeed(intent.getStringExtra("post_id"), reply);
            } else if ("DeleteComment".equals(type)) {
                System.out.println("inside delete comment");
                deleteCommentInFeed(intent.getStringExtra("post_id"), intent.getStringExtra("comment"));
            }

        }
    };
}
