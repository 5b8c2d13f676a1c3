/*
 * Shows a group's profile: a header with the group's name, location, counts, description and image
 * sits on top of one ListView, which switches between the group's posts and its members. Each
 * server call goes through RestClient with one of the Retrofit callbacks held in final fields.
 * Their responses replace the posts or members list, rebuild the adapter and update the header
 * counts. The member_button_on and post_button_on flags decide which list a response may write to.
 * setGroupsInfo must be called before the view is created, and the host activity must implement
 * JoinAGroup. The requestedGroup response decides whether the join button reads REQUESTED, Delete,
 * Leave or Join.
 */
package com.norsavel.firstmyle.consumer.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.adapter.GroupMemberListAdapter;
import com.norsavel.firstmyle.consumer.adapter.GroupPostsListAdapter;
import com.norsavel.firstmyle.consumer.model.GroupMember;
import com.norsavel.firstmyle.consumer.model.GroupMembers;
import com.norsavel.firstmyle.consumer.model.GroupPosts;
import com.norsavel.firstmyle.consumer.model.GroupsInfo;
import com.norsavel.firstmyle_lib.create_post.model.RetroResponse;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle.consumer.utils.ShareUtils;
import com.norsavel.firstmyle_lib.model.InitiatorPost;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment whose list rows and header buttons call the REST service, and whose callbacks write the
 * results back into the header views and the shared posts and members lists.
 */
public class GroupProfileFragment extends Fragment {

    /**
     * Supplied through setGroupsInfo and read by nearly every handler and callback, so it has to
     * be set before onActivityCreated and onResume run. removeMemberAsAdmin may clear its
     * current_is_admin flag.
     */
    GroupsInfo groupsInfo = null;
    ListView listView;
    /**
     * Rebuilt by the members button and by each successful remove, make-admin or remove-admin
     * callback, so it holds the adapter last given to the list.
     */
    GroupMemberListAdapter memberAdapter;
    View header, rootView;
    Context context;
    Button joinButton;
    /**
     * Starts empty and is replaced wholesale, not appended to, by each successful groupPosts
     * response that arrives in posts mode.
     */
    ArrayList<InitiatorPost> posts = new ArrayList<>();
    /**
     * Replaced by the member list of each members response. Row handlers read it with position-1,
     * so it has to match the adapter's current order.
     */
    ArrayList<GroupMember>members = new ArrayList<>();
    /**
     * Mode flags that start in posts mode. Each tab button sets one flag true and the other false,
     * and the list callbacks check them so a response for the tab not shown does not replace the
     * adapter.
     */
    Boolean member_button_on = false;
    Boolean post_button_on = true;
    TextView postText, membersCount, postsCount;
    /**
     * Indexes into members chosen when Continue is pressed, then read by the matching callback
     * once the server answers. One admin index is shared by both the make-admin and remove-admin
     * calls.
     */
    int removeIndexMember,makeAdminIndex;
    /**
     * Created once in onCreateView and reused. It is shown before a leave or delete request and
     * dismissed in both the success and failure paths of those two callbacks.
     */
    ProgressDialog progressDialog;

    /**
     * Host activity, cast in onCreateView. Leave, delete, join and back actions are passed to it.
     */
    JoinAGroup joinAGroup;

    /**
     * Must be called before the fragment's view is built, because onActivityCreated and onResume
     * immediately use the group id.
     */
    public void setGroupsInfo(GroupsInfo groupsInfo) {
        this.groupsInfo = groupsInfo;
    }

    /**
     * Requests the group's posts. groupPosts applies the result only while posts mode is on, so
     * calling this in members mode only refreshes nothing visible.
     */
    public void loadPosts() {
        RestClient.getRouteService().getGroupPosts(groupsInfo.getId(), groupPosts);
    }

    /**
     * Callbacks the host activity must implement. The cast in onCreateView throws
     * ClassCastException if it does not.
     */
    public interface JoinAGroup {
        void joinButtonClicked(String groupId,String groupName);
        void leavingButtonClicked(String groupId);
        /**
         * Called from the header's back arrow.
         */
        void onBackFromProfilePage();
        /**
         * On a successful leave or delete, this is called first, and then leavingButtonClicked
         * with the group id.
         */
        void leavingButtonSuccess();
    }


    /**
     * Inflates the page and the list header separately. The header becomes part of the ListView
     * later, in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        joinAGroup = (JoinAGroup) getActivity();
        rootView = inflater.inflate(R.layout.group_profile_layout, container, false);
        // Inflated with no parent so it can be handed to ListView.addHeaderView. It then sits at
        // list position 0, which shifts every member row by one.
        header = inflater.inflate(R.layout.group_profile_header, null, false);
        progressDialog = new ProgressDialog(context);
        return rootView;
    }

    /**
     * Fires the join-state and posts requests, fills the header from groupsInfo, and wires the
     * back, share, tab and join controls.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Retrofit delivers this callback later on the main thread, so joinButton, which is
        // assigned further down in this method, is set by the time requestedGroup configures it.
        RestClient.getRouteService().requestedGroups(groupsInfo.getId(), requestedGroup);

        if (header != null && rootView != null) {
            final LinearLayout descriptionContainer;
            postsCount = (TextView) header.findViewById(R.id.posts_count);
            // First posts load. onResume calls loadPosts again right after this, so two identical
            // requests are normally in flight when the page opens.
            RestClient.getRouteService().getGroupPosts(groupsInfo.getId(), groupPosts);
            ImageView backArrow = (ImageView) header.findViewById(R.id.back_arrow);
            if (backArrow != null) {
                backArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaving the page is left entirely to the host activity.
                        joinAGroup.onBackFromProfilePage();
                    }
                });
            }

            ImageView shareButton = (ImageView) header.findViewById(R.id.share_button);
            if (shareButton != null) {
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares the group by id, name and image, together with the current user's
                        // id, name and image read from shared preferences.
                        ShareUtils.triggerShareIntent(context,null, groupsInfo.getGroup_image(),"GROUP" ,groupsInfo.getId(), groupsInfo.getName(), groupsInfo.getGroup_image(), LibSharedPref.getStringValue("USER_ID"), LibSharedPref.getStringValue("NAME"), LibSharedPref.getStringValue("IMAGE"));
                    }
                });
            }
            listView = (ListView) rootView.findViewById(R.id.posts_members_list);
            if (listView != null) {
                // The header is added before setAdapter is called. Older Android versions of
                // ListView accept header views only before an adapter is set.
                listView.addHeaderView(header);
            }

            // The first posts adapter is built over the still-empty posts list. groupPosts later
            // swaps in a new adapter over the server's list.
            GroupPostsListAdapter adapter = new GroupPostsListAdapter(R.layout.group_post_item, context, posts);
            listView.setDivider(null);
            listView.setDividerHeight(0);
            listView.setAdapter(adapter);
            postText = (TextView) header.findViewById(R.id.post_text);
            // On first creation posts is still empty here, so the header shows the waiting text
            // until a posts response replaces it with "Posts" or "No Posts Yet".
            if (posts == null || posts.isEmpty())
            {
                AppUtils.setTextView(postText,"Wait for posts to load");
            }
            descriptionContainer = (LinearLayout) header.findViewById(R.id.description_container);
            // Header values come from groupsInfo at first. The member and post counts are
            // overwritten later with the sizes of the lists the server returns.
            if (groupsInfo != null) {
                TextView groupName, groupLocation, description;
                ImageView groupImage;
                TextView memberText, postsText;

                groupName = (TextView) header.findViewById(R.id.group_name);
                groupLocation = (TextView) header.findViewById(R.id.group_location);
                membersCount = (TextView) header.findViewById(R.id.members_count);
                postsCount = (TextView) header.findViewById(R.id.posts_count);
                description = (TextView) header.findViewById(R.id.description);
                groupImage = (ImageView) header.findViewById(R.id.group_image);

                memberText = (TextView) header.findViewById(R.id.member_text);
                postsText = (TextView) header.findViewById(R.id.posts_text);

                if (memberText != null) {
                    FontStyleHelper.setFont(context, memberText, "catamaran");
                }
                if (postsText != null) {
                    FontStyleHelper.setFont(context, postsText, "catamaran");
                }
                if (groupName != null) {
                    AppUtils.setTextView(groupName, groupsInfo.getName());
                    FontStyleHelper.setFont(context, groupName, "catamaran");
                }
                if (groupLocation != null) {
                    AppUtils.setTextView(groupLocation, groupsInfo.getLocation());
                    FontStyleHelper.setFont(context, groupLocation, "arial");
                }
                // The counts are turned into text with String.valueOf, so the removeMember
                // callback can parse the member count back into an integer.
                if (membersCount != null) {
                    AppUtils.setTextView(membersCount, String.valueOf(groupsInfo.getMembers_count()));
                }
                if (postsCount != null) {
                    AppUtils.setTextView(postsCount, String.valueOf(groupsInfo.getPost_count()));
                }
                if (description != null) {
                    AppUtils.setTextView(description, groupsInfo.getDescription());
                    FontStyleHelper.setFont(context, description, "catamaran");
                }
                if (groupImage != null) {
                    // When the group has an image, it is loaded and tapping it opens it enlarged.
                    // Otherwise a generated placeholder image is loaded instead.
                    if (groupsInfo.getGroup_image() != null) {
                        AppUtils.picasoView(groupsInfo.getGroup_image(), groupImage, context);
                        groupImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.expandImageView(context, groupsInfo.getGroup_image());
                            }
                        });
                    } else {
                        // The placeholder carries the first character of the group name after
                        // "text="; for example, a group named "Hikers" gets "text=H". An empty or
                        // missing name falls back to "G".
                        if (groupsInfo.getName() != null && !groupsInfo.getName().equals("")) {
                            AppUtils.picasoView(AppUtils.placeholderImageUrl("400x270/c70050/fff&text=" + groupsInfo.getName().substring(0, 1)), groupImage, context);
                        } else {
                            AppUtils.picasoView(AppUtils.placeholderImageUrl("400x270/c70050/fff&text=G"), groupImage, context);
                        }
                    }
                }

            }
            // Tab controls in the header. The members tab swaps the list to members and the posts
            // tab swaps it back.
            RelativeLayout membersButton = (RelativeLayout) header.findViewById(R.id.members_button);
            RelativeLayout postsButton = (RelativeLayout) header.findViewById(R.id.posts_button);
            joinButton = (Button) header.findViewById(R.id.joinbutton);

            if (joinButton != null) {
                FontStyleHelper.setFont(context, joinButton, "catamaran");
            }

            if (membersButton != null) {
                membersButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switches to members mode before the request is made, so callBack accepts
                        // the response and groupPosts ignores any posts response still
                        // outstanding.
                        member_button_on = true;
                        post_button_on = false;
                        System.out.println("Members Button Clicked");
                        if (postText != null) {
                            // Hides the post text and description so the header above the member
                            // rows shows only the group's name, image and counts.
                            postText.setVisibility(View.GONE);
                        }
                        if (descriptionContainer != null) {
                            descriptionContainer.setVisibility(View.GONE);
                        }
                        // Shows whatever members list is already held, which is empty on the first
                        // visit, until callBack replaces the adapter with the server's list.
                        memberAdapter = new GroupMemberListAdapter(context, R.layout.group_member_item, members,groupsInfo.getCurrent_is_admin(),groupsInfo.getId());
                        listView.setDivider(null);
                        listView.setDividerHeight(0);
                        listView.setAdapter(memberAdapter);
                        // callBack writes into members only while members mode is still on when
                        // the response arrives.
                        RestClient.getRouteService().getmembers(groupsInfo.getId(), callBack);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                System.out.println("member item click listenre");
                                TextView removeButton = (TextView)view.findViewById(R.id.remove_button);
                                TextView makeAdminbutton = (TextView)view.findViewById(R.id.make_admin_button);

                                // list positions are shifted by one because of the header view
                                if (removeButton != null && removeButton.getVisibility() == View.VISIBLE){
                                    removeButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The header view takes list position 0, so the member
                                            // row is position-1. Continue keeps the index in a field
                                            // because the removeMember callback uses it to drop
                                            // the row after the server confirms. Only the most
                                            // recently confirmed removal is tracked.
                                            AlertDialog alert = new AlertDialog.Builder(context).create();
                                            // The dialog has a title only when the member has a
                                            // name. Confirming sends the remove request for the
                                            // member at position-1, and the row is dropped only
                                            // after the server replies.
                                            if (members.get(position-1).getName() != null){
                                                alert.setTitle("Remove " + members.get(position-1).getName());
                                            }

                                            alert.setMessage("Do you want to continue?");
                                            alert.setButton("Continue", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dlg, int which) {
                                                    removeIndexMember = position-1;
                                                    if (members.get(removeIndexMember).getName() != null){
                                                        Toast.makeText(context,"Removing " + members.get(removeIndexMember).getName(),Toast.LENGTH_LONG).show();
                                                    }
                                                    RestClient.getRouteService().removeMember(members.get(position-1).getId(),groupsInfo.getId(),removeMember);
                                                }
                                            });
                                            alert.setButton2("Cancel", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                                            alert.show();
                                        }
                                    });
                                }

                                // Admin actions apply only when the current user is an admin and
                                // the tapped member is someone else. The member's is_admin flag
                                // then chooses between promote and demote.
                                if (makeAdminbutton != null && makeAdminbutton.getVisibility() == View.VISIBLE && groupsInfo.getCurrent_is_admin() == true){
                                    // Compares the row's member id with the USER_ID stored in
                                    // shared preferences, so an admin gets no admin action on
                                    // their own row from this branch.
                                    if (!members.get(position-1).getId().equals(LibSharedPref.getStringValue("USER_ID"))){
                                        // A non-admin member is offered promotion; the else branch
                                        // offers removing an existing admin.
                                        if (members.get(position-1).getIs_admin() == false){
                                            makeAdminbutton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    AlertDialog alert = new AlertDialog.Builder(context).create();
                                                    if (members.get(position-1).getName() != null){
                                                        alert.setTitle("Make " + members.get(position-1).getName()+ " Admin ");
                                                    }

                                                    alert.setMessage("Do you want to continue?");
                                                    alert.setButton("Continue", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dlg, int which) {
                                                            // Stored for makeMemberToAdmin, which updates this
                                                            // member's flag once the server agrees.
                                                            makeAdminIndex = position-1;
                                                            if (members.get(position-1).getName() != null){
                                                                Toast.makeText(context,"Making " + members.get(position-1).getName() +  " an admin",Toast.LENGTH_LONG).show();
                                                            }
                                                            RestClient.getRouteService().makeMemberToAdmin(members.get(position-1).getId(),groupsInfo.getId(),makeMemberToAdmin);
                                                        }
                                                    });
                                                    alert.setButton2("Cancel", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                                    alert.show();
                                                }
                                            });
                                        }
                                        else{
                                            makeAdminbutton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    AlertDialog alert = new AlertDialog.Builder(context).create();
                                                    if (members.get(position-1).getName() != null){
                                                        alert.setTitle("Remove " + members.get(position-1).getName()+ " as Admin ");
                                                    }

                                                    alert.setMessage("Do you want to continue?");
                                                    alert.setButton("Continue", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dlg, int which) {
                                                            // Uses the same field as promotion.
                                                            // removeMemberAsAdmin reads it to clear the flag of
                                                            // this member.
                                                            makeAdminIndex = position-1;
                                                            if (members.get(makeAdminIndex).getName() != null){
                                                                Toast.makeText(context,"Removing "  + members.get(makeAdminIndex).getName() +  " as Admin",Toast.LENGTH_LONG).show();
                                                            }
                                                            // removeAsAdmin takes the group id first and then
                                                            // the member id. makeMemberToAdmin takes the member
                                                            // id first.
                                                            RestClient.getRouteService().removeAsAdmin(groupsInfo.getId(),members.get(position-1).getId(),removeMemberAsAdmin);
                                                        }
                                                    });
                                                    alert.setButton2("Cancel", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                                    alert.show();
                                                }
                                            });
                                        }
                                    }
                                }



                            }
                        });
                    }
                });
            }
            // Switches back to posts mode: it refetches posts, shows the post text and description
            // again, and puts back an adapter over the posts list held at this moment.
            if (postsButton != null) {
                postsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request is sent before the flags change. Its callback is delivered
                        // later on the main thread, so post_button_on is already true when
                        // groupPosts checks it.
                        RestClient.getRouteService().getGroupPosts(groupsInfo.getId(),groupPosts);
                        member_button_on = false;
                        post_button_on = true;
                        System.out.println("posts Button Clicked");
                        if (postText != null) {
                            postText.setVisibility(View.VISIBLE);
                        }
                        if (descriptionContainer != null) {
                            descriptionContainer.setVisibility(View.VISIBLE);
                        }
                        GroupPostsListAdapter adapter = new GroupPostsListAdapter(R.layout.group_post_item, context, posts);
                        listView.setDivider(null);
                        listView.setDividerHeight(0);
                        listView.setAdapter(adapter);
                    }
                });
            }

        }

    }

    /**
     * Reloads posts every time the fragment resumes, including the first resume right after
     * onActivityCreated.
     */
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("OnResume");
        loadPosts();
    }

    /**
     * Members response handler. It is applied only in members mode, and it replaces both the list
     * and the adapter.
     */
    private final retrofit.Callback<GroupMembers> callBack = new retrofit.Callback<GroupMembers>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            Toast.makeText(context, "No Network Connection", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void success(GroupMembers groupMembers, Response response) {
            if (member_button_on) {
                if (groupMembers != null) {
                    // From here on, row clicks and the remove and admin callbacks index into this
                    // new list.
                    members = groupMembers.getLocation_group();
                    GroupMemberListAdapter adapter = new GroupMemberListAdapter(context, R.layout.group_member_item, groupMembers.getLocation_group(),groupsInfo.getCurrent_is_admin(),groupsInfo.getId());
                    listView.setAdapter(adapter);
                    if (groupMembers.getLocation_group() != null && membersCount != null) {
                        // Sets the member count from the returned list's size, replacing the count
                        // that came with groupsInfo.
                        membersCount.setText("" + groupMembers.getLocation_group().size());
                    }
                }
            }
        }
    };

    /**
     * Handles the remove-member reply. Only a response marked success changes the local list.
     */
    private final retrofit.Callback<RetroResponse> removeMember = new retrofit.Callback<RetroResponse>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            Toast.makeText(context, "No Network Connection", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void success(RetroResponse retroResponse, Response response) {
            if(retroResponse.isSuccess()){
                Toast.makeText(context,"Member Removed",Toast.LENGTH_SHORT).show();
                try
                {
                    // Drops the row locally instead of refetching. The count text is parsed and
                    // lowered by one; for example, "12" becomes "11". A parse or index error is
                    // caught and only printed.
                    members.remove(removeIndexMember);
                    memberAdapter = new GroupMemberListAdapter(context, R.layout.group_member_item, members,groupsInfo.getCurrent_is_admin(),groupsInfo.getId());
                    listView.setDivider(null);
                    listView.setDividerHeight(0);
                    listView.setAdapter(memberAdapter);
                    if (membersCount != null){
                        membersCount.setText(String.valueOf((Integer.valueOf(membersCount.getText().toString()) - 1)));
                    }
                }
                catch (Exception e){
                    System.out.println("Error :" + e);
                }
            }
            else {
                Toast.makeText(context, "Remove failed", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Handles the promote reply. On success it marks the member as admin locally and rebuilds the
     * adapter so the row shows the new role.
     */
    private final retrofit.Callback<RetroResponse> makeMemberToAdmin = new retrofit.Callback<RetroResponse>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            Toast.makeText(context, "No Network Connection", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void success(RetroResponse retroResponse, Response response) {
            if(retroResponse.isSuccess()){
                if (members.get(makeAdminIndex).getName() != null){
                    Toast.makeText(context,   members.get(makeAdminIndex).getName() +  " is admin Now", Toast.LENGTH_SHORT).show();
                }
                try
                {
                    members.get(makeAdminIndex).setIs_admin(true);
                    memberAdapter = new GroupMemberListAdapter(context, R.layout.group_member_item, members,groupsInfo.getCurrent_is_admin(),groupsInfo.getId());
                    listView.setDivider(null);
                    listView.setDividerHeight(0);
                    listView.setAdapter(memberAdapter);
                }
                catch (Exception e){
                    System.out.println("Error :" + e);
                }
            }
            else {
                Toast.makeText(context, "Making Member a Admin failed", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Handles the demote reply. On success it clears the member's admin flag and rebuilds the
     * adapter.
     */
    private final retrofit.Callback<RetroResponse> removeMemberAsAdmin = new retrofit.Callback<RetroResponse>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            Toast.makeText(context, "No Network Connection", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void success(RetroResponse retroResponse, Response response) {
            if(retroResponse.isSuccess()){
                if (members.get(makeAdminIndex).getName() != null){
                    Toast.makeText(context, "Removed " + members.get(makeAdminIndex).getName() + " as Admin",Toast.LENGTH_LONG).show();
                }
                try
                {
                    members.get(makeAdminIndex).setIs_admin(false);
                    // When admins demote themselves, groupsInfo is updated too. The rebuilt
                    // adapter and later row taps then treat the current user as a non-admin.
                    if (members.get(makeAdminIndex).getId().equals(LibSharedPref.getStringValue("USER_ID"))){
                        groupsInfo.setCurrent_is_admin(false);

                    }
                    memberAdapter = new GroupMemberListAdapter(context, R.layout.group_member_item, members,groupsInfo.getCurrent_is_admin(),groupsInfo.getId());
                    listView.setDivider(null);
                    listView.setDividerHeight(0);
                    listView.setAdapter(memberAdapter);
                }
                catch (Exception e){
                    System.out.println("Error :" + e);
                }
            }
            else {
                // The server's own error text is shown when the demotion is refused.
                Toast.makeText(context, retroResponse.getError(),Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Handles the leave reply. The progress dialog is dismissed first in both paths, and on
     * success the host is told to leave the page.
     */
    private final retrofit.Callback<RetroResponse> leaveGroup = new retrofit.Callback<RetroResponse>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            progressDialog.dismiss();
            Toast.makeText(context, "No Network Connection", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void success(RetroResponse retroResponse, Response response) {
            progressDialog.dismiss();
            if (!retroResponse.isSuccess()) {
                Toast.makeText(context, retroResponse.getError(), Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(context, "Group left",Toast.LENGTH_LONG).show();
                joinAGroup.leavingButtonSuccess();
                joinAGroup.leavingButtonClicked(groupsInfo.getId());
            }
        }
    };

    /**
     * Handles the delete reply in the same way as leaveGroup, including the same two host calls on
     * success.
     */
    private final retrofit.Callback<RetroResponse> deleteGroup = new retrofit.Callback<RetroResponse>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            progressDialog.dismiss();
            Toast.makeText(context, "No Network Connection", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void success(RetroResponse retroResponse, Response response) {
            progressDialog.dismiss();
            if (!retroResponse.isSuccess()) {
                Toast.makeText(context, retroResponse.getError(), Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(context, "Group Deleted", Toast.LENGTH_LONG).show();
                joinAGroup.leavingButtonSuccess();
                joinAGroup.leavingButtonClicked(groupsInfo.getId());
            }
        }



    };

    /**
     * Decides the join button's role from the requestedGroup reply. Success means the user already
     * has a request pending, so the button shows REQUESTED in gray and its click listener is
     * removed.
     */
    private final retrofit.Callback<RetroResponse> requestedGroup = new retrofit.Callback<RetroResponse>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            Toast.makeText(context, "No Network Connection", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void success(RetroResponse retroResponse, Response response) {
            if (retroResponse.isSuccess()) {
                joinButton.setText("REQUESTED");
                joinButton.setTextColor(context.getResources().getColor(R.color.dark_gray));
                joinButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_color_gray));
                joinButton.setOnClickListener(null);
            } else {
                // The order of checks matters: an admin who is the only member is offered Delete,
                // other members are offered Leave, and everyone else gets Join. For example, an
                // admin of a one-member group sees Delete, while an admin of a three-member group
                // who is a member sees Leave.
                if (joinButton != null && groupsInfo.getCurrent_is_admin() == true && groupsInfo.getMembers_count() == 1){
                    joinButton.setText("Delete");
                    joinButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.out.println("Delete Button Clicked");
                            AlertDialog alert = new AlertDialog.Builder(context).create();
                            alert.setTitle("Delete " + groupsInfo.getName());
                            alert.setMessage("Do you want to continue?");
                            alert.setButton("Continue", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dlg, int which) {
                                    // The progress dialog stays up until deleteGroup dismisses it
                                    // in either its failure or its success path.
                                    progressDialog.setTitle("Deleting " + groupsInfo.getName());
                                    progressDialog.setMessage("Please Wait.");
                                    progressDialog.show();
                                    RestClient.getRouteService().deleteGroup(groupsInfo.getId(), deleteGroup);
                                }
                            });
                            alert.setButton2("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            alert.show();
                        }
                    });
                }
                else {
                    if (joinButton != null && groupsInfo.getCurrent_is_member() == true){
                        joinButton.setText("Leave");
                        joinButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                System.out.println("Leave Button Clicked");
                                AlertDialog alert = new AlertDialog.Builder(context).create();
                                alert.setTitle("Leaving " + groupsInfo.getName());
                                alert.setMessage("Do you Want to Continue?");
                                alert.setButton("Continue", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dlg, int which) {
                                        progressDialog.setTitle("Leaving " + groupsInfo.getName());
                                        progressDialog.setMessage("Please Wait.");
                                        progressDialog.show();
                                        // The leaveGroup callback dismisses the progress dialog
                                        // and notifies the host.
                                        RestClient.getRouteService().leaveGroup(groupsInfo.getId(),leaveGroup);
                                    }
                                });
                                alert.setButton2("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                alert.show();

                            }
                        });

                    } else if (joinButton != null) {
                        joinButton.setText("Join");
                        joinButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Joining is left to the host activity, which receives the group's
                                // id and name.
                                joinAGroup.joinButtonClicked(groupsInfo.getId(),groupsInfo.getName());
                            }
                        });
                    }
                }

            }
        }

    };

    /**
     * Handles the posts reply. A network failure sets the post text to "No Posts Yet".
     */
    private final retrofit.Callback<GroupPosts> groupPosts = new retrofit.Callback<GroupPosts>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            System.out.println("Failure");
            postText.setText("No Posts Yet");
            Toast.makeText(context, "No Network Connection", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void success(GroupPosts groupPostsResult, Response response) {
            // Ignored unless posts mode is on, so a late posts reply cannot replace a members list
            // that is being shown.
            if (post_button_on) {
                if (groupPostsResult != null) {
                    // Replaces the posts list, so the posts tab button later builds its adapter
                    // over this list. For example, five returned posts set the header count to "5"
                    // and the header text to "Posts".
                    posts = groupPostsResult.getPosts();
                    if (posts != null && !posts.isEmpty()) {
                        postText.setText("Posts");
                    } else {
                        postText.setText("No Posts Yet");
                    }
                    if (posts != null && postsCount != null) {
                        postsCount.setText(posts.size() + "");
                    }
                    GroupPostsListAdapter adapter = new GroupPostsListAdapter(R.layout.group_post_item, context, posts);
                    listView.setAdapter(adapter);
                }

            }
        }


    };


}
