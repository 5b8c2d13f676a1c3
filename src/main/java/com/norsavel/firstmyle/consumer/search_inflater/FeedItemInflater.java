/*
 * Base class for the search-result row builders: each subclass calls this inflate first to store
 * the inflater and activity, then builds and returns its own view.
 */
package com.norsavel.firstmyle.consumer.search_inflater;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.norsavel.firstmyle.consumer.model.SearchResultItem;

public class FeedItemInflater {
    LayoutInflater inflater;
    LinearLayout l;
    SearchResultItem s;
    Activity activity;
    public View inflate(LayoutInflater inflater, SearchResultItem s, Activity activity)
    {
        this.activity=activity;
        this.inflater=inflater;
        return null;
    }
    public View addWrapper(View view,SearchResultItem s)
    {
        return view;
    }

}
