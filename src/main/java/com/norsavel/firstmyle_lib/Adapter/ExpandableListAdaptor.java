/*
 * Backs an expandable list whose groups are the keys of one map and whose children are the strings
 * listed under each key, with a second map supplying each child's checkbox state. The key order is
 * copied once in the constructor, and every later lookup goes position → key → the list in data or
 * flags at the same child index. Group and child rows reuse any recycled view and rewrite all of
 * its content.
 */
package com.norsavel.firstmyle_lib.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Groups of names with a checkbox on each name. Groups are the keys of data in the order of its
 * key set; flags holds, at the same positions, "1" for a checked name and "0" for an unchecked one.
 * The maps are read live, so flag changes show after notifyDataSetChanged.
 */
public class ExpandableListAdaptor extends BaseExpandableListAdapter {
    private HashMap<String, ArrayList<String>> data;
    private HashMap<String, ArrayList<String>> flags;
    /**
     * Copied from data's key set only once, so keys put into data afterwards never get a group
     * position.
     */
    private ArrayList<String> keys;
    private LayoutInflater inflater;

    public ExpandableListAdaptor(HashMap<String, ArrayList<String>> data, HashMap<String, ArrayList<String>> flags, Context context) {
        this.data = data;
        this.flags = flags;
        // A HashMap gives no key order, so the copy pins one order and keeps group positions
        // consistent across calls.
        this.keys = new ArrayList<String>(data.keySet());
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return keys.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count comes from data alone; flags must hold a list under the same key with at least
        // this many entries, because getChildView reads it at the same child position.
        return data.get(keys.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return keys.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(keys.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is given; a recycled row keeps its views and gets
            // new text below.
            convertView = inflater.inflate(R.layout.expandable_list_group, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.groupname);
        name.setText(keys.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expandable_list_child, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.childname);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
        name.setText(data.get(keys.get(groupPosition)).get(childPosition));
        // Only the exact string "1" checks the box; "0", any other value or null leaves it
        // unchecked. The box is set on every call because a recycled row still shows the previous
        // child's state.
        checkBox.setChecked("1".equals(flags.get(keys.get(groupPosition)).get(childPosition)));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child clicks reach the list's child click listener.
        return true;
    }
}
