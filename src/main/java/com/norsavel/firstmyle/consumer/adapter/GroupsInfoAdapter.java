package com.norsavel.firstmyle.consumer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.model.GroupsInfo;
import com.norsavel.firstmyle.consumer.utils.Utils;

import java.util.ArrayList;

/**
 * Rows of groups: picture, name, place and member count. In the user's own groups a group that
 * is not active shows its state; in a list of nearby groups the ones the user belongs to are
 * marked "Member". Tapping a picture asks the host (a GroupSmallInfo) to show it larger.
 */
public class GroupsInfoAdapter extends BaseAdapter {

    /**
     * Implemented by the host activity to show a group's picture and name in a small window.
     */
    public interface GroupSmallInfo {
        void groupImageClicked(String name, String image);
    }

    private ArrayList<GroupsInfo> groups;
    private Context context;
    private boolean nearBy;
    private LayoutInflater inflater;

    public GroupsInfoAdapter(ArrayList<GroupsInfo> groups, Context context) {
        this(groups, context, false);
    }

    public GroupsInfoAdapter(ArrayList<GroupsInfo> groups, Context context, boolean nearBy) {
        this.groups = groups;
        this.context = context;
        this.nearBy = nearBy;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : inflater.inflate(R.layout.groups_info_item, parent, false);
        ImageView groupImage = (ImageView) row.findViewById(R.id.group_image);
        TextView groupName = (TextView) row.findViewById(R.id.group_name);
        TextView groupLocation = (TextView) row.findViewById(R.id.group_location);
        TextView membersCount = (TextView) row.findViewById(R.id.members_count);
        TextView groupState = (TextView) row.findViewById(R.id.group_state);

        final GroupsInfo group = groups.get(position);
        groupName.setText(group.getName());
        groupLocation.setText(group.getLocation());
        membersCount.setText(group.getMembers_count() == 1 ? "1 member" : group.getMembers_count() + " members");

        String state = null;
        if (nearBy) {
            if (group.getCurrent_is_member()) {
                state = "Member";
            }
        } else if (!"Active".equals(group.getState()) && !"Activate".equals(group.getState())) {
            state = group.getState();
        }
        if (state != null && !state.isEmpty()) {
            groupState.setText(state);
            groupState.setVisibility(View.VISIBLE);
        } else {
            groupState.setVisibility(View.GONE);
        }

        Utils.picasoViewImage(group.getGroup_image(), groupImage, context);
        groupImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof GroupSmallInfo) {
                    ((GroupSmallInfo) context).groupImageClicked(group.getName(), group.getGroup_image());
                }
            }
        });
        return row;
    }
}
