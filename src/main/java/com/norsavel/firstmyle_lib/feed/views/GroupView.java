/*
 * Builds the feed card for a request to join a group and chooses its buttons by who is viewing it.
 * initialize fills the card from the post's group, then compares the stored user id with the
 * group's admin list and requester. An admin sees accept and reject while the request is open, the
 * requester sees a pending label, and either sees the outcome once a reply exists. Admin taps send
 * an approve or reject call through the REST route service. The two callbacks then either record
 * the reply on the group and relabel the button, or restore both buttons via normalButtonForAdmin
 * so the admin can try again.
 */
package com.norsavel.firstmyle_lib.feed.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pkmmte.view.CircularImageView;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.create_post.model.RetroResponse;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.GroupPost;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.ActionEnums;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GroupView extends PostView {

    View rowView;
    Context context;
    FeedPost sPost;
    GroupPost group;
    Button rejectButton;
    Button acceptButton;
    ActionClickListener listener;
    /**
     * Read once when the view is built, after the superclass constructor returns; the admin and
     * requester checks in initialize compare against this value.
     */
    String currentUserId = LibSharedPref.getStringValue("USER_ID");

    public GroupView(final Context context, FeedPost sPost, ActionClickListener listener) {
        super(context, sPost, listener);
        this.context = context;
        this.sPost = sPost;
        // With a null post the group stays null, so initialize inflates the row but never adds it,
        // leaving this view empty.
        if(sPost!=null) {
            group = sPost.getGroup();
        }
        this.listener = listener;
        initialize();
    }

    private void initialize() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent; it becomes part of this view only through addView at the end
        // of the group block.
        rowView = inflater.inflate(R.layout.group_summary_layout, null);

        if(rowView!=null){
            // Consumes clicks on the post body so they do nothing
            rowView.findViewById(R.id.group_post).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        if (rowView != null && group!=null) {

            CircularImageView UserImage = (CircularImageView) rowView.findViewById(R.id.user_image);
            // Avatar fallback order: the group's user image URL, else a placeholder whose text is
            // the first character of the requested user, else a placeholder with the letter G.
            if (UserImage != null) {
                if (group.getUser_image() != null) {
                    AppUtils.picasoView(group.getUser_image(), UserImage, context, 300);
                } else if(group.getRequested_user()!=null){
                    AppUtils.picasoView(AppUtils.placeholderImageUrl("400x300/c70050/fff&text="+group.getRequested_user().substring(0, 1)), UserImage, context, 300);
                } else{
                    AppUtils.picasoView(AppUtils.placeholderImageUrl("400x300/c70050/fff&text=G"), UserImage, context, 300);
                }
            }

            TextView groupName = (TextView) rowView.findViewById(R.id.group_name);
            if (groupName != null) {
                AppUtils.setTextView(groupName, group.getGroup_name());
                FontStyleHelper.setFont(context, groupName, "catamaran");
            }

            TextView groupLocation = (TextView) rowView.findViewById(R.id.group_location);
            // The location gets a leading comma, so a location of Paris renders as ",Paris"; with
            // no location the view is removed from the layout rather than left blank.
            if (groupLocation != null && group.getLocation()!=null) {
                AppUtils.setTextView(groupLocation, "," + group.getLocation());
                FontStyleHelper.setFont(context, groupLocation, "arial");
            }else if(groupLocation != null){
                groupLocation.setVisibility(View.GONE);
            }

            TextView createdAt = (TextView) rowView.findViewById(R.id.created_time);
            if (createdAt != null) {
                AppUtils.setTextView(createdAt, DateUtils.getTimeDifference(sPost.getCreated_at()));
                FontStyleHelper.setFont(context, createdAt, "arial");
            }

            TextView requestedUser = (TextView) rowView.findViewById(R.id.requested_user);
            if (requestedUser != null && sPost.getPublisher()!=null) {
                AppUtils.setTextView(requestedUser, sPost.getPublisher().getName());
                FontStyleHelper.setFont(context, requestedUser, "catamaran");
            }

            LinearLayout requestedUserLL = (LinearLayout) rowView.findViewById(R.id.requested_user_ll);
            if (requestedUserLL != null ) {
                // The tap reports a PUBLISHER action for this post to the listener passed to the
                // constructor.
                requestedUserLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(ActionEnums.PUBLISHER, sPost);
                    }
                });
            }

            TextView userGivenDescription = (TextView) rowView.findViewById(R.id.user_given_description);
            if (userGivenDescription != null) {
                AppUtils.setTextView(userGivenDescription, group.getUser_given_description());
                FontStyleHelper.setFont(context, userGivenDescription, "catamaran");
            }

            rejectButton = (Button) rowView.findViewById(R.id.reject_button);
            acceptButton = (Button) rowView.findViewById(R.id.accept_button);

            if (rejectButton != null) {
                FontStyleHelper.setFont(context, rejectButton, "catamaran");
            }

            if (acceptButton != null) {
                FontStyleHelper.setFont(context, acceptButton, "catamaran");
            }

            // The admin check comes first, so a user who is both an admin and the requester gets
            // the admin buttons; a viewer who is neither keeps the buttons as the layout defines
            // them. Both branches switch to buttonForAfterReply once either the accepted or the
            // rejected flag is set.
            if (contains(group.getAdmins(), currentUserId)) {
                if(group.getIs_accepted()==false && group.getIs_rejected()==false) {
                    buttonForAdminsBeforeReply();
                }else{
                    buttonForAfterReply();
                }
            } else if(group.getRequested_user()!=null && group.getRequested_user().equals(currentUserId)){
                if(group.getIs_accepted()==false && group.getIs_rejected()==false) {
                    buttonForUserAwatingReply();
                }else{
                    buttonForAfterReply();
                }
            }

            addView(rowView);
        }
    }

    //Checks whether the list contains the given value
    public Boolean contains(ArrayList<String> set, String value) {
        // Returns false for a null or empty list and for a null or empty value, otherwise scans
        // for an equal element; for example ["a1","b2"] with "b2" returns true at index 1.
        if (set != null && !set.isEmpty() && value != null && !value.equals("")) {
            for (int i = 0; i < set.size(); i++) {
                if (set.get(i).equals(value)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Shows both buttons and wires them so a tap starts the reply. Each tap first clears both
     * listeners so a second tap cannot send a second request, then hides reject and turns the
     * accept button into an in-progress label; rejectRequest or acceptRequest handles the result.
     */
    public void buttonForAdminsBeforeReply(){

        rejectButton.setVisibility(View.VISIBLE);
        acceptButton.setVisibility(View.VISIBLE);

        if (rejectButton != null) {
            rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rejectButton.setOnClickListener(null);
                    acceptButton.setOnClickListener(null);

                    // On the reject path the accept button doubles as the status label; the
                    // callback later relabels this same button.
                    rejectButton.setVisibility(View.GONE);
                    acceptButton.setText("REJECTING");
                    acceptButton.setTextColor(context.getResources().getColor(R.color.white));
                    acceptButton.setBackgroundColor(context.getResources().getColor(R.color.maroon));
                    try {
                        // Sends the group id, the requested user and the post id; if the call
                        // itself throws, the error is printed and the buttons stay in the
                        // in-progress state with no listeners.
                        LibRestClient.getRouteService().rejectRequest(group.getGroup_id(), group.getRequested_user(), sPost.getPost_id(), rejectRequest);
                    } catch (Exception e) {
                        System.out.println("Error :" + e);
                    }
                }
            });
        }

        if (acceptButton != null) {
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    rejectButton.setOnClickListener(null);
                    acceptButton.setOnClickListener(null);

                    rejectButton.setVisibility(View.GONE);
                    acceptButton.setTextColor(context.getResources().getColor(R.color.white));
                    acceptButton.setBackgroundColor(context.getResources().getColor(R.color.consumer_orange));
                    acceptButton.setText("ACCEPTING");

                    try {
                        LibRestClient.getRouteService().approveRequest(group.getGroup_id(), group.getRequested_user(), sPost.getPost_id(), acceptRequest);
                    } catch (Exception e) {
                        System.out.println("Error :" + e);
                    }
                }
            });
        }
    }

    /**
     * Turns the accept button into a non-clickable outcome label and hides reject. The accepted
     * flag is checked first, so if both flags were set the card shows accepted.
     */
    public void buttonForAfterReply(){

        rejectButton.setVisibility(View.GONE);
        acceptButton.setVisibility(View.VISIBLE);

        if (rejectButton != null) {
            rejectButton.setOnClickListener(null);
        }

        if (acceptButton != null) {
            acceptButton.setOnClickListener(null);
        }

        if(group.getIs_accepted() == true){
            acceptButton.setTextColor(context.getResources().getColor(R.color.white));
            acceptButton.setBackgroundColor(context.getResources().getColor(R.color.consumer_orange));
            acceptButton.setText("Accepted");

            // The replier's name is appended only when it is non-empty, giving "Accepted by "
            // followed by the name; otherwise the plain "Accepted" set above stays.
            if(group.getReplied_by()!=null && !group.getReplied_by().equals("")) {
                acceptButton.setText("Accepted by " + group.getReplied_by());
            }

        }else if (group.getIs_rejected()==true){
            acceptButton.setTextColor(context.getResources().getColor(R.color.white));
            acceptButton.setBackgroundColor(context.getResources().getColor(R.color.maroon));
            acceptButton.setText("Rejected");

            if(group.getReplied_by()!=null && !group.getReplied_by().equals("")) {
                acceptButton.setText("Rejected by " + group.getReplied_by());
            }

        }
    }

    /**
     * Requester's view while no reply exists: only the accept button remains, as a Request Pending
     * label, with its listener cleared so taps do nothing.
     */
    public void buttonForUserAwatingReply(){

        rejectButton.setVisibility(View.GONE);
        acceptButton.setVisibility(View.VISIBLE);

        if (rejectButton != null) {
            rejectButton.setOnClickListener(null);
        }

        if (acceptButton != null) {
            acceptButton.setOnClickListener(null);
        }

        acceptButton.setText("Request Pending");
        acceptButton.setTextColor(context.getResources().getColor(R.color.white));
        acceptButton.setBackgroundColor(context.getResources().getColor(R.color.request_green));
    }

    /**
     * Puts both buttons back to their outlined Accept and Reject look after a failed reply,
     * undoing the in-progress label and hidden reject button set by the tap handlers.
     */
    public void normalButtonForAdmin(){
        acceptButton.setVisibility(View.VISIBLE);
        rejectButton.setVisibility(View.VISIBLE);
        acceptButton.setText("Accept");
        rejectButton.setText("Reject");

        acceptButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_color));
        acceptButton.setTextColor(context.getResources().getColor(R.color.consumer_orange));

        rejectButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_color_red));
        rejectButton.setTextColor(context.getResources().getColor(R.color.maroon));

        // Re-attach the click listeners so the admin can retry
        buttonForAdminsBeforeReply();
    }

    /**
     * Field initializers run after the superclass constructor and before the constructor body, so
     * both callbacks exist before initialize wires the buttons that use them.
     */
    private final Callback<RetroResponse> rejectRequest = new Callback<RetroResponse>() {
        @Override
        public void failure(RetrofitError retroError) {
            // A network or HTTP failure restores the admin buttons so the reply can be sent again.
            Toast.makeText(context, "Something went wrong :: Please try Again", Toast.LENGTH_SHORT).show();

            normalButtonForAdmin();

        }

        @Override
        public void success(RetroResponse response, Response arg1) {
            // Only a response flagged as success counts; a response with the flag off is handled
            // like a failure.
            if (response.isSuccess()) {
                Toast.makeText(context, "Request Rejected", Toast.LENGTH_LONG).show();

                // The label uses the NAME value stored in shared preferences for the current user.
                acceptButton.setText("Rejected By "+ LibSharedPref.getStringValue("NAME"));

                // Recording the reply on the group keeps it consistent with the label, so
                // buttonForAfterReply would show the same outcome for this group.
                group.setIs_rejected(true);
                group.setReplied_by(LibSharedPref.getStringValue("NAME"));

            } else {
                Toast.makeText(context, "Something went wrong :: Please try Again", Toast.LENGTH_SHORT).show();

                normalButtonForAdmin();

            }
        }
    };

    /**
     * Mirrors rejectRequest for the approve call, with the accepted text, flag and toast in place
     * of the rejected ones.
     */
    private final Callback<RetroResponse> acceptRequest = new Callback<RetroResponse>() {
        @Override
        public void failure(RetrofitError retroError) {

            Toast.makeText(context, "Something went wrong :: Please try Again", Toast.LENGTH_SHORT).show();

            normalButtonForAdmin();

        }

        @Override
        public void success(RetroResponse response, Response arg1) {
            if (response.isSuccess()) {
                Toast.makeText(context, "Request Accepted", Toast.LENGTH_LONG).show();

                acceptButton.setText("Accepted By "+ LibSharedPref.getStringValue("NAME"));

                // Sets accepted and the replier name on the group held by this view, matching the
                // label just set.
                group.setIs_accepted(true);
                group.setReplied_by(LibSharedPref.getStringValue("NAME"));

            } else {
                Toast.makeText(context, "Something went wrong :: Please try Again", Toast.LENGTH_SHORT).show();

                normalButtonForAdmin();

            }
        }
    };
}
