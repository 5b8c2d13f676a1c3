/*
 * Builds a feed row showing a GroupStatus: a REJECTED or ACCEPTED label, the group's image, name,
 * location and description, and relative times for the post's creation and the request. The
 * constructor keeps its arguments in its own fields and takes the GroupStatus from the post, then
 * initialize inflates group_status_layout and fills each view it finds. Most lookups and
 * GroupStatus values are null-checked before use, and when the post is null no content is added,
 * leaving this view empty.
 */
package com.norsavel.firstmyle_lib.feed.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.GroupStatus;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;

public class GroupStatusView extends PostView {

    Context context;
    FeedPost sPost;
    ActionClickListener listener;
    GroupStatus groupStatus;

    public GroupStatusView(Context context, FeedPost sPost, ActionClickListener listener) {
        super(context, sPost, listener);
        this.context = context;
        this.sPost = sPost;
        // With a null post, groupStatus stays null and initialize adds no content.
        if (sPost != null) {
            groupStatus = sPost.getGroup_status();
        }
        this.listener = listener;
        initialize();
    }

    View rowView;

    private void initialize() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rowView = inflater.inflate(R.layout.group_status_layout, null);
        // Everything below runs only when the layout inflated and a post exists; otherwise addView
        // is never reached.
        if (rowView != null && sPost != null) {
            LinearLayout groupStatusPost = (LinearLayout) rowView.findViewById(R.id.group_status_post);
            if (groupStatusPost != null) {
                groupStatusPost.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }

            TextView status = (TextView) rowView.findViewById(R.id.status);
            if (status != null) {
                FontStyleHelper.setFont(context, status, "catamaran");
            }

            TextView statusText = (TextView) rowView.findViewById(R.id.status_text);
            if (statusText != null) {
                // Only the exact, case-sensitive status "Rejected" gives the REJECTED label on a
                // maroon background; any other value, a null status or a missing GroupStatus shows
                // ACCEPTED on the layout's own background.
                if (groupStatus != null && groupStatus.getStatus() != null && groupStatus.getStatus().equals("Rejected")) {
                    AppUtils.setTextView(statusText, "REJECTED");
                    FontStyleHelper.setFont(context, statusText, "catamaran");
                    statusText.setBackgroundColor(getResources().getColor(R.color.maroon));
                } else {
                    AppUtils.setTextView(statusText, "ACCEPTED");
                    FontStyleHelper.setFont(context, statusText, "catamaran");
                }
            }

            // Without a group image, fall back to a generated image showing the group's initial
            ImageView groupImage = (ImageView) rowView.findViewById(R.id.group_image);
            // An existing group image takes priority. The initial case requires a non-empty name,
            // so substring(0, 1) always has a character to take; a name starting with K puts K
            // after text= in the request. The last case, with no GroupStatus or no usable name,
            // uses a fixed G.
            if (groupStatus != null && groupImage != null && groupStatus.getGroup_image() != null) {
                AppUtils.picasoView(groupStatus.getGroup_image(), groupImage, context);
            } else if (groupImage != null && groupStatus != null && groupStatus.getGroup_name() != null && !"".equals(groupStatus.getGroup_name())) {
                AppUtils.picasoView(AppUtils.placeholderImageUrl("400x270/c70050/fff&text=" + groupStatus.getGroup_name().substring(0, 1)), groupImage, context);
            } else if (groupImage != null) {
                AppUtils.picasoView(AppUtils.placeholderImageUrl("400x270/c70050/fff&text=G"), groupImage, context);
            }

            TextView groupName = (TextView) rowView.findViewById(R.id.group_name);
            // Name, location and description are written only when a GroupStatus exists; the font
            // step is skipped when the view is missing from the layout.
            if (groupStatus != null) {
                AppUtils.setTextView(groupName, groupStatus.getGroup_name());
                if (groupName != null) {
                    FontStyleHelper.setFont(context, groupName, "catamaran");
                }
            }

            TextView location = (TextView) rowView.findViewById(R.id.location);
            if (groupStatus != null) {
                AppUtils.setTextView(location, groupStatus.getLocation());
                if (location != null) {
                    FontStyleHelper.setFont(context, location, "arial");
                }
            }

            TextView description = (TextView) rowView.findViewById(R.id.description);
            if (groupStatus != null) {
                AppUtils.setTextView(description, groupStatus.getDescription());
                if (description != null) {
                    FontStyleHelper.setFont(context, description, "catamaran");
                }
            }

            TextView createdTime = (TextView) rowView.findViewById(R.id.created_time);
            if (sPost != null) {
                // The relative time here comes from the post's created_at value.
                AppUtils.setTextView(createdTime, DateUtils.getTimeDifference(sPost.getCreated_at()));
                if (createdTime != null) {
                    FontStyleHelper.setFont(context, createdTime, "catamaran");
                }
            }

            TextView requestedAt = (TextView) rowView.findViewById(R.id.requested_at);
            // The request time is shown with a trailing comma; without one the view is set to GONE
            // so it takes no room in the row.
            if (groupStatus != null && groupStatus.getRequested_at() != null) {
                AppUtils.setTextView(requestedAt, DateUtils.getTimeDifference(groupStatus.getRequested_at())+",");
                if (createdTime != null) {
                    FontStyleHelper.setFont(context, requestedAt, "catamaran");
                }
            } else if (requestedAt != null) {
                requestedAt.setVisibility(View.GONE);
            }

            addView(rowView);
        }
    }
}
