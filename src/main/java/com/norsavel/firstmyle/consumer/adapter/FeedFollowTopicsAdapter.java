package com.norsavel.firstmyle.consumer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle_lib.model.Interest;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of interests to pick, each with a check box that sets the interest's selected flag, under
 * section header rows (interests of type "header"). filter keeps the rows whose name holds the
 * text; the picks survive filtering.
 */
public class FeedFollowTopicsAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private ArrayList<Interest> allInterests;
    private ArrayList<Interest> shown;
    private LayoutInflater inflater;

    public FeedFollowTopicsAdapter(Context context, ArrayList<Interest> interests) {
        allInterests = interests;
        shown = new ArrayList<Interest>(interests);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Shows the interests whose name contains text (ignoring case) and the headers of their
     * sections; empty text shows everything.
     */
    public void filter(String text) {
        String query = text.toLowerCase(Locale.getDefault());
        shown.clear();
        Interest header = null;
        for (Interest interest : allInterests) {
            if (isHeader(interest)) {
                header = interest;
            } else if (query.isEmpty() || interest.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                if (header != null) {
                    shown.add(header);
                    header = null;
                }
                shown.add(interest);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Every interest of the list, headers and filtered-out rows included; the caller keeps those
     * whose selected flag is set.
     */
    public ArrayList<Interest> getSelectedInterests() {
        return allInterests;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(shown.get(position)) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isHeader(shown.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Interest interest = shown.get(position);
        if (isHeader(interest)) {
            View row = convertView != null ? convertView
                    : inflater.inflate(R.layout.feed_follow_topic_header, parent, false);
            ((TextView) row.findViewById(R.id.header_name)).setText(interest.getName());
            return row;
        }
        View row = convertView != null ? convertView
                : inflater.inflate(R.layout.feed_follow_topic_item, parent, false);
        ((TextView) row.findViewById(R.id.topic_name)).setText(interest.getName());
        final CheckBox check = (CheckBox) row.findViewById(R.id.topic_check);
        check.setChecked(interest.isSelected());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interest.setSelected(!interest.isSelected());
                check.setChecked(interest.isSelected());
            }
        });
        return row;
    }

    private static boolean isHeader(Interest interest) {
        return "header".equals(interest.getType());
    }
}
