/*
 * Shows the user's groups in a ListView under a non-selectable header that holds a title, a back
 * arrow and a search box, and forwards taps to the host activity through YourGroupsCallbacks.
 * onCreateView inflates both layouts and onActivityCreated finds the views and wires the
 * listeners, so setGroups must only be called after that. setGroups keeps an unfiltered copy in
 * originalGroups, and filter refills the shown list from that copy on each keystroke.
 * setNoListItemText lets the host switch the empty-state text and arrow.
 */
package com.norsavel.firstmyle.consumer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.adapter.GroupsInfoAdapter;
import com.norsavel.firstmyle.consumer.model.GroupsInfo;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;

import java.util.ArrayList;
import java.util.Locale;

public class YourGroupsFragment extends Fragment {
    Context context;
    ListView yourgroups;
    GroupsInfoAdapter adapter;
    /**
     * The list the adapter is built on; after setGroups it is the caller's own list object, so
     * filter clears and refills that same object in place.
     */
    private ArrayList<GroupsInfo> groups = new ArrayList<GroupsInfo>();
    /**
     * Unfiltered copy taken in setGroups; filter reads only from this, so a search never loses
     * groups that an earlier search hid.
     */
    private ArrayList<GroupsInfo> originalGroups = new ArrayList<GroupsInfo>();
    /**
     * The host activity, cast in onCreateView; a host that does not implement YourGroupsCallbacks
     * makes that cast throw ClassCastException.
     */
    YourGroupsCallbacks callbacks;
    EditText searchGroup;
    View header;
    View rootView;
    TextView noListItemText;
    ImageView noListArrow;
    LinearLayout searchLayout;

    /**
     * Replaces the shown groups and rebuilds the adapter, using yourgroups and searchLayout, which
     * are only assigned in onActivityCreated. A null list skips the copy and the search check,
     * leaving originalGroups as it was.
     */
    public void setGroups(ArrayList<GroupsInfo> groups) {
        this.groups = groups;

        if (groups != null) {
            originalGroups.clear();
            originalGroups.addAll(groups);

            // The search box appears only for 10 or more groups: 12 shows it, 9 does not; nothing
            // here hides it again when a later call passes fewer.
            if (groups.size() >= 10) {
                searchLayout.setVisibility(View.VISIBLE);
            }
        }

        adapter = new GroupsInfoAdapter(groups, context);
        yourgroups.setAdapter(adapter);
    }

    public interface YourGroupsCallbacks{
        public void onBackFromYourGroupsPage();
        public void onCreateGroupClick();
        public void onGroupItemClick(GroupsInfo groupsInfo);
    }

    public YourGroupsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        callbacks = (YourGroupsCallbacks)getActivity();
        rootView = inflater.inflate(R.layout.your_groups_layout, container, false);
        // Inflated without a parent because the ListView adopts it later through addHeaderView.
        header =  inflater.inflate(R.layout.groups_activity_header,null,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        noListItemText = (TextView) rootView.findViewById(R.id.no_list_items_text);
        noListArrow = (ImageView) rootView.findViewById(R.id.no_list_arrow);
        if(noListArrow != null){
            noListArrow.setVisibility(View.GONE);
        }
        FloatingActionButton createGroup = (FloatingActionButton) rootView.findViewById(R.id.create_group);
        searchGroup = (EditText) header.findViewById(R.id.search_group);
        ImageView backArrow = (ImageView) header.findViewById(R.id.back_arrow);
        TextView yourGroupsText;

        if (header != null) {
            yourGroupsText = (TextView) header.findViewById(R.id.your_groups_text);
            searchLayout = (LinearLayout) header.findViewById(R.id.search_layout);
            if (yourGroupsText != null) {
                FontStyleHelper.setFont(context, yourGroupsText, "catamaran");
            }
        }

        yourgroups = (ListView) rootView.findViewById(R.id.yourgroups);
        adapter = new GroupsInfoAdapter(groups, context);
        // The header goes in before setAdapter, because older Android versions reject
        // addHeaderView once an adapter is set. It is not selectable, so a tap on it does nothing.
        yourgroups.addHeaderView(header, null, false);
        yourgroups.setAdapter(adapter);
        yourgroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so list position p maps to groups index p - 1; the
                // first group row is position 1, index 0. Only groups whose state is exactly
                // "Activate" or "Active" reach the host, and taps on others do nothing.
                if("Activate".equals(groups.get(position -1).getState()) || "Active".equals(groups.get(position -1).getState())){
                    callbacks.onGroupItemClick(groups.get(position - 1));
                }
            }

        });

        if(createGroup != null){
            createGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.onCreateGroupClick();
                }
            });
        }
        if (searchGroup != null) {
            // Each change refilters from scratch with the whole current text, so deleting
            // characters widens the result again.
            searchGroup.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            /* Does nothing */
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    filter(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
            /* Does nothing */
                }
            });
        }

        if (backArrow != null) {
            backArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.onBackFromYourGroupsPage();
                }
            });
        }

    }

    /**
     * Case-insensitive substring match on group names, lowercasing both sides with the default
     * locale; "ca" matches a group named "Cape Cyclists". An empty string restores every group
     * from originalGroups. Any exception is printed, and the adapter is then not notified.
     */
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            if(groups!=null) groups.clear();
            if (charText.length() == 0) {
                groups.addAll(originalGroups);
            }
            else {
                for (GroupsInfo group : originalGroups) {
                    if (group.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        groups.add(group);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Shows or hides the text and the arrow independently; the text is set and styled only when
     * shown. Both flags are unboxed, so passing null throws NullPointerException.
     */
    public void setNoListItemText(String text, Boolean visibility, Boolean imageVisibility){
        if(noListItemText != null){
            if(visibility){
                AppUtils.setTextView(noListItemText, text);
                noListItemText.setVisibility(View.VISIBLE);
                FontStyleHelper.setFont(context, noListItemText, "catamaran");
            }
            else{
                noListItemText.setVisibility(View.GONE);
            }
        }

        if(noListArrow != null){
            if(imageVisibility){
                noListArrow.setVisibility(View.VISIBLE);
            }
            else{
                noListArrow.setVisibility(View.GONE);
            }
        }
    }

}
