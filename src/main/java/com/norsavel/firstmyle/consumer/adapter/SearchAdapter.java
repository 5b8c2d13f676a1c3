/*
 * Builds each search row by asking InflaterInitializer for a view, choosing the row kind from
 * whether the result has a business. convertView is ignored, so each call returns whatever
 * FillView gives.
 */
package com.norsavel.firstmyle.consumer.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norsavel.firstmyle.consumer.model.SearchResultItem;
import com.norsavel.firstmyle.consumer.search_inflater.InflaterInitializer;

import java.util.ArrayList;

/**
 * Rows of search results. A result holding a business is drawn as a "Business" row, any other as
 * a "Conversation" row, by the row inflaters of search_inflater.
 */
public class SearchAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<SearchResultItem> items;
    private InflaterInitializer helper;

    public SearchAdapter(Activity activity, ArrayList<SearchResultItem> items) {
        this.activity = activity;
        this.items = items;
        helper = new InflaterInitializer(activity);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultItem item = items.get(position);
        // The kind depends only on a non-null business; any result without one, whatever else it
        // holds, is drawn as a conversation.
        String type = item.getBusiness() != null ? "Business" : "Conversation";
        try {
            return helper.FillView(item, type);
        } catch (Exception e) {
            e.printStackTrace();
            // If FillView throws, the row becomes an empty View, so one bad result leaves a blank
            // row instead of an exception escaping getView.
            return new View(activity);
        }
    }
}
