package com.norsavel.firstmyle.consumer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.model.GroupMember;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import java.util.ArrayList;

/**
 * Rows of a group's members: name and an admin mark. When the current user is an admin of the
 * group, every other member's row also shows its remove button and its make-admin button (titled
 * "Remove Admin" for a member who is already an admin); the hosting fragment wires both.
 */
public class GroupMemberListAdapter extends ArrayAdapter<GroupMember> {

    private int resource;
    private boolean currentIsAdmin;
    private LayoutInflater inflater;

    public GroupMemberListAdapter(Context context, int resource, ArrayList<GroupMember> members,
                                  boolean currentIsAdmin, String groupId) {
        super(context, resource, members != null ? members : new ArrayList<GroupMember>());
        this.resource = resource;
        this.currentIsAdmin = currentIsAdmin;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(resource, parent, false);
        TextView name = (TextView) row.findViewById(R.id.member_name);
        TextView adminMark = (TextView) row.findViewById(R.id.admin_text);
        TextView removeButton = (TextView) row.findViewById(R.id.remove_button);
        TextView makeAdminButton = (TextView) row.findViewById(R.id.make_admin_button);

        GroupMember member = getItem(position);
        name.setText(member.getName());
        adminMark.setVisibility(member.getIs_admin() ? View.VISIBLE : View.GONE);

        boolean ownRow = LibSharedPref.getStringValue("USER_ID", "").equals(member.getId());
        if (currentIsAdmin && !ownRow) {
            removeButton.setVisibility(View.VISIBLE);
            makeAdminButton.setVisibility(View.VISIBLE);
            makeAdminButton.setText(member.getIs_admin() ? "Remove Admin" : "Make Admin");
        } else {
            removeButton.setVisibility(View.GONE);
            makeAdminButton.setVisibility(View.GONE);
        }
        return row;
    }
}
