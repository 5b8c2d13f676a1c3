/*
 * Feeds a tabbed pager: position 0 builds a TabLocationFragment from the stored locations and
 * every other position builds a TabFragment from the stored interests, each told its type and
 * whether it is shown in the profile flow. The setters replace a list and notify the pager.
 * Because getItemPosition answers POSITION_NONE, the pager then drops the pages it has built and
 * builds new ones from the new lists.
 */
package com.norsavel.firstmyle.consumer.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.norsavel.firstmyle.consumer.fragment.TabFragment;
import com.norsavel.firstmyle.consumer.fragment.TabLocationFragment;
import com.norsavel.firstmyle.consumer.model.InterestTopic;
import com.norsavel.firstmyle_lib.model.Interest;

import java.util.ArrayList;

/**
 * The two pages of the "Location" and "Interest" tabs: a TabLocationFragment listing locations
 * and a TabFragment listing interest categories, both told whether they are shown in the profile
 * flow. Setting new lists rebuilds both pages.
 */
public class InterestFollowAdapter extends FragmentStatePagerAdapter {

    /**
     * Page count, used as given; with a count above 2, every position past 0 gets another interest
     * page.
     */
    private int tabCount;
    private Context context;
    private boolean fromProfile;
    private ArrayList<Interest> locations = new ArrayList<Interest>();
    private ArrayList<Interest> interests = new ArrayList<Interest>();

    public InterestFollowAdapter(FragmentManager fm, int tabCount, Context context, boolean fromProfile) {
        super(fm);
        this.tabCount = tabCount;
        this.context = context;
        this.fromProfile = fromProfile;
    }

    /**
     * Takes the topic's locations for the first page and its interests for the second.
     */
    public void setInterests(InterestTopic interestTopic) {
        // Null lists from the topic become empty lists, so the pages never receive null.
        locations = orEmpty(interestTopic.getLocations());
        interests = orEmpty(interestTopic.getInterests());
        notifyDataSetChanged();
    }

    public void setLocations(ArrayList<Interest> locations) {
        this.locations = orEmpty(locations);
        notifyDataSetChanged();
    }

    public void setInterests(ArrayList<Interest> interests) {
        this.interests = orEmpty(interests);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            TabLocationFragment tab = new TabLocationFragment();
            tab.setContext(context);
            // Each page gets its own copy of the list, though the Interest objects in it are
            // shared with the adapter.
            tab.setInterests(new ArrayList<Interest>(locations));
            tab.setType("Location", fromProfile);
            return tab;
        }
        TabFragment tab = new TabFragment();
        tab.setContext(context);
        tab.setInterests(new ArrayList<Interest>(interests));
        tab.setType("InterestCategory", fromProfile);
        return tab;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as stale on each notifyDataSetChanged, which is what lets the setters
        // reach pages that are already built.
        return POSITION_NONE;
    }

    private static ArrayList<Interest> orEmpty(ArrayList<Interest> list) {
        return list != null ? list : new ArrayList<Interest>();
    }
}
