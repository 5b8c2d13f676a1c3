/*
 * Lets the user pick a place on a map and save it to the profile as home, office or custom, with
 * the slot chosen by the "type" intent extra. onCreate calls drawData, which builds the toolbar, a
 * hidden two-tab interest pager and the map fragment in frame_container. A choice reported through
 * onLocationSelected is posted with a progress dialog, and callback then caches the returned
 * location names. When the reply's show_pull_up flag is set, callback also reveals the interest
 * pager. A place found in the search view in frame_container2 comes back through onLocationPicked,
 * and the back key leaves the panel, then the search view, before closing.
 */
package com.norsavel.firstmyle.consumer.home;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.adapter.InterestFollowAdapter;
import com.norsavel.firstmyle.consumer.model.FmLocation;
import com.norsavel.firstmyle_lib.model.Interest;
import com.norsavel.firstmyle.consumer.model.InterestTopic;
import com.norsavel.firstmyle.consumer.model.NBStay;
import com.norsavel.firstmyle.consumer.model.ProfileDetail;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle.consumer.utils.ShowToast;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProfileMapWithInterest extends AppCompatActivity implements SelectLocationMapsFragment.OnlistSelectedListener, MapsLocationSearchFragment.OnLocationPickedListener{

    private static final String TAG = "ProfileMapWithInterest";

    /**
     * Empty Bundle passed as the map fragment's arguments; nothing is ever put into it.
     */
    private Bundle bundle;
    private FragmentManager fragmentManager;


    private GoogleApiClient client;
    /**
     * Value of the "type" extra: "home" and "office" pick those slots in onLocationSelected, and
     * any other value, null included, picks the custom slot.
     */
    private String type;
    /**
     * Created anew by each onLocationSelected before its request is sent, so it is non-null
     * whenever callback runs; onDestroy dismisses it if it is still showing.
     */
    private ProgressDialog progressDialog;
    private SlidingUpPanelLayout mLayout;
    private ImageView dragImage;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ProfileDetail profile_detail;
    private ArrayList<Interest> data = new ArrayList<Interest>();
    private InterestFollowAdapter adapter;
    /**
     * Starts as an empty InterestTopic so drawData can hand the adapter a non-null topic before
     * any reply arrives; callback replaces it with the server's reply.
     */
    private InterestTopic interestTopic = new InterestTopic();
    private MapsLocationSearchFragment searchLocationFragment;
    private SelectLocationMapsFragment loc_fragment;
    private NBStay nbStay;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Exceptions from super.onCreate, the layout or drawData are only printed; the activity is
        // not finished and stays open with whatever was set up.
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_maps_trial);

            // Kept for onLocationSelected, which uses it to choose which profile slot the picked
            // place fills.
            type = getIntent().getStringExtra("type");


            drawData();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back steps out one layer at a time: an expanded or anchored panel collapses first, then
        // an open search container gives way to the map container, and only then does the activity
        // close.
        if (mLayout != null && (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED))
        {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        else if(findViewById(R.id.frame_container2).getVisibility() == View.VISIBLE)
        {
            findViewById(R.id.frame_container2).setVisibility(View.GONE);
            findViewById(R.id.frame_container).setVisibility(View.VISIBLE);
        }
        else
        {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy()
    {
        // Closes a dialog still showing for a request in flight so it does not outlive the
        // activity's window.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Handles the reply to updateLocation; only onLocationSelected sends that request, and it
     * creates progressDialog first, so the isShowing checks here never see null.
     */
    private final Callback<InterestTopic> callback = new Callback<InterestTopic>()
    {
        @Override
        public void failure(RetrofitError error)
        {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            ShowToast.setText("Profile Update Failed. Try Again Later");
        }

        @Override
        public void success(final InterestTopic interestTopics, Response response)
        {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            try
            {
                // A null reply or one whose success flag is false ends at the failure toast; the
                // dialog has already been closed in both cases.
                if (interestTopics != null && interestTopics.isSuccess())
                {
                    interestTopic = interestTopics;
                    if(interestTopics != null) {
                        // Each returned location name is cached under the same "home", "office"
                        // and "custom" keys that ProfilePage fills from its own profile load; a
                        // slot missing from the reply leaves its stored value as it was.
                        if(interestTopics.getHomeLocation() != null)
                            LibSharedPref.setStringValue("home",interestTopics.getHomeLocation().getName());
                        if(interestTopics.getOfficeLocation() != null)
                            LibSharedPref.setStringValue("office",interestTopics.getOfficeLocation().getName());
                        if(interestTopics.getCustomLocation() != null)
                            LibSharedPref.setStringValue("custom", interestTopics.getCustomLocation().getName());
                    }
                    try
                    {
                        // The interest views stay hidden unless the reply sets show_pull_up; when
                        // it does, the adapter gets the new topic before the tabs, pager and drag
                        // handle appear. Any exception here is printed and does not undo the names
                        // cached above.
                        if(interestTopic != null && interestTopics.getShow_pull_up())
                        {
                            adapter.setInterests(interestTopic);
                            tabLayout.setVisibility(View.VISIBLE);
                            viewPager.setVisibility(View.VISIBLE);
                            dragImage.setVisibility(View.VISIBLE);
                            Toast toast = Toast.makeText(getApplicationContext(), "Slide up to select your interests.", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
                else
                {
                    ShowToast.setText("Location update failed, try again later");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onLocationSelected(String location, String place_id)
    {
        // The request fills only the cached name and a single location slot, so it carries just
        // the place being changed.
        profile_detail = new ProfileDetail();
        profile_detail.setName(LibSharedPref.getStringValue("NAME"));
        FmLocation loc = new FmLocation();
        loc.setName(location);
        loc.setPlace_id(place_id);
        // For example, type "office" puts the place into the office slot; a null or unknown type
        // falls through to the custom slot.
        if("home".equals(type))
        {
            profile_detail.setHomeLocation(loc);
        }
        else if("office".equals(type))
        {
            profile_detail.setOfficeLocation(loc);
        }
        else
        {
            profile_detail.setCustomLocation(loc);
        }
        // The dialog is shown before the request so that callback, which dismisses it, always has
        // one to close.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading ...");
        progressDialog.show();
        RestClient.getRouteService().updateLocation(profile_detail,callback);
    }



    /**
     * Hides the tabs, pager and drag handle while a search is under way; they come back only when
     * a later callback reply sets show_pull_up.
     */
    @Override
    public void onSearchClicked()
    {
        try
        {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            dragImage.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        // Relabels the shared profile menu's preview item as "Close"; onOptionsItemSelected
        // finishes the activity when it is tapped.
        MenuItem item = menu.findItem(R.id.action_preview);
        item.setTitle("Close");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean bool;
        int id = item.getItemId();
        if (id == R.id.action_preview)
        {
            finish();
            bool = true;
        }
        else
        {
            bool = super.onOptionsItemSelected(item);
        }
        return bool;
    }

    public void drawData()
    {
        try
        {
            fragmentManager = getSupportFragmentManager();
            Toolbar myToolbar = (Toolbar) findViewById(R.id.main_toolbar);
            myToolbar.setTitleTextColor(Color.WHITE);
            myToolbar.setBackgroundColor(Color.parseColor("#4D4D4D"));

            View toolbar_view = getLayoutInflater().inflate(R.layout
                    .detail_page_toolbar, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            toolbar_view.setLayoutParams(layoutParams);
            // The header view is added to the toolbar before post_type, back_arrow and
            // share_to_other_apps are looked up, because those lookups run against the activity's
            // views after this point.
            myToolbar.addView(toolbar_view);

            TextView post_type = (TextView) findViewById(R.id.post_type);
            post_type.setText("Profile");

            final ImageView back_arrow = (ImageView) findViewById(R.id.back_arrow);
            // Follows the same steps as onBackPressed, except that the last step calls finish()
            // directly.
            back_arrow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (mLayout != null && (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED))
                    {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    }
                    else if(findViewById(R.id.frame_container2).getVisibility() == View.VISIBLE)
                    {
                        findViewById(R.id.frame_container2).setVisibility(View.GONE);
                        findViewById(R.id.frame_container).setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        finish();
                    }
                }
            });

            ImageView share_to_other_apps = (ImageView) findViewById(R.id
                    .share_to_other_apps);
            share_to_other_apps.setVisibility(View.GONE);

            setSupportActionBar(myToolbar);
            tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            // With two tabs, the adapter below is built with a count of 2; the tabs, pager and
            // drag handle all start hidden until callback reveals them.
            tabLayout.addTab(tabLayout.newTab().setText("Location"));
            tabLayout.addTab(tabLayout.newTab().setText("Interest"));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setVisibility(View.GONE);
            viewPager = (ViewPager) findViewById(R.id.pager);


            adapter = new InterestFollowAdapter
                    (getSupportFragmentManager(), tabLayout.getTabCount(), this, true);
            // Always true here because the field starts as a new InterestTopic, so the adapter
            // begins with that empty topic and is refreshed in callback.
            if(interestTopic != null)
            {
                adapter.setInterests(interestTopic);
            }
            viewPager.setAdapter(adapter);
            // Paging and tabs are kept in step both ways: swipes move the tab indicator here, and
            // tab taps move the pager in the listener below.
            viewPager.addOnPageChangeListener(new TabLayout
                    .TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
            {
                @Override
                public void onTabSelected(TabLayout.Tab tab)
                {
                    try
                    {
                        viewPager.setCurrentItem(tab.getPosition());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab)
                {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab)
                {

                }
            });

            viewPager.setVisibility(View.GONE);
            try
            {
                // This try of its own keeps a failure while creating or committing the map
                // fragment from skipping the panel and drag-handle setup that follows.
                bundle = new Bundle();
                loc_fragment = new SelectLocationMapsFragment();
                loc_fragment.setArguments(bundle);
                loc_fragment.setLocationFlag(true);
                loc_fragment.setCalledFrom("Consumer");

                fragmentManager.beginTransaction()
                        .replace(R.id.frame_container, loc_fragment).commit();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }


            // mLayout is assigned only here, and onBackPressed and the back arrow test it for null
            // before checking the panel; the slide listener only logs panel events and changes no
            // state.
            mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
            mLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener()
            {
                @Override
                public void onPanelSlide(View panel, float slideOffset)
                {
                    Log.i(TAG, "onPanelSlide, offset " + slideOffset);
                }
                @Override
                public void onPanelExpanded(View panel)
                {
                    Log.i(TAG, "onPanelExpanded");
                }

                @Override
                public void onPanelCollapsed(View panel)
                {
                    Log.i(TAG, "onPanelCollapsed");
                }

                @Override
                public void onPanelAnchored(View panel)
                {
                    Log.i(TAG, "onPanelAnchored");
                }

                @Override
                public void onPanelHidden(View panel)
                {
                    Log.i(TAG, "onPanelHidden");
                }
            });
            // dragImage is found last, so if anything above throws it stays null, and the
            // visibility calls on it in callback and onSearchClicked end in their catch blocks.
            dragImage = (ImageView) findViewById(R.id.dragImage);
            dragImage.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationPicked(CharSequence name,  String id)
    {
        System.out.println("name"+name+" id"+id);
        // Closes the search container and shows the map again before handing the place to the map
        // fragment; loc_fragment must already have been created by drawData.
        findViewById(R.id.frame_container2).setVisibility(View.GONE);
        findViewById(R.id.frame_container).setVisibility(View.VISIBLE);
        loc_fragment.setLocation(name,id);

    }
}
