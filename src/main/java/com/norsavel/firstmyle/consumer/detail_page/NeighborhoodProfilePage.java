/*
 * Shows one neighborhood's profile screen. onCreate asks the REST route service for the
 * neighborhood, by id when the launching intent carries one and otherwise by name, while a
 * progress dialog covers the hidden main layout. When callback_neighborhood delivers data,
 * drawData fills the toolbar, image pager, counts, essentials, up to four posts and events, and
 * the popular and business grids, and wires clicks that open list, post, business and share
 * screens. The follow icon flips the flag field at once and sends the request, and callbackfollow
 * flips it back if the server refuses or the call fails. The grid adapters read static lists and
 * counts that drawData sets and onResume restores.
 */
package com.norsavel.firstmyle.consumer.detail_page;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.norsavel.firstmyle.consumer.FirstMyleApp;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.adapter.ViewPagerAdapter;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;
import com.norsavel.firstmyle.consumer.feed.PostActivity;
import com.norsavel.firstmyle.consumer.home.ProfileLocation;
import com.norsavel.firstmyle.consumer.model.Business;
import com.norsavel.firstmyle.consumer.model.NBCategory;
import com.norsavel.firstmyle.consumer.model.NBEssential;
import com.norsavel.firstmyle.consumer.model.NBEvent;
import com.norsavel.firstmyle.consumer.model.NBPost;
import com.norsavel.firstmyle.consumer.model.Neighborhood;
import com.norsavel.firstmyle_lib.create_post.model.RetroResponse;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle.consumer.utils.ShareUtils;
import com.norsavel.firstmyle.consumer.utils.ShowToast;
import com.norsavel.firstmyle.consumer.utils.Utils;
import com.norsavel.firstmyle_lib.model.Publisher;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.DateFormatSymbols;
import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NeighborhoodProfilePage extends AppCompatActivity {
    /**
     * The activity itself, used as the Context for inflating rows, loading images and starting
     * activities from inner listeners and adapters.
     */
    private Context context = this;
    private Neighborhood neighborhood;
    private ProgressDialog progress;
    private Toolbar toolbar;
    private LinearLayout mainLayout, eventLayout, postLayout, nbEssentialLayout, helpline_numberLayout, useful_numberLayout;
    /**
     * Scratch fields holding the item currently being bound; each setter and adapter overwrites
     * them per row, and being static they are shared with any other instance of this page.
     */
    static Business nbBusiness;
    static NBCategory nbCategory;
    static NBEvent nbEvent;
    static NBPost nbPost;
    static NBEssential nbEssential;
    /**
     * Static, so these lists are shared across instances. Each drawData call, and each onResume
     * once data has arrived, replaces them, and
     * the adapters and setEssentialData read whichever list was set last.
     */
    static ArrayList<Business> nbBusinesses ;
    static ArrayList<NBEssential> nbEssentials ;
    private ArrayList<NBPost> nbPosts;
    private ArrayList<NBCategory> nbCategories;
    private ArrayList<NBEvent> nbEvents;
    private TextView post_count, description, event_post_count, popular_post_count, user_count, nbEssentialTxt, business_count, business_post_count;
    private TextView post_more, event_more, nb_essential_more, business_more;
    /**
     * Starts as the launching intent, read for extras in onCreate; each click handler then
     * reassigns it to the outgoing intent, so after any click it no longer holds the launch
     * extras.
     */
    Intent in;
    private LinearLayout eventListLayout, postListLayout;
    /**
     * True when the intent says the page was opened from a shared link; back navigation then goes
     * to HomeActivity instead of just finishing.
     */
    private boolean fromShare = false;
    GridView popularGridView, businessGridView;
    LayoutInflater inflater;
    MixpanelAPI mixpanel;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_neighborhood_profile_page);
            // The timeEvent calls below start Mixpanel timers that the matching track calls in the
            // callbacks end, so each tracked event records how long the request took.
            mixpanel = MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN");
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            in = getIntent();
            // "nb" is the neighborhood name used for lookup when no "id" extra is present.
            String nb = in.getStringExtra("nb");
             id = in.getStringExtra("id");
            fromShare = in.getBooleanExtra("fromShare", false);

            progress = new ProgressDialog(this);
            progress.setTitle("Loading");
            progress.setMessage("Wait while loading...");
            // Stays on screen until either branch of callback_neighborhood dismisses it.
            progress.show();

            mainLayout = (LinearLayout) findViewById(R.id.main_layout);
            // Hidden until a non-null neighborhood arrives, so the empty layout never shows behind
            // the dialog.
            mainLayout.setVisibility(View.GONE);
            mixpanel.timeEvent("NeighborhoodProfile GetNeighborhoodData");
            // An id wins: the lookup passes an empty name and leaves the edit icon hidden. Without
            // an id the lookup goes by name with an empty id, and showEditFlag makes drawData show
            // the edit icon.
            if(id!=null){
                RestClient.getRouteService().getNeighborhood("",id,callback_neighborhood);}
            else {
                showEditFlag=true;
                RestClient.getRouteService().getNeighborhood(nb,"",callback_neighborhood);}
        }       catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Same routing as the toolbar back arrow in drawData; both paths finish this activity.
        if(fromShare){
            Intent in = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(in);
            finish();
        }else finish();
    }

    /**
     * Builds the whole page from the neighborhood field, so it must run only after
     * callback_neighborhood has stored data. The body sits in one try, so an exception at any step
     * stops the remaining sections while those already drawn stay visible.
     */
    public void drawData() {
        try{
            // These assignments overwrite the static nbEssentials and nbBusinesses that the
            // adapters and setEssentialData read, replacing whatever another instance stored
            // there.
            nbEvents = neighborhood.getEvents();
            nbPosts = neighborhood.getPosts();
            nbCategories = neighborhood.getCategories();
            nbEssentials = neighborhood.getNb_essentials();
            nbBusinesses = neighborhood.getBusinesses();
            System.out.println("Checkpoint 1");
            try {
                mixpanel.track("NeighborhoodProfileActivity - onCreate ");
                System.out.println("MIXNeighborhood: " + mixpanel.getSuperProperties());
            } catch (Exception e) {
                Log.e("MYAPP", "Unable to add properties to JSONObject", e);
            }

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setBackgroundColor(Color.parseColor("#4D4D4D"));
            LayoutInflater mInflater = LayoutInflater.from(this);
            View customActionBarView = mInflater.inflate(R.layout.neighborhood_toolbar, null);
            customActionBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The custom toolbar view is added, not replaced, so each call to drawData appends
            // another copy.
            toolbar.addView(customActionBarView);
            final ImageView edit = (ImageView)findViewById(R.id.edit);
            // Only a name-based lookup, where the intent had no id, shows the edit icon that opens
            // ProfileLocation.
            if(showEditFlag){
                try {
                    edit.setVisibility(View.VISIBLE);
                    edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(NeighborhoodProfilePage.this,ProfileLocation.class));
                        }
                    });
                }   catch (Exception e){
                    e.printStackTrace();
                }
            }
            ImageView share_to_other_apps = (ImageView) findViewById(R.id.share_to_other_apps);
            share_to_other_apps.setOnClickListener(shareClick);
            final ImageView follow_icon = (ImageView) findViewById(R.id.poke);
            final TextView post_title = (TextView) findViewById(R.id.post_type);
            ImageView back_arrow = (ImageView) findViewById(R.id.back_arrow);
           Utils.ValidateTextView(post_title,neighborhood.getName());
            back_arrow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(fromShare){
                        Intent in = new Intent(getApplicationContext(), HomeActivity.class);
                        startActivity(in);
                        finish();
                    }else finish();
                }

            });

            System.out.println("Checkpoint 3");
            // flag is 1 when the current user's id appears among the followers, 0 otherwise; the
            // icon image mirrors it, and the click handler and callbackfollow keep the two in
            // step.
            flag =0;
            if (match(LibSharedPref.getStringValue("USER_ID"), neighborhood.getFollowers()) == true) {
                flag =1;
                follow_icon.setImageResource(R.drawable.userconnect);
            }
            else follow_icon.setImageResource(R.drawable.ic_action_follow);


            // Optimistic toggle: flag and icon change before the request, and callbackfollow
            // undoes both if the server rejects it or the call fails. The first argument sent is 1
            // to follow, 0 to unfollow.
            follow_icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        if (flag==0) {
                            flag=1;
                            follow_icon.setImageResource(R.drawable.userconnect);
                            try {
                                mixpanel.timeEvent("NeighborhoodProfile follow");
                                RestClient.getRouteService().followNeighborhood(1, neighborhood.getId(), callbackfollow);
                            } catch (Exception e) {
                                System.out.println("Error :" + e);
                            }
                        } else {
                            flag=0;
                            follow_icon.setImageResource(R.drawable.ic_action_follow);
                            mixpanel.timeEvent("NeighborhoodProfile follow");
                            RestClient.getRouteService().followNeighborhood(0, neighborhood.getId(), callbackfollow);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // The image URLs feed the pager adapter, and the indicator is bound to the pager so
            // its dots track the page count.
            image_url = neighborhood.getNb_images();
            ViewPagerAdapter mCustomPagerAdapter = new ViewPagerAdapter(this, image_url);
            ViewPager mViewPager = (ViewPager) findViewById(R.id.image_pager);
            mViewPager.setAdapter(mCustomPagerAdapter);
            CirclePageIndicator defaultIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
            defaultIndicator.setViewPager(mViewPager);
            description = (TextView) findViewById(R.id.description);
            // A null description hides the view; an empty but non-null one is still set.
            if(neighborhood.getDescription() != null){
                description.setText(neighborhood.getDescription());
            }
            else
                description.setVisibility(View.GONE);

            postListLayout = (LinearLayout) findViewById(R.id.post_list_layout);
            eventListLayout = (LinearLayout) findViewById(R.id.event_list_layout);
            nbEssentialLayout = (LinearLayout) findViewById(R.id.nb_essentials);
            eventLayout = (LinearLayout) findViewById(R.id.event_layout);
            postLayout = (LinearLayout) findViewById(R.id.post_layout);
            helpline_numberLayout = (LinearLayout) findViewById(R.id.helpline_number);
            useful_numberLayout = (LinearLayout) findViewById(R.id.useful_number);
            System.out.println("Checkpoint 4");

            post_count = (TextView) findViewById(R.id.post_count);
            popular_post_count = (TextView) findViewById(R.id.popular_post_count);
            event_post_count = (TextView) findViewById(R.id.event_post_count);
            business_post_count = (TextView) findViewById(R.id.business_post_count);
            nbEssentialTxt = (TextView) findViewById(R.id.neighborhood_essential_txt);
            user_count = (TextView) findViewById(R.id.user_count);
            business_count = (TextView) findViewById(R.id.business_count);

            // Each count label shows only when its count is positive, for example "Posts(7)" or
            // "12 Residents"; a zero count hides the label.
            if (neighborhood != null) {
                if(neighborhood.getPosts_count() > 0){
                    Utils.ValidateTextView(post_count,"Posts(" + neighborhood.getPosts_count() + ")");
                } else
                    post_count.setVisibility(View.GONE);
                if(neighborhood.getCategories_count() > 0 ){
                    Utils.ValidateTextView(popular_post_count,"Popular(" + neighborhood.getCategories_count() + ")");
                } else
                    popular_post_count.setVisibility(View.GONE);
                if (neighborhood.getEvents_count() > 0 ){
                    Utils.ValidateTextView(event_post_count,"Events(" + neighborhood.getEvents_count() + ")");
                } else
                    event_post_count.setVisibility(View.GONE);
                if (neighborhood.getResidents() > 0) {
                    Utils.ValidateTextView(user_count,neighborhood.getResidents() + " Residents");
                } else
                    user_count.setVisibility(View.GONE);
            }
            System.out.println("Checkpoint 5");

            try {
                // Unlike the labels above, these are set even for zero, giving "0 Businesses"; the
                // grid block below hides business_post_count in that case.
                Utils.ValidateTextView(business_count,neighborhood.getBusinesses_count() + " Businesses");
                Utils.ValidateTextView(business_post_count,neighborhood.getBusinesses_count() + " Businesses");
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("Checkpoint 6");

            try {
                // Capped at 4 cells: three categories plus a fourth "View More" tile. With 9
                // categories the grid gets 4 cells; with 2 it gets 2.
                GridPostSize = neighborhood.getCategories_count();
                if (GridPostSize >= 4) {
                    GridPostSize = 4;
                }
                popularGridView = (GridView) findViewById(R.id.popular_list);
                nbGridAdapter = new NBGridAdapter(this);
                popularGridView.setAdapter(nbGridAdapter);
                // The adapter must be set before the height is measured, since
                // setGridViewHeightBasedOnChildren reads the count and first view from it.
                if (GridPostSize > 0)
                    setGridViewHeightBasedOnChildren(popularGridView, 2);
                else
                    popularGridView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            System.out.println("Checkpoint 7");

            try {
                // Same cap as the popular grid: up to three businesses plus a "View More" tile.
                BusinessPostSize = neighborhood.getBusinesses_count();
                if (BusinessPostSize >= 4) {
                    BusinessPostSize = 4;
                }
                businessGridView = (GridView) findViewById(R.id.business_list);
                nbBusinessAdapter = new NBBusinessAdapter(this);
                businessGridView.setAdapter(nbBusinessAdapter);
                if (BusinessPostSize > 0)
                    setGridViewHeightBasedOnChildren(businessGridView, 2);
                else {
                    // With no businesses both the grid and its heading are hidden.
                    businessGridView.setVisibility(View.GONE);
                    business_post_count.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each "more" link opens NBShowAllPostActivity with a type of "post", "event" or
            // "nb_essential" plus the neighborhood name and id.
            post_more = (TextView) findViewById(R.id.post_more);
            event_more = (TextView) findViewById(R.id.event_more);
            nb_essential_more = (TextView) findViewById(R.id.nb_essential_more);

            post_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        in = new Intent(getApplicationContext(), NBShowAllPostActivity.class);
                        in.putExtra("type", "post");
                        in.putExtra("name", neighborhood.getName());
                        in.putExtra("id", neighborhood.getId());
                        startActivity(in);
                    } catch (Exception e) {
                        System.out.println("Error e" + e);
                    }
                }
            });
            event_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        in = new Intent(getApplicationContext(), NBShowAllPostActivity.class);
                        in.putExtra("type", "event");
                        in.putExtra("name", neighborhood.getName());
                        in.putExtra("id", neighborhood.getId());
                        startActivity(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            System.out.println("Checkpoint 10");
            nb_essential_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        in = new Intent(getApplicationContext(), NBShowAllPostActivity.class);
                        in.putExtra("type", "nb_essential");
                        in.putExtra("name", neighborhood.getName());
                        in.putExtra("id", neighborhood.getId());
                        startActivity(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            System.out.println("Checkpoint 11");

            // A count of zero hides the essentials block and its heading; the loops below then add
            // nothing.
            if (neighborhood.getNb_essentials_count() == 0) {
                nbEssentialLayout.setVisibility(View.GONE);
                nbEssentialTxt.setVisibility(View.GONE);
            }

            // Loops over the reported count but reads rows from nbEssentials, so a list shorter
            // than the count makes get throw, which the outer try catches, ending drawData.
            for (int i = 0; i < neighborhood.getNb_essentials_count(); i++) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View format = inflater.inflate(R.layout.nb_essentials, null);
                setEssentialData(format, i);
                useful_numberLayout.addView(format);
            }

            System.out.println("Checkpoint 12");
            // The same essentials rows are built a second time for the helpline layout, from the
            // same list and count.
            for (int i = 0; i < neighborhood.getNb_essentials_count(); i++) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View format = inflater.inflate(R.layout.nb_essentials, null);
                setEssentialData(format, i);
                helpline_numberLayout.addView(format);
            }
            if (neighborhood.getPosts_count() == 0) {
                postLayout.setVisibility(View.GONE);
            }
            System.out.println("Checkpoint 13");
            // Loops over the full count but draws only indexes 0 to 3. Each row's tag holds the
            // post id that postClick reads.
            for (int i = 0; i < neighborhood.getPosts_count(); i++) {
                if (i < 4) {
                    System.out.println("Post Id" + nbPosts.get(i).getId());
                    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View format = inflater.inflate(R.layout.nb_post, null);
                    format.setClickable(true);
                    format.setTag(nbPosts.get(i).getId());
                    format.setOnClickListener(postClick);
                    setPostLayoutData(format, i);
                    postListLayout.addView(format);
                }
            }
            // The "more" link stays only when there are at least four posts; with 3 it is hidden,
            // with 4 or more it shows.
            if (neighborhood.getPosts_count() < 4)
                post_more.setVisibility(View.GONE);
            System.out.println("Checkpoint 14");
            if (neighborhood.getEvents_count() == 0) {
                eventLayout.setVisibility(View.GONE);
            }
            // Same four-row limit as posts; each row's tag holds the event id for eventClick.
            for (int i = 0; i < neighborhood.getEvents_count(); i++) {
                if (i < 4) {
                    System.out.println("Event Id" + nbEvents.get(i).getId());
                    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View format = inflater.inflate(R.layout.nb_event, null);
                    format.setClickable(true);
                    format.setTag(nbEvents.get(i).getId());
                    format.setOnClickListener(eventClick);
                    setEventLayoutData(format, i);
                    eventListLayout.addView(format);
                }
            }
            System.out.println("Checkpoint 15");
            if (neighborhood.getEvents_count() < 4)
                event_more.setVisibility(View.GONE);
            System.out.println("Checkpoint 16");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Reads the post id from the row tag set in drawData or addPostLayoutData; a null tag does
     * nothing, and a non-String tag throws on the cast and is caught.
     */
    View.OnClickListener postClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                System.out.println("Post_id:" + v.getTag());
                if (v.getTag() != null) {
                    in = new Intent(context.getApplicationContext(), PostActivity.class);
                    in.putExtra("post_id", (String) v.getTag());
                    context.startActivity(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Events open the same PostActivity as posts, passing the event id under the "post_id" extra.
     */
    View.OnClickListener eventClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                System.out.println("Event_id:" + v.getTag());
                if (v.getTag() != null) {
                    in = new Intent(context.getApplicationContext(), PostActivity.class);
                    in.putExtra("post_id", (String) v.getTag());
                    context.startActivity(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    protected void onDestroy() {
        // Flushes queued Mixpanel events before the activity goes away.
        if (this.mixpanel != null) {
            this.mixpanel.flush();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirstMyleApp.activityResumed();
        // Before data has arrived there is nothing to restore. Afterwards the shared statics are
        // pointed back at this page's neighborhood, undoing any overwrite by another instance
        // opened on top, and the adapters are told to redraw with the restored counts.
        if (neighborhood != null) {
            nbBusinesses = neighborhood.getBusinesses();
            nbEssentials = neighborhood.getNb_essentials();
            GridPostSize = Math.min(neighborhood.getCategories_count(), 4);
            BusinessPostSize = Math.min(neighborhood.getBusinesses_count(), 4);
            if (nbGridAdapter != null) nbGridAdapter.notifyDataSetChanged();
            if (nbBusinessAdapter != null) nbBusinessAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FirstMyleApp.activityPaused();
    }

    /**
     * Ends the request started in onCreate. Failure, or success with null data, routes to
     * NoDataActivity and finishes; otherwise the data is stored and drawn.
     */
    private final retrofit.Callback<Neighborhood> callback_neighborhood = new retrofit.Callback<Neighborhood>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            retrofitError.printStackTrace();
            progress.dismiss();
            Intent in = new Intent(getApplicationContext(), NoDataActivity.class);
            startActivity(in);
            finish();
            // Tracked after finish so the timer started in onCreate still records a duration for
            // failed loads.
            mixpanel.track("NeighborhoodProfile GetNeighborhoodData");
        }

        @Override
        public void success(Neighborhood data, Response response) {
            progress.dismiss();
            // A null body is handled like a failure, so neighborhood stays null and drawData never
            // runs.
            if (data == null) {
                finish();
                Intent in = new Intent(getApplicationContext(), NoDataActivity.class);
                startActivity(in);
            } else {
                // Must be set before drawData, which reads every section from this field.
                neighborhood = data;
                mainLayout.setVisibility(View.VISIBLE);
                try {
                    drawData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mixpanel.track("NeighborhoodProfile GetNeighborhoodData");
        }
    };

    /**
     * Appends the posts that drawData left out, from index 4 to the end, each with 10-pixel
     * margins and the same tag and click handling, then hides the "more" link since every post is
     * now shown.
     */
    public void addPostLayoutData() {
        for (int i = 4; i < neighborhood.getPosts_count(); i++) {
            LinearLayout postView = (LinearLayout) getLayoutInflater().inflate(R.layout.nb_post, null);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 10, 10, 10);
            postView.setLayoutParams(params);
            postView.setClickable(true);
            postView.setOnClickListener(postClick);
            postView.setTag(nbPosts.get(i).getId());
            setPostLayoutData(postView, i);
            postListLayout.addView(postView);
        }
        post_more.setVisibility(View.GONE);
    }

    /**
     * Binds post i from nbPosts into a row and stores it in the static nbPost; an index beyond the
     * list throws to the caller.
     */
    public void setPostLayoutData(View v, int i) {
        TextView title = (TextView) v.findViewById(R.id.title);
        ImageView post_image = (ImageView) v.findViewById(R.id.post_image);
        TextView date_and_like = (TextView) v.findViewById(R.id.date_and_like);
        TextView content = (TextView) v.findViewById(R.id.content);
        nbPost = nbPosts.get(i);
        title.setText(nbPost.getTitle());
        // set data for content
         AppUtils.setHtmlContentOneImage(content,nbPost.getDescription(),
                NeighborhoodProfilePage.this.context,true);
        // set Data for image
        try {
            Utils.picasoViewImage(nbPost.getImage(), post_image, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // set Date and like
        try {
            // Expects a year-month-day string split on "-": field 1 is the month, field 2 the day.
            // For fields ending "03" and "07" the text is "07 Mar ". Positive likes are appended,
            // giving "07 Mar 5Likes". Any parse failure, such as a null date, too few fields or a
            // non-numeric part, blanks the text.
            String[] from = nbPost.getDate().split("-");
            int mon = Integer.parseInt(from[1]);
            String s = from[2] + " " + getMonth(mon).substring(0, 3) + " ";
            if (nbPost.getLikes() != null && !nbPost.getLikes().isEmpty() && Integer.parseInt(nbPost.getLikes()) > 0)
                s = s + nbPost.getLikes() + "Likes";
            date_and_like.setText(s);

        } catch (Exception e) {
            System.out.println("Neighborhood Activity : failed to parse date.\n" + e.getMessage());
            date_and_like.setText("");
        }
    }

    /**
     * Binds essential i from the static nbEssentials into a row. The name gets a trailing colon
     * and is set only when non-empty; the number is always passed to ValidateTextView.
     */
    public void setEssentialData(View v, int i) {
        TextView nb_essentail_name = (TextView) v.findViewById(R.id.nb_essential_name);
        ImageView image = (ImageView) v.findViewById(R.id.nb_essential_image);
        TextView nb_essentail_number = (TextView) v.findViewById(R.id.nb_essential_number);
        nbEssential = nbEssentials.get(i);
        if(nbEssential.getName()!=null && !nbEssential.getName().isEmpty()){
        Utils.ValidateTextView(nb_essentail_name,nbEssential.getName()+":");}
        Utils.ValidateTextView(nb_essentail_number,nbEssential.getNumber());
    }

    /**
     * Binds event i from nbEvents into an event row. A missing venue or time hides both the value
     * and its title label.
     */
    public void setEventLayoutData(View v, int i) {
        TextView title = (TextView) v.findViewById(R.id.title);
        ImageView event_image = (ImageView) v.findViewById(R.id.event_image);
        TextView venue = (TextView) v.findViewById(R.id.venue);
        TextView time = (TextView) v.findViewById(R.id.time);
        TextView month = (TextView) v.findViewById(R.id.month);
        TextView date = (TextView) v.findViewById(R.id.date);
        TextView venue_title = (TextView) v.findViewById(R.id.venue_title);
        TextView time_title = (TextView) v.findViewById(R.id.time_title);
        nbEvent = nbEvents.get(i);
        title.setText(nbEvent.getTitle());
        //set image
        try {
            Utils.picasoViewImage(nbEvent.getImage(), event_image, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //set venue
        try {
            if (nbEvent.getEvent() != null && nbEvent.getEvent().getVenue() != null && !nbEvent.getEvent().getVenue().isEmpty())
                venue.setText(nbEvent.getEvent().getVenue());
            else {
                venue.setVisibility(View.GONE);
                venue_title.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //set time
        try {
            if (nbEvent.getEvent() != null && nbEvent.getEvent().getTime() != null && !nbEvent.getEvent().getTime().isEmpty())
                time.setText(nbEvent.getEvent().getTime());
            else {
                time.setVisibility(View.GONE);
                time_title.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // set Month and Date
        try {
            if (nbEvent.getEvent() != null) {
                String[] Date;
                int mon;
                // from_date is split on "/" when it contains one and on "-" otherwise; either way
                // field 0 is the day and field 1 the month, so "07/03/…" shows day 07 and month
                // Mar.
                if (nbEvent.getEvent().getFrom_date().contains("/")) {
                    Date = nbEvent.getEvent().getFrom_date().split("/");
                    mon = Integer.parseInt(Date[1]);
                } else {
                    Date = nbEvent.getEvent().getFrom_date().split("-");
                    mon = Integer.parseInt(Date[1]);
                }
                month.setText(getMonth(mon).substring(0, 3));
                date.setText(Date[0]);
            } else
                v.findViewById(R.id.dateLayout).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("data parsing failed,Neighborhood");
        }
    }

    /**
     * Month is 1-based: 1 gives January in the default locale. 0 indexes -1 and throws
     * ArrayIndexOutOfBoundsException, which the callers' try blocks catch.
     */
    public String getMonth(int month) {
        return new DateFormatSymbols().getMonths()[month - 1];
    }

    /**
     * Adapter for the popular-categories grid. Its size comes from the static GridPostSize rather
     * than the list, and items are just their positions.
     */
    class NBGridAdapter extends BaseAdapter {
        Context context;

        public NBGridAdapter(Context mContext) {
            this.context = mContext;
        }

        class Holder {
            TextView category_name, people_count;
            ImageView category_image, image;
        }

        @Override
        public int getCount() {
            return GridPostSize;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View grid;
            try {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A new Holder is made on each call and never stored as a tag, so it only groups
                // the views found below.
                Holder holder = new Holder();
                if (convertView == null) {
                    grid = inflater.inflate(R.layout.nb_popular_item, null);
                } else {
                    grid = convertView;
                }
                holder.people_count = (TextView) grid.findViewById(R.id.people_count);
                holder.image = (ImageView) grid.findViewById(R.id.image);
                holder.category_image = (ImageView) grid.findViewById(R.id.category_image);
                holder.category_name = (TextView) grid.findViewById(R.id.category_name);
                // Positions 0 to 2 show a category only when the list is long enough, so a count
                // above the list size leaves those cells as inflated. Position 3 is always the
                // "View More" tile.
                if (position < 3) {
                    if (nbCategories.size() > position) {
                        nbCategory = nbCategories.get(position);
                        holder.category_name.setText(nbCategory.getName());
                        Utils.picasoViewImage(nbCategory.getIcon_image_url(), holder.category_image, context);
                        try {
                            Utils.picasoViewImage(nbCategory.getPic_url(), holder.image, context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (position == 3){
                    holder.category_name.setText("View More");
                    try {
                        holder.image.setImageResource(R.drawable.ic_view_more);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Cells past the tile take the category one index back, skipping the slot the
                    // tile uses.
                    nbCategory = nbCategories.get(position - 1);
                    holder.category_name.setText(nbCategory.getName());
                    Utils.picasoViewImage(nbCategory.getIcon_image_url(), holder.category_image, context);
                    Utils.picasoViewImage(nbCategory.getPic_url(), holder.image, context);
                }
                // The tile opens the "grid" list of all categories; any other cell opens
                // "grid_detail" with its position passed as a String.
                grid.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (position == 3) {
                            in = new Intent(getApplicationContext(), NBShowAllPostActivity.class);
                            in.putExtra("type", "grid");
                            in.putExtra("name", neighborhood.getName());
                            in.putExtra("id", neighborhood.getId());
                            startActivity(in);
                        } else {
                            try {
                                Log.e("Position", "grid_detail" + position);
                                in = new Intent(context, NBShowAllPostActivity.class);
                                in.putExtra("type", "grid_detail");
                                in.putExtra("position", String.valueOf(position));
                                in.putExtra("name", neighborhood.getName());
                                in.putExtra("id", neighborhood.getId());
                                startActivity(in);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // On any exception the method returns null instead of a view.
                grid = null;
            }
            return grid;
        }
    }


    /**
     * Sets the grid height to fit every row so it does not scroll on its own inside the page. It
     * measures the first item and multiplies by the row count. With 3 items and 2 columns, items
     * round up to 4, rows become 2, and the height is twice the item height; with 1 or 2 items the
     * height is one item.
     */
    public void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        int items = listAdapter.getCount();
        int rows = 0;
        // An odd count gains one so the last half-filled row is counted: 3 becomes 4.
        if (items % 2 == 1) {
            items = items + 1;
        }
        // Builds a throwaway view for position 0 and measures it unconstrained; the count is
        // positive here because callers only call this when it is.
        View listItem = listAdapter.getView(0, null, gridView);
        listItem.measure(0, 0);
        totalHeight = listItem.getMeasuredHeight();
        float x = 1;
        if (items > columns) {
            // Integer division happens before the float assignment, so x is already whole: 4 items
            // over 2 columns gives 2.
            x = items / columns;
            rows = (int) (x);
            totalHeight = totalHeight * (rows);
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }

    /**
     * Shares the neighborhood with the current user's id, name and image from LibSharedPref. The
     * first gallery image, when there is one, is passed in both image positions; otherwise both
     * are null.
     */
    View.OnClickListener shareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(neighborhood.getNb_images()!=null && !neighborhood.getNb_images().isEmpty()) {
                ShareUtils.triggerShareIntent(context,null,neighborhood.getNb_images().get(0),
                        "NEIGHBORHOOD",neighborhood.getId(),neighborhood.getName(),neighborhood.getNb_images().get(0),
                        LibSharedPref.getStringValue("USER_ID"),LibSharedPref.getStringValue("NAME"),
                        LibSharedPref.getStringValue("IMAGE"));
            }else {
                ShareUtils.triggerShareIntent(context,null,null,
                        "NEIGHBORHOOD",neighborhood.getId(),neighborhood.getName(),null,
                        LibSharedPref.getStringValue("USER_ID"),LibSharedPref.getStringValue("NAME"),
                        LibSharedPref.getStringValue("IMAGE"));
            }
        }
    };


    /**
     * Adapter for the business grid, sized by the static BusinessPostSize and laid out like
     * NBGridAdapter, with three businesses and then a "View More" tile at position 3.
     */
    class NBBusinessAdapter extends BaseAdapter {
        Context context;

        public NBBusinessAdapter(Context mContext) {
            this.context = mContext;
        }

        class Holder {
            TextView category_name;
            ImageView category_image, image;
        }

        @Override
        public int getCount() {
            return BusinessPostSize;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View grid;
            try {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                Holder holder = new Holder();
                if (convertView == null) {
                    grid = inflater.inflate(R.layout.nb_business_item, null);
                } else {
                    grid = convertView;
                }
                holder.image = (ImageView) grid.findViewById(R.id.image);
                holder.category_image = (ImageView) grid.findViewById(R.id.category_image);
                holder.category_name = (TextView) grid.findViewById(R.id.category_name);
                // Business cells never show the category icon.
                holder.category_image.setVisibility(View.GONE);
                if (position < 3) {
                    if (nbBusinesses.size() > position) {
                        try {
                            nbBusiness = nbBusinesses.get(position);
                            holder.category_name.setText(nbBusiness.getName());
                            try {
                                Utils.picasoViewImage(nbBusiness.getImage(), holder.image, context);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else if (position == 3) {
                    holder.category_name.setText("View More");
                    try {
                        holder.image.setImageResource(R.drawable.ic_view_more);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // As in the category grid, cells past the tile take the item one index back.
                    nbBusiness = nbBusinesses.get(position - 1);
                    holder.category_name.setText(nbBusiness.getName());
                    Utils.picasoViewImage(nbBusiness.getImage(), holder.image, context);
                }
                grid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tile opens the "business" list; other cells open
                        // BusinessDetailActivity only when that business has a non-empty id,
                        // otherwise the click does nothing.
                        if (position == 3) {
                            in = new Intent(getApplicationContext(), NBShowAllPostActivity.class);
                            in.putExtra("type", "business");
                            in.putExtra("name", neighborhood.getName());
                            in.putExtra("id", neighborhood.getId());
                            startActivity(in);
                        } else {
                            try {
                                if (nbBusinesses.get(position).getId() != null && !nbBusinesses.get(position).getId().isEmpty()) {
                                    Log.e("Position",""+position);
                                    in = new Intent(context.getApplicationContext(), BusinessDetailActivity.class);
                                    in.putExtra("id", nbBusinesses.get(position).getId());
                                    context.startActivity(in);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                grid = null;
            }
            return grid;
        }
    }

    /**
     * Reports the follow request sent by the icon click. flag was already flipped at click time,
     * so a flag of 1 here means a follow was sent.
     */
    private final retrofit.Callback<RetroResponse> callbackfollow = new retrofit.Callback<RetroResponse>() {
        @Override
        public void success(RetroResponse retroResponse, Response response) {
            if (retroResponse.isSuccess()) {
                ShowToast.setText(flag == 1 ? "Successfully followed" : "Successfully unfollowed");
            } else {
                ShowToast.setText(retroResponse.getError());
                // A refused request flips flag back and restores the matching icon.
                flag = flag == 1 ? 0 : 1;
                ((ImageView) findViewById(R.id.poke)).setImageResource(flag == 1 ? R.drawable.userconnect : R.drawable.ic_action_follow);
            }
            mixpanel.track("NeighborhoodProfile follow");
        }

        @Override
        public void failure(RetrofitError error) {
            System.out.println("NeighborhoodProfilePage :Failure");
            // A transport failure reverts flag and the icon as a refusal does, but shows no toast.
            flag = flag == 1 ? 0 : 1;
            ((ImageView) findViewById(R.id.poke)).setImageResource(flag == 1 ? R.drawable.userconnect : R.drawable.ic_action_follow);
            mixpanel.track("NeighborhoodProfile follow");
        }
    };
    /**
     * Null when the intent has no "id" extra; onCreate then looks the neighborhood up by name.
     */
    String id = null;
    /**
     * Set only for name-based lookups; drawData shows the edit icon when it is true.
     */
    private boolean showEditFlag=false;
    private ArrayList<String> image_url;
    /**
     * 1 while the user follows this neighborhood, 0 otherwise.
     */
    private int flag=0;

    /**
     * True when any follower's id equals userid; a null or empty follower list is false without
     * looping.
     */
    private Boolean match(String userid, ArrayList<Publisher> l) {
        if(l == null || l.isEmpty())
            return false;
        for (int index = 0; index < l.size(); index++) {
            if (l.get(index).getId().equals(userid)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Static, so every instance of this page shares these counts. The adapters read them in
     * getCount, so they hold whatever the most recent drawData or onResume call set.
     */
    static int GridPostSize, BusinessPostSize;

   /**
    * Null until drawData creates them, which is why onResume checks before notifying.
    */
   private NBGridAdapter nbGridAdapter;
   private NBBusinessAdapter nbBusinessAdapter;
}
