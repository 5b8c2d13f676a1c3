/*
 * Shows a list of promotion targets with two row kinds, chosen per position from the target's
 * type. Declaring two view types lets the list recycle header rows and target rows separately.
 * getView relies on that when it reuses convertView without checking its layout. Header rows are
 * disabled, so only target rows respond to taps.
 */
package com.norsavel.firstmyle_lib.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.Target;
import com.norsavel.firstmyle_lib.utils.AppUtils;

import java.util.ArrayList;

/**
 * Rows of the audiences a business promotion can target. A target of type "header" is a section
 * title; every other target is a row with its name, its reach and a check box that shows whether
 * it is chosen (flag "1").
 */
public class Pspfeeddetailtargetadapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_TARGET = 1;

    private final Context context;
    private final ArrayList<Target> targets;

    public Pspfeeddetailtargetadapter(Context context, ArrayList<Target> targets) {
        this.context = context;
        this.targets = targets;
    }

    @Override
    public int getCount() {
        return targets == null ? 0 : targets.size();
    }

    @Override
    public Target getItem(int position) {
        return targets.get(position);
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
        // Any type other than exactly "header", null included, counts as a target row.
        return "header".equals(targets.get(position).getType()) ? TYPE_HEADER : TYPE_TARGET;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_TARGET;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Target target = targets.get(position);
        if (getItemViewType(position) == TYPE_HEADER) {
            // A recycled convertView here is a header row, because the list recycles views per
            // view type.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.psp_target_header, parent, false);
            AppUtils.setTextView((TextView) row.findViewById(R.id.target_header), target.getName());
            return row;
        }
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.psp_target_item, parent, false);
        AppUtils.setTextView((TextView) row.findViewById(R.id.target_name), target.getName());
        // The reach is appended as it comes, so a null reach reads "Reach: null".
        AppUtils.setTextView((TextView) row.findViewById(R.id.target_reach), "Reach: " + target.getReach());
        CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkBox);
        // The box mirrors the flag each time the row is bound; any flag other than "1", null
        // included, leaves it unticked.
        checkBox.setChecked("1".equals(target.getFlag()));
        return row;
    }
}
