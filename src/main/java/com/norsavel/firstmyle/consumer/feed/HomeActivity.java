/*
 * Runs the signed-in home screen. A toolbar tab row switches a two-page ViewPager between the
 * "Around" and "Me" feeds. A navigation drawer built from an expandable list opens profile,
 * interests, groups, neighbourhood, invite, notification and logout actions. A search bar can
 * slide in and replace the pager with search results. Feed actions go to the static listener,
 * which starts other screens through static fields that onCreate fills in, so onCreate must run
 * before any feed callback. Sharing takes two steps: onSharePostFragment keeps the article and
 * shows a preview fragment, then onShareButtonClicked publishes it.
 */
package com.norsavel.firstmyle.consumer.feed;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.IconTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norsavel.firstmyle.consumer.FirstMyleApp;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.comments.CommentActivity;
import com.norsavel.firstmyle.consumer.detail_page.BusinessDetailActivity;
import com.norsavel.firstmyle.consumer.detail_page.ConsumerDetailActivity;
import com.norsavel.firstmyle.consumer.detail_page.InviteFriends;
import com.norsavel.firstmyle.consumer.detail_page.NeighborhoodProfilePage;
import com.norsavel.firstmyle.consumer.fragment.SearchFragment;
import com.norsavel.firstmyle.consumer.home.About;
import com.norsavel.firstmyle.consumer.home.AuxMainActivity;
import com.norsavel.firstmyle.consumer.home.GroupsActivity;
import com.norsavel.firstmyle.consumer.home.InterestFollowTopicsActivity;
import com.norsavel.firstmyle.consumer.home.MainActivity;
import com.norsavel.firstmyle.consumer.home.ProfileLocation;
import com.norsavel.firstmyle.consumer.home.ProfilePage;
import com.norsavel.firstmyle.consumer.home.SignUpProfilePage;
import com.norsavel.firstmyle.consumer.model.InviteContent;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle.consumer.utils.ShareUtils;
import com.norsavel.firstmyle.consumer.utils.SharedPref;
import com.norsavel.firstmyle.consumer.utils.ShowToast;
import com.norsavel.firstmyle.consumer.utils.Utils;
import com.norsavel.firstmyle_lib.create_post.model.RetroResponse;
import com.norsavel.firstmyle_lib.feed.FeedInitializer;
import com.norsavel.firstmyle_lib.feed.fragment.LibFeedFragment;
import com.norsavel.firstmyle_lib.feed.fragment.ShareFragment;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.summary_view.ArticleSummary;
import com.norsavel.firstmyle_lib.feed.summary_view.AskSummary;
import com.norsavel.firstmyle_lib.feed.summary_view.CivicProblemSummary;
import com.norsavel.firstmyle_lib.feed.summary_view.EventSummary;
import com.norsavel.firstmyle_lib.feed.summary_view.GroupSummary;
import com.norsavel.firstmyle_lib.feed.summary_view.NewsLetterSummary;
import com.norsavel.firstmyle_lib.feed.summary_view.NotificationSummary;
import com.norsavel.firstmyle_lib.feed.summary_view.PokeSummary;
import com.norsavel.firstmyle_lib.feed.summary_view.PollSummary;
import com.norsavel.firstmyle_lib.feed.summary_view.PostSummary;
import com.norsavel.firstmyle_lib.feed.summary_view.PromotionSummary;
import com.norsavel.firstmyle_lib.feed.summary_view.RecommendationSummary;
import com.norsavel.firstmyle_lib.feed.summary_view.SaySummary;
import com.norsavel.firstmyle_lib.feed.summary_view.ShareSummary;
import com.norsavel.firstmyle_lib.feed.summary_view.TransactSummary;
import com.norsavel.firstmyle_lib.feed.views.PostView;
import com.norsavel.firstmyle_lib.gcm.GCMRegisterUtils;
import com.norsavel.firstmyle_lib.model.AuthToken;
import com.norsavel.firstmyle_lib.model.BizArticle;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.ActionEnums;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;
import com.norsavel.firstmyle_lib.utils.LibShowToast;
import com.norsavel.firstmyle_lib.utils.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomeActivity extends AppCompatActivity implements LibFeedFragment.OnFragmentInteractionListener, ShareFragment.OnButtonClick {
    /**
     * Single action handler handed to both feeds through FeedInitializer and to any summary view
     * built for a share preview. Because it is static, it reaches the screen only through the
     * static fields context, hashMap, fragManager and article, all of which onCreate assigns. Each
     * branch builds an Intent for the matching screen and starts it with HomeActivity.context.
     */
    private static final PostView.ActionClickListener listener = new PostView.ActionClickListener() {
        @Override
        public void onClick(final ActionEnums action, final FeedPost sPost) {
            Log.d("action", String.valueOf(action));
            // Each case ends with a break, including those inside try and catch blocks, and a
            // break there leaves the whole switch. An exception caught in one case therefore never
            // falls through into the next case.
            switch (action) {
                case DETAIL:
                    try {
                        System.out.println("details spost type :" + sPost.getType());
                        System.out.println("details spost id :" + sPost.getFeed_id());
                        // DETAIL serialises the whole post with Gson under "sPost", so
                        // PostActivity must parse that JSON back into the same FeedPost shape.
                        // onDetailClick uses the same key.
                        final Intent in = new Intent(HomeActivity.context, PostActivity.class);
                        in.putExtra("sPost", new Gson().toJson(sPost));
                        HomeActivity.context.startActivity(in);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                case CREATE: {
                    System.out.println("HomeActivty create");
                    // CREATE also sends the full post as "sPost", but it has no try block, so a
                    // Gson failure here is not caught inside the listener.
                    final Intent in = new Intent(HomeActivity.context, CreatePostPage.class);
                    in.putExtra("sPost", new Gson().toJson(sPost));
                    HomeActivity.context.startActivity(in);
                    break;
                }
                case COMMENT:
                    try {
                        System.out.println("Comment");
                        // COMMENT sends only the feed id and the current like count and flag, not
                        // the full post, so the comment screen starts from this like state.
                        final Intent in = new Intent(HomeActivity.context, CommentActivity.class);
                        in.putExtra("feed_id", sPost.getFeed_id());
                        in.putExtra("likes_count", sPost.getLikes_count());
                        in.putExtra("likes_flag", sPost.getLikes_flag());
                        HomeActivity.context.startActivity(in);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                case SUMMARY_COMMENT_BLOCK:
                    try {
                        // Same extras as COMMENT, but guarded: a post with a null or empty feed id
                        // does nothing.
                        if (sPost.getFeed_id() != null && !sPost.getFeed_id().isEmpty()) {
                            final Intent in = new Intent(HomeActivity.context, CommentActivity.class);
                            in.putExtra("feed_id", sPost.getFeed_id());
                            in.putExtra("likes_count", sPost.getLikes_count());
                            in.putExtra("likes_flag", sPost.getLikes_flag());
                            HomeActivity.context.startActivity(in);
                            break;
                        }
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                case PUBLISHER:
                    try {
                        // Only the exact type "Business" opens the business page. Any other
                        // publisher type, including "Location", opens the consumer page with the
                        // same "id" extra. A null type or publisher throws inside the try and is
                        // only printed.
                        if (sPost.getPublisher().getType().equals("Business")) {
                            // The Intent is built on the application context but started from the
                            // activity context, so it needs no NEW_TASK flag.
                            final Intent in = new Intent(HomeActivity.context.getApplicationContext(), BusinessDetailActivity.class);
                            in.putExtra("id", sPost.getPublisher().getPublisher_id());
                            HomeActivity.context.startActivity(in);
                            break;
                        } else {
                            final Intent in = new Intent(HomeActivity.context.getApplicationContext(), ConsumerDetailActivity.class);
                            System.out.println("HomeActivity id :" + sPost.getPublisher().getPublisher_id());
                            in.putExtra("id", sPost.getPublisher().getPublisher_id());
                            HomeActivity.context.startActivity(in);
                            break;
                        }
                    } catch (Exception e) {
                        System.out.println("Error :" + e);
                        break;
                    }
                case MENTION:
                    // Expects the post to carry a recommendation. The mentioned business opens
                    // only when a mention exists with a non-empty id; otherwise the case only
                    // logs.
                    if (sPost.getRecommendation().getMentions() != null && !sPost.getRecommendation().getMentions().getId().isEmpty()) {
                        final Intent in = new Intent(HomeActivity.context.getApplicationContext(), BusinessDetailActivity.class);
                        in.putExtra("id", sPost.getRecommendation().getMentions().getId());
                        HomeActivity.context.startActivity(in);
                        break;
                    } else {
                        System.out.println("Mentions Id not found");
                        break;
                    }
                case SUBJECT:
                    // The notification's subject class picks the target. "Business" and "User"
                    // open a detail page keyed by "id", while "Post" opens PostActivity keyed by
                    // "post_id", not by the "sPost" JSON that DETAIL uses. Calling equals on the
                    // literal lets a null class fall through to the final break without doing
                    // anything.
                    final String subjectClass = sPost.getNotification_subject_class();
                    final String subjectId = sPost.getNotification_subject_post_id();
                    if ("Business".equals(subjectClass)) {
                        final Intent in = new Intent(HomeActivity.context.getApplicationContext(), BusinessDetailActivity.class);
                        in.putExtra("id", subjectId);
                        HomeActivity.context.startActivity(in);
                        break;
                    } else if ("User".equals(subjectClass)) {
                        final Intent in = new Intent(HomeActivity.context.getApplicationContext(), ConsumerDetailActivity.class);
                        in.putExtra("id", subjectId);
                        HomeActivity.context.startActivity(in);
                        break;
                    } else if ("Post".equals(subjectClass)) {
                        final Intent in = new Intent(HomeActivity.context.getApplicationContext(), PostActivity.class);
                        in.putExtra("post_id", subjectId);
                        HomeActivity.context.startActivity(in);
                        break;
                    }
                    break;
                case PREDICATE:
                    // Mirrors SUBJECT exactly, but reads the notification's predicate class and id
                    // instead.
                    final String predicateClass = sPost.getNotification_predicate_class();
                    final String predicateId = sPost.getNotification_predicate_post_id();
                    if ("Business".equals(predicateClass)) {
                        final Intent in = new Intent(HomeActivity.context.getApplicationContext(), BusinessDetailActivity.class);
                        in.putExtra("id", predicateId);
                        HomeActivity.context.startActivity(in);
                        break;
                    } else if ("User".equals(predicateClass)) {
                        final Intent in = new Intent(HomeActivity.context.getApplicationContext(), ConsumerDetailActivity.class);
                        in.putExtra("id", predicateId);
                        HomeActivity.context.startActivity(in);
                        break;
                    } else if ("Post".equals(predicateClass)) {
                        final Intent in = new Intent(HomeActivity.context.getApplicationContext(), PostActivity.class);
                        in.putExtra("post_id", predicateId);
                        HomeActivity.context.startActivity(in);
                        break;
                    }
                    break;
                case SHARE:
                    // Only posts with a non-empty post id and a title and thumbnail from
                    // getPostInfo can be shared. Any other post does nothing.
                    if (sPost.getPost_id() != null && !sPost.getPost_id().isEmpty() && getPostInfo(sPost).size() > 1) {
                        // Arguments in order: the thumbnail URL (index 1) third, then the title
                        // (index 0) sixth and the thumbnail URL again seventh, then the stored
                        // user id, name and image. getPostInfo is rebuilt for each argument; it
                        // only reads the post, so every call gives the same list.
                        ShareUtils.triggerShareIntentWithoutFirstMyle(HomeActivity.context, null, getPostInfo(sPost).get(1), "POST", sPost.getPost_id(),
                                getPostInfo(sPost).get(0), getPostInfo(sPost).get(1), LibSharedPref.getStringValue("USER_ID"), LibSharedPref.getStringValue("NAME"), LibSharedPref.getStringValue("IMAGE"));
                        break;
                    }
                    break;
                case NEIGHBOURHOOD:
                    // Only "Location" publishers open a neighbourhood page, with getPublisher_id()
                    // as PUBLISHER passes.
                    if (sPost.getPublisher().getType().equals("Location")) {
                        final Intent in = new Intent(HomeActivity.context.getApplicationContext(), NeighborhoodProfilePage.class);
                        in.putExtra("id", sPost.getPublisher().getPublisher_id());
                        HomeActivity.context.startActivity(in);
                        break;
                    }
                    break;
                default:
                    // Any action without a case, or one added to ActionEnums later, only shows a
                    // toast naming it.
                    LibShowToast.setText("Clicked => " + action);
                    break;
            }
        }

        @Override
        public void onSharePostFragment(final FeedPost sPost, final BizArticle bizArticle) {
            System.out.println("Home Activity");
            HomeActivity.article = bizArticle;
            // The post type string is looked up in the same map the feeds use. An unmapped type
            // gets no preview and no message.
            final Class<? extends PostSummary> cls = hashMap.get(sPost.getType());
            if (cls != null) {
                PostSummary inf = null;
                try {
                    // Each mapped summary class is created by reflection, so it needs an
                    // accessible no-argument constructor.
                    inf = cls.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // The preview is given the same static listener, so taps inside it go through the
                // same dispatch as taps in the feeds.
                final View view = inf.getView(HomeActivity.context, sPost, HomeActivity.listener);
                // The preview inside the share fragment is for display only, so its publish button
                // is hidden.
                final Button button = (Button)view.findViewById(R.id.publishbutton);
                if (button != null) {
                    button.setVisibility(View.GONE);
                }
                if (view != null) {
                    final ShareFragment shareFragment = new ShareFragment();
                    shareFragment.setPostView(view);
                    // The fragment replaces whatever is in R.id.sharefragment and goes on the back
                    // stack as "Share". Either Back or the popBackStack in onShareButtonClicked
                    // removes it again.
                    HomeActivity.fragManager.beginTransaction().replace(R.id.sharefragment, shareFragment).addToBackStack("Share").commit();
                }
                else {
                    Toast.makeText(HomeActivity.context, "Can't be Shared", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    private LinearLayout LL_search;
    private SearchView searchView;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private LinearLayout mDrawerLinear;
    private ExpandableListView expandableListView;
    private ExpandableListAdapter expandableListAdapter;
    /**
     * True while the search bar is shown. The search icon sets it, and the back arrow and
     * onBackPressed clear it. onBackPressed reads it to choose between closing search and leaving
     * the screen.
     */
    private boolean searchAnimationState;
    /**
     * Container for search results, made visible in place of the pager while a search is shown.
     */
    private FrameLayout fragment;
    private ViewPager pager;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Pager pages, with Around at index 0 and Me at index 1, read by ViewPagerAdapter.getItem.
     */
    private Fragment[] frags;
    private ListView listView;
    /**
     * Static so the static listener and the adapter can start screens. It holds this activity from
     * onCreate onward.
     */
    private static Context context;
    /**
     * Static so the static listener can place the share fragment.
     */
    private static FragmentManager fragManager;
    /**
     * Article waiting to be published; onSharePostFragment sets it and onShareButtonClicked sends
     * it.
     */
    private static BizArticle article;
    /**
     * Map from post type string to the summary view class that renders it. Filled in onCreate,
     * then shared with both feeds and with onSharePostFragment.
     */
    private static HashMap<String, Class<? extends PostSummary>> hashMap;
    private ProgressDialog progressDialog;
    private Bitmap bitmap;
    private String dateStart;
    private SimpleDateFormat dateFormat;
    private static Intent in;
    /**
     * Analytics client created in onCreate. Callbacks use it for timed events and tracking, and
     * onDestroy flushes it.
     */
    private static MixpanelAPI mixpanel;
    /**
     * Starts with the search bar closed and no bitmap.
     */
    public HomeActivity() {
        super();
        this.searchAnimationState = false;
        this.bitmap = null;
        this.dateStart = "";
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The drawer toggle handles the home icon first. Any other item closes the drawer and then
     * goes to default handling. If the toggle was never created, the exception is printed and
     * default handling still runs.
     */
    public boolean onOptionsItemSelected(final MenuItem item) {
        try {
            if (this.mDrawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
            this.mDrawerLayout.closeDrawer(this.mDrawerLinear);
        } catch (Exception e) {
            System.out.println("HomeActivity :OptionMenu");
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the analytics events still queued before the screen goes away.
     */
    public void onDestroy() {
        if (mixpanel != null) {
            mixpanel.flush();
        }
        super.onDestroy();
    }

    /**
     * Sets up, in order: the static context, fragment manager and analytics client that later
     * callbacks rely on; then the drawer header, footer and list; then the type map and the two
     * feeds; then the toolbar tabs, search bar and pager; and finally the stored screen size.
     */
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        HomeActivity.context = this;
        fragManager = this.getSupportFragmentManager();
        mixpanel = MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN");
        final Toolbar mainToolBar = (Toolbar)this.findViewById(R.id.toolbar);
        mainToolBar.setTitle("");
        this.LL_search = (LinearLayout)this.findViewById(R.id.LL_search);
        final ImageView back_arrow = (ImageView)this.findViewById(R.id.back_arrow);
        this.searchView = (SearchView)this.findViewById(R.id.search_view);
        this.searchView.clearFocus();
        this.mDrawerLinear = (LinearLayout)this.findViewById(R.id.drawer_list_layout);
        this.expandableListView = (ExpandableListView)this.findViewById(R.id.drawer_list_item);
        this.expandableListView.setGroupIndicator(null);
        final View footerView = this.getLayoutInflater().inflate(R.layout.drawer_logo_layout, null, false);
        // Stored profile image URL; an empty value skips loading, so the header keeps whatever
        // image the layout gives it.
        final String imageUrl = LibSharedPref.getStringValue("IMAGE", "");
        System.out.println("ImageUrl: " + imageUrl);
        try {
            if (!imageUrl.isEmpty()) {
                // With the network flag set, the image is loaded past both the memory and network
                // caches so a changed photo shows. Offline, only a cached copy is used, and the
                // placeholder stays if none exists.
                if (LibSharedPref.getBooleanValue("isNetworkAvailable")) {
                    Picasso.with(this.getApplicationContext()).load(imageUrl).noFade().memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.icon_profileimage).into((ImageView)this.findViewById(R.id.list_item_image));
                }
                else {
                    Picasso.with(this.getApplicationContext()).load(imageUrl).noFade().networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.icon_profileimage).into((ImageView)this.findViewById(R.id.list_item_image));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView)this.findViewById(R.id.text)).setText(LibSharedPref.getStringValue("NAME", ""));
        this.findViewById(R.id.editProfile).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                HomeActivity.this.startActivity(new Intent(HomeActivity.this, SignUpProfilePage.class));
                HomeActivity.this.mDrawerLayout.closeDrawer(HomeActivity.this.mDrawerLinear);
            }
        });
        this.findViewById(R.id.pubLayout).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                System.out.println("headview clicked");
                // The Intent is always built but started only when a user id is stored. The drawer
                // closes either way.
                final Intent in = new Intent(HomeActivity.this, ConsumerDetailActivity.class);
                in.putExtra("id", LibSharedPref.getStringValue("USER_ID", ""));
                if (!LibSharedPref.getStringValue("USER_ID", "").isEmpty()) {
                    HomeActivity.this.startActivity(in);
                }
                HomeActivity.this.mDrawerLayout.closeDrawer(HomeActivity.this.mDrawerLinear);
            }
        });
        // An empty view goes in as the first footer, ahead of the logo. The logo footer is added
        // with no data and as not selectable, so it does not act as a list item, but its own click
        // listener below still opens About.
        this.expandableListView.addFooterView(new View(HomeActivity.context));
        this.expandableListView.addFooterView(footerView, null, false);
      	// The drawer layout is looked up here. The header click listeners above only read it when
      	// clicked, which is after onCreate has finished.
      	this.mDrawerLayout = (DrawerLayout)this.findViewById(R.id.drawer_layout);
        footerView.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View arg0) {
                HomeActivity.this.startActivity(new Intent(HomeActivity.this, About.class));
                HomeActivity.this.mDrawerLayout.closeDrawer(HomeActivity.this.mDrawerLinear);
            }
        });
        try {
            // GroupClickListener returns true for every group except 2, which stops those rows
            // from expanding. ChildClickListener handles the three neighbourhood children under
            // group 2.
            this.expandableListView.setOnGroupClickListener(new GroupClickListener());
            this.expandableListView.setOnChildClickListener(new ChildClickListener());
            // Opening or closing the drawer invalidates the options menu, so onCreateOptionsMenu
            // runs again for the new state.
            this.mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer_with_logo, R.string.app_name, R.string.app_name) {
                public void onDrawerClosed(final View view) {
                    HomeActivity.this.invalidateOptionsMenu();
                }

                public void onDrawerOpened(final View drawerView) {
                    HomeActivity.this.invalidateOptionsMenu();
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // syncState matches the toolbar icon to the drawer's current open or closed state.
            // Registering the toggle as the drawer listener lets it follow slides and run the open
            // and close overrides above.
            this.mDrawerToggle.syncState();
            this.mDrawerLayout.setDrawerListener(this.mDrawerToggle);
            this.expandableListAdapter = new ExpandableListAdapter(HomeActivity.context);
            this.expandableListView.setAdapter(this.expandableListAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keys are the type strings that FeedPost.getType returns. "Announce" reuses SaySummary,
        // and "Group" and "GroupStatus" both use GroupSummary. A type missing here has no summary
        // class.
        HomeActivity.hashMap = new HashMap<String, Class<? extends PostSummary>>();
        HomeActivity.hashMap.put("Ask", AskSummary.class);
        HomeActivity.hashMap.put("Recommendation", RecommendationSummary.class);
        HomeActivity.hashMap.put("Say", SaySummary.class);
        HomeActivity.hashMap.put("Event", EventSummary.class);
        HomeActivity.hashMap.put("CivicNews", CivicProblemSummary.class);
        HomeActivity.hashMap.put("Article", ArticleSummary.class);
        HomeActivity.hashMap.put("Promotion", PromotionSummary.class);
        HomeActivity.hashMap.put("Transaction", TransactSummary.class);
        HomeActivity.hashMap.put("Notification", NotificationSummary.class);
        HomeActivity.hashMap.put("Announce", SaySummary.class);
        HomeActivity.hashMap.put("Share", ShareSummary.class);
        HomeActivity.hashMap.put("Newsletter", NewsLetterSummary.class);
        HomeActivity.hashMap.put("Poll", PollSummary.class);
        HomeActivity.hashMap.put("Poke", PokeSummary.class);
        HomeActivity.hashMap.put("Group", GroupSummary.class);
        HomeActivity.hashMap.put("GroupStatus", GroupSummary.class);
        // Both feeds share the listener and type map; the second is built with the extra "Me"
        // argument and the first without it.
        final FeedInitializer around = new FeedInitializer(HomeActivity.listener, HomeActivity.hashMap);
        final FeedInitializer me = new FeedInitializer(HomeActivity.listener, HomeActivity.hashMap, "Me");
        // Array order follows the tabs: the feed from the first initializer is page 0 (Around) and
        // the second is page 1 (Me).
        this.frags = new Fragment[] { around.getFeed(), me.getFeed() };
        final LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The tab row is inflated without a parent, so its layout params are set by hand before it
        // is added to the toolbar.
        final View rowView = inflater.inflate(R.layout.home_tab_layout, null, false);
        this.fragment = (FrameLayout)this.findViewById(R.id.fragment);
        // The weight of 1 lets the tab row fill the toolbar.
        rowView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        mainToolBar.addView(rowView);
        this.setSupportActionBar(mainToolBar);
        final Typeface font_el = Typeface.createFromAsset(this.getAssets(), "fonts/robotoslab_reg.ttf");
        final ImageView search = (ImageView)rowView.findViewById(R.id.search);
        final TextView tab_around = (TextView)rowView.findViewById(R.id.tab_around);
        final TextView tab_me = (TextView)rowView.findViewById(R.id.tab_me);
        // Tab taps scroll the pager with animation. The page-change listener below restyles the
        // tabs, so tab styling changes on swipes as well as taps.
        tab_around.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                HomeActivity.this.setCurrentItem(0, true);
            }
        });
        tab_me.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                HomeActivity.this.setCurrentItem(1, true);
            }
        });
        tab_around.setTypeface(font_el);
        tab_me.setTypeface(font_el);
        final IconTextView me_dot = (IconTextView)rowView.findViewById(R.id.me_dot);
        final IconTextView around_dot = (IconTextView)rowView.findViewById(R.id.around_dot);
        search.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // The search bar is made visible, then slides down from Utils.dpToPx(-100) to its
                // resting place over 400 ms, and the search field takes focus.
                HomeActivity.this.searchAnimationState = true;
                HomeActivity.this.LL_search.setVisibility(View.VISIBLE);
                final ObjectAnimator anim = ObjectAnimator.ofFloat(HomeActivity.this.LL_search, "translationY", Utils.dpToPx(-100), 0.0f);
                anim.setDuration(400L);
                anim.start();
                HomeActivity.this.searchView.requestFocus();
                // The keyboard request is posted to the view's queue so it runs after the focus
                // change has been handled, not in the middle of this click.
                HomeActivity.this.searchView.post(new Runnable() {
                    @Override
                    public void run() {
                        showSoftInputUnchecked();
                    }
                });
            }
        });
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // A submit shows the search container, hides the pager and fills R.id.fragment with the
            // query's businesses and conversations above a new feed filtered by the query. Each
            // submit replaces the previous result fragments.
            public boolean onQueryTextSubmit(final String query) {
                HomeActivity.this.fragment.setVisibility(View.VISIBLE);
                HomeActivity.this.pager.setVisibility(View.GONE);
                HomeActivity.this.searchView.clearFocus();
                // Each submit builds a new Around-style feed filtered by the query. The
                // SearchFragment reads the query from its "QUERY" argument.
                final FeedInitializer around = new FeedInitializer(HomeActivity.listener, HomeActivity.hashMap);
                around.setQueryString(query);
                HomeActivity.this.frags = new Fragment[]{around.getFeed()};
                final Bundle bundle = new Bundle();
                bundle.putString("QUERY", query);
                final SearchFragment results = new SearchFragment();
                results.setArguments(bundle);
                FragmentManager fragmentManager = HomeActivity.this.getSupportFragmentManager();
                // Both result containers are replaced in one transaction, so the business and
                // conversation results and the filtered feed change together.
                fragmentManager.beginTransaction().replace(R.id.search_results, results).replace(R.id.search_feed, around.getFeed()).commit();
                return true;
            }
            
            // Returning true here means typing alone starts no search; results appear only on
            // submit.
            public boolean onQueryTextChange(final String newText) {
                return true;
            }
        });
        // Reverses the slide, clears the query and focus, and hides the search bar and results so
        // the pager shows again. onBackPressed runs the same steps when search is open.
        back_arrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                HomeActivity.this.searchAnimationState = false;
                final ObjectAnimator anim = ObjectAnimator.ofFloat(HomeActivity.this.LL_search, "translationY", 0.0f, Utils.dpToPx(-100));
                anim.setDuration(400L);
                anim.start();
                HomeActivity.this.searchView.setQuery("", false);
                HomeActivity.this.searchView.clearFocus();
                HomeActivity.this.LL_search.setVisibility(View.GONE);
                HomeActivity.this.fragment.setVisibility(View.GONE);
                HomeActivity.this.pager.setVisibility(View.VISIBLE);
            }
        });
        // INVISIBLE keeps the dot's space so the tab row does not shift. Around starts selected.
        me_dot.setVisibility(View.INVISIBLE);
        // The pager is created here, after the search listeners that use it, which is fine because
        // those listeners run only on later clicks.
        this.pager = (ViewPager)this.findViewById(R.id.pager);
        this.pagerAdapter = new ViewPagerAdapter(this.getSupportFragmentManager());
        this.pager.setAdapter(this.pagerAdapter);
        // The selected tab is white at 14 with its dot visible; the other is opaque gray
        // 0xFFA0A0A0 at 12 with its dot hidden. Position 1 is Me, and every other position styles
        // Around as selected.
        this.pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(final int position) {
                if (position == 1) {
                    tab_around.setTextColor(0xFFA0A0A0);
                    tab_me.setTextColor(Color.WHITE);
                    tab_around.setTextSize(12.0f);
                    tab_me.setTextSize(14.0f);
                    around_dot.setVisibility(View.INVISIBLE);
                    me_dot.setVisibility(View.VISIBLE);
                }
                else {
                    tab_around.setTextColor(Color.WHITE);
                    tab_me.setTextColor(0xFFA0A0A0);
                    tab_around.setTextSize(14.0f);
                    tab_me.setTextSize(12.0f);
                    around_dot.setVisibility(View.VISIBLE);
                    me_dot.setVisibility(View.INVISIBLE);
                }
            }
        });
        try {
            // A failure while tracking or reading super properties is logged and does not stop the
            // screen from starting.
            HomeActivity.mixpanel.track("HomeActivity - onCreate ");
            System.out.println("MIX: " + HomeActivity.mixpanel.getSuperProperties());
        } catch (Exception e) {
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }
        // Screen width and height in pixels are stored as DisplayWidth and DisplayHeight so other
        // code can read them from LibSharedPref.
        final Display display = this.getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        final int width = size.x;
        final int height = size.y;
        LibSharedPref.setIntValue("DisplayWidth", width);
        LibSharedPref.setIntValue("DisplayHeight", height);
        System.out.println("POLIID :" + LibSharedPref.getStringValue("USER_ID"));
        // Copies the stored user id into POLL_ID.
        LibSharedPref.setStringValue("POLL_ID", LibSharedPref.getStringValue("USER_ID"));
        System.out.println("POLIID :" + LibSharedPref.getStringValue("POLL_ID"));
    }
    
    /**
     * Moves the pager to a page, optionally with animation; the tab taps pass true.
     */
    private void setCurrentItem(final int item, final boolean smoothScroll) {
        this.pager.setCurrentItem(item, smoothScroll);
    }
    
    /**
     * LibFeedFragment callback. An "Organization" publisher, checked through getPublisher_type
     * rather than getType, opens the business page with no extras. Any other publisher opens the
     * consumer page with the publisher serialised to JSON under "publisher".
     */
    public void onInitiatorClick(final FeedPost feed) {
        Intent in;
        if ("Organization".equals(feed.getPublisher().getPublisher_type())) {
            in = new Intent(this.getApplicationContext(), BusinessDetailActivity.class);
        }
        else {
            in = new Intent(this.getApplicationContext(), ConsumerDetailActivity.class);
            in.putExtra("publisher", new Gson().toJson(feed.getPublisher()));
        }
        this.startActivity(in);
    }
    
    /**
     * Opens the post with the feed JSON under "feed", the string "true" under "comment" and the
     * post type under "ex_feed_type".
     */
    public void onCommentClick(final FeedPost feed) {
        final Intent in = new Intent(this, PostActivity.class);
        in.putExtra("feed", new Gson().toJson(feed));
        in.putExtra("comment", "true");
        in.putExtra("ex_feed_type", feed.getType());
        this.startActivity(in);
    }
    
    /**
     * Sends the same "sPost" JSON as the listener's DETAIL case.
     */
    public void onDetailClick(final FeedPost feed) {
        final Intent in = new Intent(this, PostActivity.class);
        in.putExtra("sPost", new Gson().toJson(feed));
        this.startActivity(in);
    }

    /**
     * Calls the hidden showSoftInputUnchecked() of the input method service
     * through reflection, failing quietly if it is not available.
     */
    private void showSoftInputUnchecked() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            Method method = null;
            try {
                // Looks the method up by name and by its (int, ResultReceiver) signature; when it
                // is absent, the caught exception leaves method null and nothing happens.
                method = imm.getClass().getMethod("showSoftInputUnchecked", int.class, ResultReceiver.class);
            } catch (NoSuchMethodException e) {
            }
            if (method != null) {
                try {
                    // Called with flags 0 and no result receiver; any failure is only logged.
                    method.invoke(imm, 0, null);
                } catch (Exception e) {
                    Log.e("Home", "failed something");
                }
            }
        }
    }
    
    /**
     * Page titles for the pager: 0 is "Around", 1 is "Me", and any other position gives an empty
     * string.
     */
    private CharSequence getTitle(final int position) {
        String title = "";
        switch (position) {
            case 0: {
                title = "Around";
                break;
            }
            case 1: {
                title = "Me";
                break;
            }
        }
        return title;
    }
    
    public void onResume() {
        super.onResume();
        // The receiver is registered only between onResume and onPause, so the "new posts" hint
        // appears only while this screen is visible. The action string must match the sender's, and
        // the sender must hold the app's own signature permission.
        // The adapter refresh redraws the notification switch and the neighbourhood icons after
        // other screens may have changed them.
        this.registerReceiver(this.mMessageReceiver, new IntentFilter("com.norsavel.firstmyle.consumer"), "com.norsavel.firstmyle.consumer.permission.BROADCAST", null);
        this.expandableListAdapter.notifyDataSetChanged();
        // Paired with FirstMyleApp.activityPaused in onPause, so the app is told when this screen
        // enters and leaves the foreground.
        FirstMyleApp.activityResumed();
    }
    
    public void onPause() {
        super.onPause();
        // Undoes the registration made in onResume. Keeping the two paired matters, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        if (this.mMessageReceiver != null) {
            this.unregisterReceiver(this.mMessageReceiver);
        }
        FirstMyleApp.activityPaused();
    }
    
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        // Only a broadcast whose "type" extra is "Post" shows the refresh hint; every other type
        // is only logged.
        public void onReceive(final Context context, final Intent intent) {
            final String type = intent.getStringExtra("type");
            Log.d("GCM - type", type);
            Log.d("GCM", "Post Activity Activity");
            if ("Post".equals(type)) {
                LibShowToast.setText("New Posts. Pull down to refresh.");
            }
        }
    };
    
    /**
     * Back has three outcomes: with search open it closes search the same way the back arrow does;
     * at the root of its task it finishes; otherwise it starts AuxMainActivity in a fresh task and
     * finishes.
     */
    public void onBackPressed() {
        if (this.searchAnimationState) {
            this.searchAnimationState = false;
            final ObjectAnimator anim = ObjectAnimator.ofFloat(this.LL_search, "translationY", 0.0f, Utils.dpToPx(-100));
            anim.setDuration(400L);
            anim.start();
            this.searchView.setQuery("", false);
            this.searchView.clearFocus();
            this.LL_search.setVisibility(View.GONE);
            this.fragment.setVisibility(View.GONE);
            this.pager.setVisibility(View.VISIBLE);
        }
        else if (this.isTaskRoot()) {
            super.finish();
            System.out.println("Task Root true");
        }
        else {
            System.out.println("Task Root false");
            final Intent intent = new Intent(this, AuxMainActivity.class);
            // Together the two flags clear the current task before AuxMainActivity starts.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(intent);
            super.finish();
        }
    }
    
    /**
     * Shows a progress dialog, fetches the invite text from the server and passes it to
     * ShareUtils.triggerShareIntent. timeEvent starts a timer that the matching track call stops
     * in either callback, so the event is recorded even when the request fails. Both callbacks
     * dismiss the dialog.
     */
    public void inviteUsingShare() {
        try {
            HomeActivity.mixpanel.timeEvent("HomeActivity Invite");
            (this.progressDialog = new ProgressDialog(this)).setMessage("Getting data ...");
            this.progressDialog.show();
            RestClient.getRouteService().getInviteContent(new retrofit.Callback<InviteContent>() {
                public void success(final InviteContent inviteContent, final Response response) {
                    ShareUtils.triggerShareIntent(HomeActivity.context, inviteContent.getContent());
                    HomeActivity.mixpanel.track("HomeActivity Invite");
                    HomeActivity.this.progressDialog.dismiss();
                }

                public void failure(final RetrofitError error) {
                    error.printStackTrace();
                    HomeActivity.mixpanel.track("HomeActivity Invite");
                    HomeActivity.this.progressDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Downloads and decodes an image over a blocking connection, so it must run off the main
     * thread, where Android throws NetworkOnMainThreadException. An I/O failure returns null, and
     * decodeStream also returns null when the data is not an image. The finally block closes the
     * stream and disconnects even after a return.
     */
    public static Bitmap getBitmapFromURL(final String src) {
        Bitmap myBitmap = null;
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            final URL url = new URL(src);
            connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
    
    /**
     * Builds one targeted share Intent for each activity that accepts plain-text ACTION_SEND,
     * skipping this app's own package and the Bluetooth package. For example, with four matching
     * activities and one skipped, three Intents remain: the last becomes the chooser's main target
     * and the other two go in as initial intents. With no matches nothing opens, and any exception
     * is only printed.
     */
    public void triggerShareIntent(final String text) {
        try {
            final List<Intent> targetedShareIntents = new ArrayList<Intent>();
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            final List<ResolveInfo> resInfo = this.getPackageManager().queryIntentActivities(shareIntent, 0);
            if (!resInfo.isEmpty()) {
                for (final ResolveInfo info : resInfo) {
                    final String packageName = info.activityInfo.packageName;
                    final Intent targetedShareIntent = this.createShareIntent(text);
                    if (info.activityInfo.packageName.equalsIgnoreCase("com.norsavel.firstmyle.consumer") || info.activityInfo.packageName.equalsIgnoreCase("com.android.bluetooth")) {
                        continue;
                    }
                    System.out.println("PackageName :" + packageName);
                    targetedShareIntent.setPackage(packageName);
                    targetedShareIntent.setClassName(packageName, info.activityInfo.name);
                    targetedShareIntents.add(targetedShareIntent);
                }
                if (targetedShareIntents.size() > 0) {
                    // The last Intent is removed from the list before the list is turned into
                    // initial intents, so it does not appear twice in the chooser.
                    final Intent chooserIntent = Intent.createChooser((Intent)targetedShareIntents.remove(targetedShareIntents.size() - 1), this.getResources().getText(R.string.send_to));
                    chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[])targetedShareIntents.toArray(new Parcelable[0]));
                    this.startActivity(chooserIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Plain-text send Intent; a null or empty text leaves EXTRA_TEXT off.
     */
    private Intent createShareIntent(final String text) {
        final Intent shareIntent = new Intent();
        try {
            shareIntent.setAction(Intent.ACTION_SEND);
            System.out.println("text:" + text);
            if (text != null && !text.isEmpty()) {

                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            }
            shareIntent.setType("text/plain");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareIntent;
    }
    
    /**
     * ShareFragment callback. It sets the user's description on the article that
     * onSharePostFragment stored, sends it, and pops the "Share" entry straight away without
     * waiting for the response. callBack reports the result later by toast.
     */
    public void onShareButtonClicked(final String description) {
        HomeActivity.article.setUserGivenDescription(description);
        LibRestClient.getRouteService().createBizArticle(HomeActivity.article, this.callBack);
        HomeActivity.fragManager.popBackStack();
    }
    
    /**
     * Returns the title at index 0 and the thumbnail URL at index 1, taken from the first section
     * that is present. The order is Ask, Article, CivicNews, Event, Promotion and Recommendation;
     * each of these counts only if its title is non-null. Say follows with an empty title, then
     * Poll, whose title may be null, then Announce, then Share, which gives the shared post's. The
     * thumbnail is null when that section has no image URLs. A null post, or one with none of these
     * sections, gives an empty list.
     */
    private static ArrayList<String> getPostInfo(final FeedPost feedPost) {
        final ArrayList<String> title_url = new ArrayList<String>();
        if (feedPost != null) {
            if (feedPost.getAsk() != null && feedPost.getAsk().getTitle() != null) {
                // Adding at indexes 0 and then 1 on an empty list is the same as appending, so
                // every branch gives exactly two entries.
                title_url.add(0, feedPost.getAsk().getTitle());
                if (feedPost.getAsk().getImage_urls() != null) {
                    title_url.add(1, feedPost.getAsk().getImage_urls().getThumb_url());
                }
                else {
                    title_url.add(1, null);
                }
            }
            else if (feedPost.getArticle() != null && feedPost.getArticle().getTitle() != null) {
                title_url.add(0, feedPost.getArticle().getTitle());
                if (feedPost.getArticle().getImage_urls() != null) {
                    title_url.add(1, feedPost.getArticle().getImage_urls().getThumb_url());
                }
                else {
                    title_url.add(1, null);
                }
            }
            else if (feedPost.getCivic_news() != null && feedPost.getCivic_news().getTitle() != null) {
                title_url.add(0, feedPost.getCivic_news().getTitle());
                if (feedPost.getCivic_news().getImage_urls() != null) {
                    title_url.add(1, feedPost.getCivic_news().getImage_urls().getThumb_url());
                }
                else {
                    title_url.add(1, null);
                }
            }
            else if (feedPost.getEvent() != null && feedPost.getEvent().getTitle() != null) {
                title_url.add(0, feedPost.getEvent().getTitle());
                if (feedPost.getEvent().getImage_urls() != null) {
                    title_url.add(1, feedPost.getEvent().getImage_urls().getThumb_url());
                }
                else {
                    title_url.add(1, null);
                }
            }
            else if (feedPost.getPromotion() != null && feedPost.getPromotion().getTitle() != null) {
                title_url.add(0, feedPost.getPromotion().getTitle());
                if (feedPost.getPromotion().getImage_urls() != null) {
                    title_url.add(1, feedPost.getPromotion().getImage_urls().getThumb_url());
                }
                else {
                    title_url.add(1, null);
                }
            }
            else if (feedPost.getRecommendation() != null && feedPost.getRecommendation().getTitle() != null) {
                title_url.add(0, feedPost.getRecommendation().getTitle());
                if (feedPost.getRecommendation().getImage_urls() != null) {
                    title_url.add(1, feedPost.getRecommendation().getImage_urls().getThumb_url());
                }
                else {
                    title_url.add(1, null);
                }
            }
            else if (feedPost.getSay() != null) {
                // Say has no title here, so SHARE passes an empty string as the shared title.
                title_url.add(0, "");
                if (feedPost.getSay().getImage_urls() != null) {
                    title_url.add(1, feedPost.getSay().getImage_urls().getThumb_url());
                }
                else {
                    title_url.add(1, null);
                }
            }
            else if (feedPost.getPoll() != null) {
                title_url.add(0, feedPost.getPoll().getTitle());
                title_url.add(1, null);
            }
            else if (feedPost.getAnnounce() != null) {
                title_url.add(0, feedPost.getAnnounce().getTitle());
                title_url.add(1, feedPost.getAnnounce().getImage_urls() != null ? feedPost.getAnnounce().getImage_urls().getThumb_url() : null);
            }
            else if (feedPost.getShare() != null) {
                // A share wrapping another post returns that post's title and thumbnail. Nested
                // shares recurse further, and a share with a null inner post gives an empty list
                // through the null check.
                return getPostInfo(feedPost.getShare().getPost());
            }
        }
        return title_url;
    }
    /**
     * Publishing a shared article reports its outcome only by toast.
     */
    private final retrofit.Callback<RetroResponse> callBack = new retrofit.Callback<RetroResponse>() {
        public void failure(final RetrofitError retrofitError) {
            Toast.makeText(HomeActivity.context, "Internet Error::Can't be Published", Toast.LENGTH_SHORT).show();
        }
        
        public void success(final RetroResponse retroResponse, final Response response) {
            Toast.makeText(HomeActivity.context, "Successfully Published", Toast.LENGTH_SHORT).show();
        }
    };
    
    /**
     * Handles the three neighbourhood children under group 2, and only while the network flag is
     * set. Children 0, 1 and 2 read the stored "home", "office" and "custom" values. When the
     * value is set, the neighbourhood page opens with "nb" as "stay_nb", "work_nb" or "other_nb";
     * when it is empty, ProfileLocation opens so the user can set it. Handled taps close the
     * drawer and return true.
     */
    private class ChildClickListener implements ExpandableListView.OnChildClickListener
    {
        public boolean onChildClick(final ExpandableListView expandableListView, final View view, final int groupPosition, final int childPosition, final long id) {
            System.out.println("GroupPostion " + groupPosition + " " + childPosition);
            // Offline taps, or taps on any other group's children, return false and leave the
            // drawer open.
            if (LibSharedPref.getBooleanValue("isNetworkAvailable") && groupPosition == 2) {
                if (childPosition == 0) {
                    if (!LibSharedPref.getStringValue("home", "").isEmpty()) {
                        final Intent in = new Intent(HomeActivity.context.getApplicationContext(), NeighborhoodProfilePage.class);
                        in.putExtra("nb", "stay_nb");
                        HomeActivity.this.startActivity(in);
                    }
                    else {
                        HomeActivity.this.startActivity(new Intent(HomeActivity.this, ProfileLocation.class));
                    }
                    HomeActivity.this.mDrawerLayout.closeDrawer(HomeActivity.this.mDrawerLinear);
                    return true;
                }
                if (childPosition == 1) {
                    if (!LibSharedPref.getStringValue("office", "").isEmpty()) {
                        final Intent in = new Intent(HomeActivity.context.getApplicationContext(), NeighborhoodProfilePage.class);
                        in.putExtra("nb", "work_nb");
                        HomeActivity.this.startActivity(in);
                    }
                    else {
                        HomeActivity.this.startActivity(new Intent(HomeActivity.this, ProfileLocation.class));
                    }
                    HomeActivity.this.mDrawerLayout.closeDrawer(HomeActivity.this.mDrawerLinear);
                    return true;
                }
                if (childPosition == 2) {
                    if (!LibSharedPref.getStringValue("custom", "").isEmpty()) {
                        final Intent in = new Intent(HomeActivity.context.getApplicationContext(), NeighborhoodProfilePage.class);
                        in.putExtra("nb", "other_nb");
                        HomeActivity.this.startActivity(in);
                    }
                    else {
                        HomeActivity.this.startActivity(new Intent(HomeActivity.this, ProfileLocation.class));
                    }
                    HomeActivity.this.mDrawerLayout.closeDrawer(HomeActivity.this.mDrawerLinear);
                    return true;
                }
            }
            return false;
        }
    }
    
    private class GroupExpandListener implements ExpandableListView.OnGroupExpandListener
    {
        public void onGroupExpand(final int position) {
            System.out.println("On Group Expand " + position);
            System.out.println("Group click " + position);
            if (position != 2) {
                System.out.println("position " + position);
                switch (position) {
                    case 0: {
                        final Intent in = new Intent(HomeActivity.this.getApplicationContext(), InterestFollowTopicsActivity.class);
                        in.putExtra("fromDrawerInterest", true);
                        HomeActivity.this.startActivity(in);
                        HomeActivity.this.mDrawerLayout.closeDrawer(HomeActivity.this.mDrawerLinear);
                        break;
                    }
                    case 1: {
                        final Intent in = new Intent(HomeActivity.context.getApplicationContext(), GroupsActivity.class);
                        HomeActivity.context.startActivity(in);
                        HomeActivity.this.mDrawerLayout.closeDrawer(HomeActivity.this.mDrawerLinear);
                        HomeActivity.this.finish();
                        break;
                    }
                    case 2: {
                        HomeActivity.this.mDrawerLayout.closeDrawer(HomeActivity.this.mDrawerLinear);
                        break;
                    }
                    case 3: {
                        HomeActivity.this.inviteUsingShare();
                        HomeActivity.this.mDrawerLayout.closeDrawer(HomeActivity.this.mDrawerLinear);
                        break;
                    }
                    case 5: {
                        HomeActivity.this.progressDialog = new ProgressDialog(HomeActivity.this);
                        HomeActivity.this.progressDialog.setMessage("Logging out ..");
                        HomeActivity.this.progressDialog.show();
                        RestClient.getRouteService().Logout(new retrofit.Callback<AuthToken>() {
                            public void success(final AuthToken authToken, final Response response) {
                                if (authToken.getSuccess()) {
                                    ShowToast.setText("Logout success");
                                    HomeActivity.mixpanel.track("HomeActivity Logout");
                                    HomeActivity.mixpanel.clearSuperProperties();
                                    final SharedPreferences preferences = HomeActivity.this.getSharedPreferences("PREF", Context.MODE_PRIVATE);
                                    final SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("NAME", "");
                                    editor.putString("EMAIL", "");
                                    editor.putString("NUMBER", "");
                                    editor.putString("AUTH_TOKEN", "");
                                    editor.apply();
                                    SharedPref.sharedPreferences.edit().clear().commit();
                                    LibSharedPref.sharedPreferences.edit().remove("SHARE_VERSION").commit();
                                    LibSharedPref.sharedPreferences.edit().clear().commit();
                                    GCMRegisterUtils.storeRegistrationId(HomeActivity.this, "");
                                    final Intent intent = new Intent(HomeActivity.this.getApplicationContext(), MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    HomeActivity.this.startActivity(intent);
                                    HomeActivity.this.finish();
                                }
                                HomeActivity.this.progressDialog.dismiss();
                            }
                            
                            public void failure(final RetrofitError error) {
                                ShowToast.setText("Logout failed");
                                HomeActivity.this.progressDialog.dismiss();
                            }
                        });
                        break;
                    }
                }
            }
        }
    }
    
    private class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener
    {
        public void onGroupCollapse(final int position) {
            System.out.println("On Group COllapse " + position);
        }
    }

    /**
     * Returning true marks the click as handled, so every group except 2 is kept from expanding.
     * Groups 0, 1, 3 and 5 act only while the network flag is set, but the drawer closes either
     * way. Group 4, the notification row, does nothing here; its switch handles its own clicks.
     */
    private class GroupClickListener implements ExpandableListView.OnGroupClickListener
    {
        public boolean onGroupClick(final ExpandableListView expandableListView, final View view, final int position, final long id) {
            System.out.println("Group click " + position);
            if (position != 2) {
                System.out.println("position " + position);
                switch (position) {
                    case 0: {
                        // Group 0 opens interests with fromDrawerInterest set to true.
                        if (LibSharedPref.getBooleanValue("isNetworkAvailable")) {
                            final Intent in = new Intent(HomeActivity.this.getApplicationContext(), InterestFollowTopicsActivity.class);
                            in.putExtra("fromDrawerInterest", true);
                            HomeActivity.this.startActivity(in);
                        }
                        HomeActivity.this.mDrawerLayout.closeDrawer(HomeActivity.this.mDrawerLinear);
                        break;
                    }
                    case 1: {
                        if (LibSharedPref.getBooleanValue("isNetworkAvailable")) {
                            // Group 1 opens the groups screen without finishing this one.
                            final Intent in = new Intent(HomeActivity.context.getApplicationContext(), GroupsActivity.class);
                            HomeActivity.context.startActivity(in);
                        }
                        HomeActivity.this.mDrawerLayout.closeDrawer(HomeActivity.this.mDrawerLinear);
                        break;
                    }
                    case 2: {
                        HomeActivity.this.mDrawerLayout.closeDrawer(HomeActivity.this.mDrawerLinear);
                        break;
                    }
                    case 3: {
                        if (LibSharedPref.getBooleanValue("isNetworkAvailable")) {
                            // Group 3 opens the InviteFriends screen rather than calling
                            // inviteUsingShare.
                            HomeActivity.this.startActivity(new Intent(HomeActivity.this, InviteFriends.class));
                        }
                        HomeActivity.this.mDrawerLayout.closeDrawer(HomeActivity.this.mDrawerLinear);
                        break;
                    }
                    case 5: {
                        if (LibSharedPref.getBooleanValue("isNetworkAvailable")) {
                            HomeActivity.this.progressDialog = new ProgressDialog(HomeActivity.this);
                            HomeActivity.this.progressDialog.setMessage("Logging out ..");
                            HomeActivity.this.progressDialog.show();
                            // Logout clears the "PREF" fields, then everything in SharedPref and
                            // LibSharedPref but the network flag and CON_APP, which it sets again as
                            // the app's start does, then blanks the GCM registration id. It then starts
                            // MainActivity with NEW_TASK and CLEAR_TASK so Back cannot return to
                            // signed-in screens. If the server reports no success, nothing is
                            // cleared and the user stays signed in. The dialog is dismissed in
                            // every outcome.
                            RestClient.getRouteService().Logout(new retrofit.Callback<AuthToken>() {
                                public void success(final AuthToken authToken, final Response response) {
                                    if (authToken.getSuccess()) {
                                        ShowToast.setText("Logout success");
                                        HomeActivity.mixpanel.track("HomeActivity Logout");
                                        HomeActivity.mixpanel.clearSuperProperties();
                                        final SharedPreferences preferences = HomeActivity.this.getSharedPreferences("PREF", Context.MODE_PRIVATE);
                                        final SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("NAME", "");
                                        editor.putString("EMAIL", "");
                                        editor.putString("NUMBER", "");
                                        editor.putString("AUTH_TOKEN", "");
                                        editor.apply();
                                        SharedPref.sharedPreferences.edit().clear().commit();
                                        LibSharedPref.sharedPreferences.edit().remove("SHARE_VERSION").commit();
                                        LibSharedPref.sharedPreferences.edit().clear().commit();
                                        LibSharedPref.setBooleanValue("CON_APP", true);
                                        LibSharedPref.setBooleanValue("isNetworkAvailable", NetworkUtils.isNetworkAvailable(HomeActivity.this));
                                        GCMRegisterUtils.storeRegistrationId(HomeActivity.this, "");
                                        final Intent intent = new Intent(HomeActivity.this.getApplicationContext(), MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        HomeActivity.this.startActivity(intent);
                                        HomeActivity.this.finish();
                                    }
                                    HomeActivity.this.progressDialog.dismiss();
                                }
                                
                                public void failure(final RetrofitError error) {
                                    ShowToast.setText("Logout failed");
                                    HomeActivity.this.progressDialog.dismiss();
                                }
                            });
                        }
                        HomeActivity.this.mDrawerLayout.closeDrawer(HomeActivity.this.mDrawerLinear);
                        break;
                    }
                }
            }
            // the neighbourhood group (2) is left to expand normally
            return position != 2;
        }
    }

    private class SlideMenuClickListener implements AdapterView.OnItemClickListener
    {
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            switch (position) {
                case 0: {
                    final Intent in = new Intent(HomeActivity.this.getApplicationContext(), ProfilePage.class);
                    HomeActivity.this.startActivity(in);
                    HomeActivity.this.mDrawerLayout.closeDrawer(HomeActivity.this.mDrawerLinear);
                    break;
                }
                case 1: {
                    final Intent in = new Intent(HomeActivity.this.getApplicationContext(), InterestFollowTopicsActivity.class);
                    in.putExtra("fromDrawerInterest", true);
                    HomeActivity.this.startActivity(in);
                    HomeActivity.this.mDrawerLayout.closeDrawer(HomeActivity.this.mDrawerLinear);
                    break;
                }
                case 2: {
                    final Intent in = new Intent(HomeActivity.context.getApplicationContext(), GroupsActivity.class);
                    HomeActivity.context.startActivity(in);
                    HomeActivity.this.mDrawerLayout.closeDrawer(HomeActivity.this.mDrawerLinear);
                    HomeActivity.this.finish();
                    break;
                }
                case 3: {
                    HomeActivity.this.inviteUsingShare();
                    HomeActivity.this.mDrawerLayout.closeDrawer(HomeActivity.this.mDrawerLinear);
                    break;
                }
                case 4: {
                    final Intent in = new Intent(HomeActivity.context.getApplicationContext(), NeighborhoodProfilePage.class);
                    in.putExtra("nb", "stay_nb");
                    HomeActivity.this.startActivity(in);
                    HomeActivity.this.mDrawerLayout.closeDrawer(HomeActivity.this.mDrawerLinear);
                    break;
                }
                case 5: {
                    final Intent in = new Intent(HomeActivity.context.getApplicationContext(), NeighborhoodProfilePage.class);
                    in.putExtra("nb", "work_nb");
                    HomeActivity.context.startActivity(in);
                    HomeActivity.this.mDrawerLayout.closeDrawer(HomeActivity.this.mDrawerLinear);
                    break;
                }
                case 7:
                    RestClient.getRouteService().Logout(new retrofit.Callback<AuthToken>() {
                        public void success(final AuthToken authToken, final Response response) {
                            if (authToken.getSuccess()) {
                                ShowToast.setText("Logout success");
                                HomeActivity.mixpanel.track("HomeActivity Logout");
                                HomeActivity.mixpanel.clearSuperProperties();
                                final SharedPreferences preferences = HomeActivity.this.getSharedPreferences("PREF", Context.MODE_PRIVATE);
                                final SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("NAME", "");
                                editor.putString("EMAIL", "");
                                editor.putString("NUMBER", "");
                                editor.putString("AUTH_TOKEN", "");
                                editor.apply();
                                LibSharedPref.sharedPreferences.edit().remove("SHARE_VERSION").commit();
                                LibSharedPref.sharedPreferences.edit().clear().commit();
                                GCMRegisterUtils.storeRegistrationId(HomeActivity.this, "");
                                final Intent intent = new Intent(HomeActivity.this.getApplicationContext(), MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                HomeActivity.this.startActivity(intent);
                                HomeActivity.this.finish();
                            }
                        }
                        
                        public void failure(final RetrofitError error) {
                            ShowToast.setText("Logout failed");
                        }
                    });
                    break;
            }
        }
    }
    
    /**
     * Drawer adapter with a fixed six groups, where only group 2 has children (three
     * neighbourhoods). Titles and icons come from resource arrays indexed by position, so
     * R.array.drawer_menu_items and drawer_icons need at least six entries, and the child arrays
     * need at least three.
     */
    class ExpandableListAdapter extends BaseExpandableListAdapter
    {
        /**
         * Group view types: NOT (1) is the notification row at position 4 and OTHER (2) is every
         * plain row. getGroupTypeCount returns 3 because each type must fall in the range 0 to
         * count − 1.
         */
        final int NOT;
		final int IMG;
		final int OTHER;
        private String[] headerTitle;
        private String[] childTitle;
        private int[] childCount;
        private LayoutInflater inflater;
		private TypedArray childIcon;
        private TypedArray icon;
		private Context context;
        
        public ExpandableListAdapter(final Context context) {
            super();
            this.NOT = 1;
            this.IMG = 0;
            this.OTHER = 2;
            // Child counts by group position; only index 2 is non-zero, with its three
            // neighbourhood entries.
            this.childCount = new int[] { 0, 0, 3, 0, 0, 0 };
            this.inflater = null;
            this.context = context;
            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.headerTitle = HomeActivity.this.getResources().getStringArray(R.array.drawer_menu_items);
            // The icon TypedArrays are kept open for the adapter's whole life so each row can read
            // its drawable by position.
            this.icon = HomeActivity.this.getResources().obtainTypedArray(R.array.drawer_icons);
            this.childIcon = HomeActivity.this.getResources().obtainTypedArray(R.array.drawer_child_icons);
            this.childTitle = HomeActivity.this.getResources().getStringArray(R.array.drawer_child_neighborhood_items);
        }
        
        public int getGroupTypeCount() {
            return 3;
        }
        
        /**
         * Only position 4 gets the switch layout; every other position gets the plain row.
         */
        public int getGroupType(final int groupPosition) {
			return (groupPosition == 4) ? NOT : OTHER;
        }
        
        public int getGroupCount() {
            return 6;
        }
        
        public int getChildrenCount(final int groupPosition) {
            return this.childCount[groupPosition];
        }
        
        public Object getGroup(final int groupPosition) {
            return this.headerTitle[groupPosition];
        }
        
        public Object getChild(final int groupPosition, final int childPostion) {
            System.out.println("GetCHild " + groupPosition + " " + childPostion);
            return null;
        }
        
        public long getGroupId(final int position) {
            return position;
        }
        
        public long getChildId(final int groupPosition, final int childPosition) {
            return childPosition;
        }
        
        public boolean hasStableIds() {
            return true;
        }
        
        /**
         * Inflates a new row on every call and fills in its title and icon. On any exception the
         * error is printed and the row built so far, or null, is returned.
         */
        public View getGroupView(final int position, final boolean isExpanded, final View convertView, final ViewGroup parent) {
            View rowView = null;
            try {
                final Holder holder = new Holder();

                final int type = getGroupType(position);
                switch (type) {
                    case 1: {
                        rowView = this.inflater.inflate(R.layout.drawer_notification, null);
                        holder.toggleButton = (ToggleButton)rowView.findViewById(R.id.notification_switch);
						// A successful muteNotification("true") sets USER_NOTIFICATION to true,
						// and muteNotification("false") sets it to false. The switch is therefore
						// checked exactly when that flag is false.
						holder.toggleButton.setChecked(!LibSharedPref.getBooleanValue("USER_NOTIFICATION"));
                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.context);
                        alertDialogBuilder.setTitle("Notification");
                        holder.toggleButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(final View v) {
                                // isChecked already shows the state after the tap. Switching on
                                // sends "false" at once: success keeps the switch on and stores
                                // false, and failure turns it back off. Switching off first asks
                                // for confirmation.
                                final boolean isChecked = holder.toggleButton.isChecked();
                                if (isChecked) {
                                    HomeActivity.this.progressDialog = new ProgressDialog(HomeActivity.this);
                                    HomeActivity.this.progressDialog.setTitle("Updating Notification");
                                    HomeActivity.this.progressDialog.setMessage("Wait while loading...");
                                    HomeActivity.this.progressDialog.show();
                                    // timeEvent starts a timer that the track call ends, and it is
                                    // tracked on failure too, so every attempt is recorded with
                                    // its duration.
                                    HomeActivity.mixpanel.timeEvent("HomeActivity MuteNotification Disabled");
                                    RestClient.getRouteService().muteNotification("false", new retrofit.Callback<String>() {
                                        public void success(final String s, final Response response) {
                                            HomeActivity.this.progressDialog.dismiss();
                                            holder.toggleButton.setChecked(true);
                                            LibSharedPref.setBooleanValue("USER_NOTIFICATION", false);
                                            HomeActivity.mixpanel.track("HomeActivity MuteNotification Disabled");
                                        }
                                        
                                        public void failure(final RetrofitError error) {
                                            HomeActivity.this.progressDialog.dismiss();
                                            holder.toggleButton.setChecked(false);
                                            System.out.println(error.getMessage());
                                            HomeActivity.mixpanel.track("HomeActivity MuteNotification Disabled");
                                        }
                                    });
                                }
                                else {
                                    // The dialog cannot be cancelled, so it ends only through a
                                    // button. Confirm sends "true", stores true on success and
                                    // turns the switch back on if the request fails. Cancel turns
                                    // the switch back on without any request.
                                    alertDialogBuilder.setMessage("You will no longer receive notifications from Firstmyle.").setCancelable(false).setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            HomeActivity.this.progressDialog = new ProgressDialog(HomeActivity.this);
                                            HomeActivity.this.progressDialog.setTitle("Updating Notification");
                                            HomeActivity.this.progressDialog.setMessage("Wait while loading...");
                                            HomeActivity.this.progressDialog.show();
                                            HomeActivity.mixpanel.timeEvent("HomeActivity MuteNotification Enabled");
                                            RestClient.getRouteService().muteNotification("true", new retrofit.Callback<String>() {
                                                public void success(final String s, final Response response) {
                                                    HomeActivity.this.progressDialog.dismiss();
                                                    holder.toggleButton.setChecked(false);
                                                    LibSharedPref.setBooleanValue("USER_NOTIFICATION", true);
                                                    HomeActivity.mixpanel.track("HomeActivity MuteNotification Enabled");
                                                }
                                                
                                                public void failure(final RetrofitError error) {
                                                    HomeActivity.this.progressDialog.dismiss();
                                                    holder.toggleButton.setChecked(true);
                                                    System.out.println(error.getMessage());
                                                    HomeActivity.mixpanel.track("HomeActivity MuteNotification Enabled");
                                                }
                                            });
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            holder.toggleButton.setChecked(true);
                                            dialog.cancel();
                                        }
                                    });
                                    final AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                }
                            }
                        });
                        break;
                    }
                    case 2: {
                        rowView = this.inflater.inflate(R.layout.drawer_list_item, null);
                        break;
                    }
                }
                holder.name = (TextView)rowView.findViewById(R.id.text);
                holder.image = (ImageView)rowView.findViewById(R.id.list_item_image);
                // Only group 2 shows the indicator: an up arrow while expanded and a down arrow
                // while collapsed. Other rows keep list_indicator as their layout defines it.
                if (position == 2 && isExpanded) {
                    holder.indicator = (ImageView)rowView.findViewById(R.id.list_indicator);
                    holder.indicator.setVisibility(View.VISIBLE);
                    holder.indicator.setImageResource(R.drawable.ic_up_arrow);
                }
                else if (position == 2) {
                    holder.indicator = (ImageView)rowView.findViewById(R.id.list_indicator);
                    holder.indicator.setVisibility(View.VISIBLE);
                    holder.indicator.setImageResource(R.drawable.ic_down_arrow);
                }
                holder.name.setText(this.headerTitle[position]);
                holder.image.setImageDrawable(this.icon.getDrawable(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rowView;
        }
        
        /**
         * Builds each neighbourhood child with its title and default icon. When the matching
         * "home", "office" or "custom" value is stored, the row switches to that child's active
         * icon and darker text. Each branch checks a different child position, so at most one
         * branch applies to any row.
         */
        public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, final View convertView, final ViewGroup parent) {
            View rowView = null;
            try {
                final Holder holder = new Holder();
                rowView = this.inflater.inflate(R.layout.drawer_child_item, null);
                holder.name = (TextView)rowView.findViewById(R.id.text);
                holder.image = (ImageView)rowView.findViewById(R.id.list_item_image);
                holder.name.setText(this.childTitle[childPosition]);
                holder.image.setImageDrawable(this.childIcon.getDrawable(childPosition));
                if (!LibSharedPref.getStringValue("home", "").isEmpty() && childPosition == 0) {
                    holder.image.setImageResource(R.drawable.ic_home_active);
                    holder.name.setTextColor(HomeActivity.this.getResources().getColor(R.color.ui_text_gray_dark));
                }
                else if (!LibSharedPref.getStringValue("office", "").isEmpty() && childPosition == 1) {
                    holder.image.setImageResource(R.drawable.ic_office_active);
                    holder.name.setTextColor(HomeActivity.this.getResources().getColor(R.color.ui_text_gray_dark));
                }
                else if (!LibSharedPref.getStringValue("custom", "").isEmpty() && childPosition == 2) {
                    holder.image.setImageResource(R.drawable.ic_custom_location_active);
                    holder.name.setTextColor(HomeActivity.this.getResources().getColor(R.color.ui_text_gray_dark));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any exception the child row is dropped and null is returned.
                rowView = null;
            }
            return rowView;
        }
        
        public boolean isChildSelectable(final int groupPosition, final int childPosition) {
            return true;
        }
        
        /**
         * View references for one row. A new Holder is made on every call and is not attached to
         * the view, so it lives only during that call and the listeners that capture it.
         */
        private class Holder
        {
            ImageView indicator;
            ImageView image;
            TextView name;
            ToggleButton toggleButton;
            
            Holder() {
                super();
            }
        }
    }

    /**
     * Supplies the two feed fragments from frags, with the count fixed at 2 and titles from
     * getTitle. Being a state adapter, it can drop and rebuild page fragments while the user moves
     * between them.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter
    {
        public ViewPagerAdapter(final FragmentManager fm) {
            super(fm);
        }
        
        public Fragment getItem(final int position) {
            return HomeActivity.this.frags[position];
        }
        
        public int getCount() {
            return 2;
        }
        
        public CharSequence getPageTitle(final int position) {
            return HomeActivity.this.getTitle(position);
        }
    }
}
