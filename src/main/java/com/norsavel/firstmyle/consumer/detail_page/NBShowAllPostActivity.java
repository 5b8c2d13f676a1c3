/*
 * Shows one list of entities for a neighborhood or a user inside the R.id.fragment container,
 * chosen by the "type" extra. onCreate reads the intent extras, maps type to the entity kind the
 * server expects and starts one of two REST requests. The matching callback stores its result in
 * neighborhood or nbPosts and calls drawData. drawData then picks a fragment by type, hands it the
 * stored list and swaps it in, while onGridClick swaps in one category's businesses when a grid
 * cell is tapped. A failed request or a null response opens NoDataActivity and closes this screen.
 */
package com.norsavel.firstmyle.consumer.detail_page;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.fragment.NBBusinessFragment;
import com.norsavel.firstmyle.consumer.fragment.NBCategoryDetailFragment;
import com.norsavel.firstmyle.consumer.fragment.NBEssentialFragment;
import com.norsavel.firstmyle.consumer.fragment.NBEventFragment;
import com.norsavel.firstmyle.consumer.fragment.NBGridFragment;
import com.norsavel.firstmyle.consumer.fragment.NBPostFragment;
import com.norsavel.firstmyle.consumer.model.Business;
import com.norsavel.firstmyle.consumer.model.NBPost;
import com.norsavel.firstmyle.consumer.model.Neighborhood;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle.consumer.utils.ShowToast;
import com.norsavel.firstmyle.consumer.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the grid fragment's listener, so taps on a category cell reach onGridClick.
 */
public class NBShowAllPostActivity extends AppCompatActivity implements NBGridFragment.NBGridFragmentListener   {
    Intent in;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * Set only by callback_neighborhood and read by the neighborhood branches of drawData and by
     * onGridClick, so it stays null on the user-page path.
     */
    private Neighborhood neighborhood;
    /**
     * Assigned in drawData, so it is null until a response has been drawn.
     */
    private TextView post_title;
    private String type;
    private Toolbar toolbar;
    private FrameLayout mainLayout;
    private ProgressDialog progress;
    private MixpanelAPI mixpanel;
    /**
     * id decides whether any request is sent at all; name is used only in the title text.
     */
    private String id, name;
    /**
     * Set only by callback on the user-page path and read by the uPost and uEvent branches.
     */
    private ArrayList<NBPost> nbPosts;
    /**
     * Translates the type extra into the entity kind passed to the REST calls; grid and
     * grid_detail both ask for "category", and a type missing from the map yields null.
     */
    final HashMap<String, String> ofType = new HashMap<String, String>();
    /**
     * Chooses getInitiatorPost, which returns a list of posts, over getLocationEntity, which
     * returns a whole neighborhood.
     */
    private boolean isCalledFromUserPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nbshow_all_post);

        // The same instance records the onCreate event below and is flushed in onDestroy.
        mixpanel = MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN");
        in = getIntent();
        type = in.getStringExtra("type");
        id = in.getStringExtra("id");
        name = in.getStringExtra("name");
        isCalledFromUserPage = in.getBooleanExtra("fromUserPage", false);

        // The map must be filled before the request below reads it.
        ofType.put("business", "business");
        ofType.put("post", "post");
        ofType.put("event", "event");
        ofType.put("grid", "category");
        ofType.put("grid_detail", "category");
        ofType.put("uPost", "post");
        ofType.put("uEvent", "Event");
        ofType.put("nb_essential", "nb_essential");

        System.out.println("NBShowALlPostActivity");
        // Tapping outside the dialog does not close it; it is shown only when a request is sent
        // and dismissed by either callback, by back or in onDestroy.
        progress = new ProgressDialog(this);
        progress.setCanceledOnTouchOutside(false);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        mainLayout = (FrameLayout) findViewById(R.id.fragment);

        // For example, fromUserPage true with type "uPost" sends getInitiatorPost(id, "post",
        // callback). When id is null no request is sent, so no callback runs, drawData is never
        // called and only the toolbar is shown.
        if (isCalledFromUserPage && id != null) {
            progress.show();
            RestClient.getRouteService().getInitiatorPost(id, ofType.get(type), callback);
        } else if (id != null) {
            progress.show();
            RestClient.getRouteService().getLocationEntity(id, ofType.get(type), callback_neighborhood);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setBackgroundColor(Color.parseColor("#4D4D4D"));

        // Added in onCreate, before any response can call drawData, which later looks up its title
        // and back arrow by id across the activity's views.
        View customActionBarView = LayoutInflater.from(this).inflate(R.layout.create_post_toolbar, null);

        toolbar.addView(customActionBarView);

        // A tracking error is only logged and does not stop the screen from being created.
        try {
            mixpanel.track("NBShowAllPostActivity - onCreate ");
            System.out.println("MIX: " + mixpanel.getSuperProperties());
        } catch (Exception e) {
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }
    }

    /**
     * Handles the getLocationEntity response; as a field initializer it already exists when
     * onCreate passes it to the request.
     */
    private final Callback<Neighborhood> callback_neighborhood = new Callback<Neighborhood>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            // Any network or conversion failure ends this screen and shows NoDataActivity instead.
            retrofitError.printStackTrace();
            progress.dismiss();
            Intent in = new Intent(getApplicationContext(), NoDataActivity.class);
            startActivity(in);
            finish();
        }

        @Override
        public void success(Neighborhood data, Response response) {
            progress.dismiss();
            // A null body is handled like a failure: this screen closes and NoDataActivity is
            // started.
            if (data == null) {
                finish();
                Intent in = new Intent(getApplicationContext(), NoDataActivity.class);
                startActivity(in);
            } else {
                // The container is made visible before drawData swaps in a fragment; exceptions
                // from drawData branches that have no try of their own, such as grid or event, are
                // caught and printed here.
                try {
                    System.out.println("callBack Neighborhood----------------");
                    neighborhood = data;
                    mainLayout.setVisibility(View.VISIBLE);
                    drawData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Handles the getInitiatorPost response with the same failure and null handling as
     * callback_neighborhood, storing the list in nbPosts.
     */
    private final Callback<ArrayList<NBPost>> callback = new Callback<ArrayList<NBPost>>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            retrofitError.printStackTrace();
            progress.dismiss();
            Intent in = new Intent(getApplicationContext(), NoDataActivity.class);
            startActivity(in);
            finish();
        }

        @Override
        public void success(ArrayList<NBPost> data, Response response) {
            progress.dismiss();
            if (data == null) {
                finish();
                Intent in = new Intent(getApplicationContext(), NoDataActivity.class);
                startActivity(in);
            } else {
                try {
                    System.out.println("callBack ----------------");
                    nbPosts = data;
                    mainLayout.setVisibility(View.VISIBLE);
                    drawData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_nbshow_all_post, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always closes the activity rather than popping fragments; the dialog is dismissed
        // first so it does not stay attached to a finishing window.
        if (progress != null) {
            progress.dismiss();
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog so it does not outlive the activity's window.
        if (progress != null) {
            progress.dismiss();
        }
        if (mixpanel != null) {
            // Sends any queued Mixpanel events before the activity goes away.
            mixpanel.flush();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onGridClick(String position) {
        // The title changes even if the lookup below fails. position is a string index into the
        // neighborhood's categories; for "2" the third category's businesses are shown. A bad
        // number, an out-of-range index or a null neighborhood throws and is only printed, leaving
        // the grid in place.
        Utils.ValidateTextView(post_title, "Business in "+name);
        try {
            NBCategoryDetailFragment frag = new NBCategoryDetailFragment();
            frag.getNbPost(neighborhood.getCategories().get(Integer.parseInt(position)).getNbCategoryBusiness());
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            // The replacement is not added to a back stack, so back closes the screen instead of
            // returning to the grid.
            fragmentTransaction.replace(R.id.fragment, frag);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only from the success callbacks after the matching field has been set; it wires the
     * back arrow, then each branch sets the title and replaces the R.id.fragment container with a
     * fragment fed from neighborhood or nbPosts.
     */
    public void drawData(){
        System.out.println("drawData ----------------");
        post_title = (TextView) findViewById(R.id.post_type);
        ImageView back_arrow = (ImageView) findViewById(R.id.back_arrow);
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow only finishes; the callback that called drawData has already dismissed
                // the dialog.
                finish();
            }
        });

        // The neighborhood types ("post", "grid", "event", "business", "grid_detail",
        // "nb_essential") read neighborhood. "uPost" and "uEvent" read nbPosts, and both of them
        // use NBPostFragment.
        if ("post".equals(type)) {
            Utils.ValidateTextView(post_title, "Posts in "+name);

            try {
                NBPostFragment frag = new NBPostFragment();
                // If this throws, the error is printed and the container stays empty.
                frag.getNbPost(neighborhood.getPosts());
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment, frag);
                fragmentTransaction.commit();
            } catch (Exception e) {
                System.out.println("Error e:" + e);
            }
        } else if ("grid".equals(type)) {
            Utils.ValidateTextView(post_title, "Services in "+name);
            // This fragment reports cell taps to onGridClick, which indexes the same category
            // list.
            NBGridFragment frag = new NBGridFragment();
            frag.getNbPost(neighborhood.getCategories());
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment, frag);
            fragmentTransaction.commit();
        } else if ("event".equals(type)) {
            Utils.ValidateTextView(post_title, "Events in "+name);
            NBEventFragment frag = new NBEventFragment();
            frag.getNbPost(neighborhood.getEvents());
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment, frag);
            fragmentTransaction.commit();
        } else if ("business".equals(type)) {
            try {
                System.out.println("Business NBShowALL");
                Utils.ValidateTextView(post_title, "Business in "+name);
                NBBusinessFragment frag = new NBBusinessFragment();
                frag.getNbPost(neighborhood.getBusinesses());
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment, frag);
                fragmentTransaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("grid_detail".equals(type)){
            // Opens a category directly with the same lookup as onGridClick: the position extra
            // holds the index, so "0" selects the first category's businesses.
            String position = in.getStringExtra("position");
            Utils.ValidateTextView(post_title, "Business in "+name);
            Log.d("NBShowAll", position);
            try{
                NBCategoryDetailFragment frag = new NBCategoryDetailFragment();
                ArrayList<Business> businesses = neighborhood.getCategories().get(Integer.parseInt(position)).getNbCategoryBusiness();
                frag.getNbPost(businesses);
                Log.d("NBShowALl", "frag");
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment, frag);
                fragmentTransaction.commit();
                Log.d("NBShowALl", "finish");
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if ("uPost".equals(type)) {
            Utils.ValidateTextView(post_title, "Posts by "+name);

            try {
                NBPostFragment frag = new NBPostFragment();
                // nbPosts holds what getInitiatorPost returned for this user.
                frag.getNbPost(nbPosts);
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment, frag);
                fragmentTransaction.commit();
            } catch (Exception e) {
                System.out.println("Error e:" + e);
            }
        } else if ("uEvent".equals(type)) {
            Utils.ValidateTextView(post_title, "Events by "+name);

            try {
                NBPostFragment frag = new NBPostFragment();
                frag.getNbPost(nbPosts);
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment, frag);
                fragmentTransaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("nb_essential".equals(type)) {
            Utils.ValidateTextView(post_title, "Essentials in "+name);
            NBEssentialFragment frag = new NBEssentialFragment();
            // The essentials are copied into an ArrayList<Object> to match the fragment's
            // parameter type.
            frag.getNbPost(new ArrayList<Object>(neighborhood.getNb_essentials()));
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment, frag);
            fragmentTransaction.commit();
        } else {
            // Any other type, including a null one, shows a toast and closes the screen.
            ShowToast.setText("finish");
            finish();
        }
    }
}
