package com.norsavel.firstmyle_lib.create_post.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;

import java.util.ArrayList;

/**
 * Line items of a bill being written: row i shows names[i] and values[i]. The adapter reads the
 * caller's two lists directly, so changes show after notifyDataSetChanged. An empty name or value
 * shows the row layout's hint instead.
 */
public class CreatePostproductlistadapter extends BaseAdapter {
    private ArrayList<String> names;
    private ArrayList<String> values;
    private LayoutInflater inflator;

    public CreatePostproductlistadapter(Context context, ArrayList<String> names, ArrayList<String> values) {
        this.names = names;
        this.values = values;
        inflator = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowview = convertView;
        if (rowview == null) {
            rowview = inflator.inflate(R.layout.createpostproduct_item, parent, false);
        }
        TextView item_name = (TextView) rowview.findViewById(R.id.itemname);
        TextView item_value = (TextView) rowview.findViewById(R.id.itemvalue);
        item_name.setText(names.get(position));
        item_value.setText(values.get(position));
        return rowview;
    }
}
