/*
 * Builds a two-tab pager screen. The tab bar and pager are bound both ways, so swiping and tapping
 * stay in step. Two independent getInterests calls fill the adapter's location and interest lists
 * as each response arrives, in either order. The Done item then clears the first-run flags and
 * restarts Home in a fresh task, or only closes, depending on the two launch extras.
 */
package com.norsavel.firstmyle.consumer.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.norsavel.firstmyle.consumer.FirstMyleApp;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.adapter.InterestFollowAdapter;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;
import com.norsavel.firstmyle.consumer.model.InterestTopic;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Following locations and interests: the "Location" and "Interest" tabs of InterestFollowAdapter,
 * first filled with the locations and interest categories the user does not follow yet. With the
 * extra "fromProfile" (the sign-up flow) the tabs show only those, and Done ends the first run
 * (the flags firstTime and FIRST_TIME) and goes on to HomeActivity in a new task; with
 * "fromDrawerInterest" (opened from the home drawer) the tabs can switch to what is followed, and
 * Done closes this screen.
 */
public class InterestFollowTopicsActivity extends AppCompatActivity {

    /**
     * Read once from the launch intent; it decides whether Done clears the first-run flags, and it
     * is also passed to the adapter.
     */
    private boolean fromProfile;
    /**
     * When false, Done starts HomeActivity in a new, cleared task before finishing; when true,
     * Done only finishes.
     */
    private boolean fromDrawerInterest;
    /**
     * Assigned in onCreate before either REST call is issued, so the success callbacks find it
     * set.
     */
    private InterestFollowAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_follow_topics);
        fromProfile = getIntent().getBooleanExtra("fromProfile", false);
        fromDrawerInterest = getIntent().getBooleanExtra("fromDrawerInterest", false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Interests");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setBackgroundColor(Color.parseColor("#4D4D4D"));
        setSupportActionBar(toolbar);

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Location"));
        tabLayout.addTab(tabLayout.newTab().setText("Interest"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The tab count passed here is 2, matching the two tabs added above.
        adapter = new InterestFollowAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), this, fromProfile);
        viewPager.setAdapter(adapter);
        // Page swipes update the selected tab; the listener below does the reverse, moving the
        // pager when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Both requests pass "follow" with a different category string, and each success replaces
        // one adapter list. Failures are only printed, so that list stays as the adapter had it.
        RestClient.getRouteService().getInterests("follow", "Location", new Callback<InterestTopic>() {
            @Override
            public void success(InterestTopic interestTopic, Response response) {
                adapter.setLocations(interestTopic.getLocations());
            }

            @Override
            public void failure(RetrofitError error) {
                System.out.println(error);
            }
        });
        RestClient.getRouteService().getInterests("follow", "InterestCategory", new Callback<InterestTopic>() {
            @Override
            public void success(InterestTopic interestTopic, Response response) {
                adapter.setInterests(interestTopic.getInterests());
            }

            @Override
            public void failure(RetrofitError error) {
                System.out.println(error);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.create_feed_menu, menu);
        // The shared create_feed_menu is reused, with its save item relabelled Done.
        menu.findItem(R.id.action_save).setTitle("Done");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // Only the sign-up flow clears both spellings of the first-run flag, which
            // MainActivity sets true for new users.
            if (fromProfile) {
                LibSharedPref.setBooleanValue("firstTime", false);
                LibSharedPref.setBooleanValue("FIRST_TIME", false);
            }
            // Any launch not from the drawer, including sign-up, continues to Home. NEW_TASK with
            // CLEAR_TASK discards the existing back stack, so Back cannot return to the sign-up
            // screens.
            if (!fromDrawerInterest) {
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            // Also runs in the drawer case, where it is the only effect and the previous screen
            // shows again.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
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
}
