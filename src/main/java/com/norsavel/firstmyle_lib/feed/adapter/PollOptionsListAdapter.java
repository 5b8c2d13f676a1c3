package com.norsavel.firstmyle_lib.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.PollOptions;
import com.norsavel.firstmyle_lib.utils.AppUtils;

import java.util.ArrayList;

/**
 * Rows of a poll's options, in the row layout given. In a layout with a result bar and count
 * (the submitted layout) each option also shows how many of the answerBy respondents chose it:
 * the bar is that share of width, the count its percentage. The item id of a row is its option
 * index.
 */
public class PollOptionsListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<PollOptions> options;
    private final int rowLayout;
    private final int width;
    private final int answerBy;

    public PollOptionsListAdapter(Context context, ArrayList<PollOptions> options, int rowLayout, int width, int answerBy) {
        this.context = context;
        this.options = options;
        this.rowLayout = rowLayout;
        this.width = width;
        this.answerBy = answerBy;
    }

    @Override
    public int getCount() {
        return options == null ? 0 : options.size();
    }

    @Override
    public PollOptions getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(rowLayout, parent, false);
        }
        PollOptions option = options.get(position);
        AppUtils.setTextView((TextView) row.findViewById(R.id.item), option.getOption());

        int percent = answerBy > 0 ? Math.min(100, option.getOption_choosed() * 100 / answerBy) : 0;
        View bar = row.findViewById(R.id.option_bar);
        if (bar != null) {
            ViewGroup.LayoutParams params = bar.getLayoutParams();
            params.width = width * percent / 100;
            bar.setLayoutParams(params);
        }
        AppUtils.setTextView((TextView) row.findViewById(R.id.option_count), percent + "%");
        return row;
    }
}
