/*
 * Shows a notification post as a single piece of text. initialize() inflates con_notification,
 * takes the notification from the post, writes its description into the layout's title view and
 * adds the layout to this view. setDescription can replace that text later.
 */
package com.norsavel.firstmyle_lib.detail.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.Notification;
import com.norsavel.firstmyle_lib.utils.AppUtils;

public class NotificationView extends DetailView {
    TextView  description;
    private View rootView;
    private ActionClickListener   listener;
    public NotificationView(Context context, FeedPost sPost, ActionClickListener listener) {
        super(context, sPost, listener);
        // Stored on this class.
        this.listener = listener;
        initialize();
    }

    /**
     * Initialize Views with supplied data.
     */
    private void initialize() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rootView = inflater.inflate(R.layout.con_notification,
                null);



        // If inflation returns nothing, no children are added and description stays null.
        if (rootView != null) {

            // The post must carry a notification, since its description is read here without a
            // null check.
            Notification notification = sPost.getNotification();
            description = (TextView) rootView
                    .findViewById(R.id.title);
            setDescription(notification.getDescription());

            addView(rootView);
        }

    }


    // Set Description.
    public void setDescription(String txt) {
        // Writes into the title view found in initialize().
        AppUtils.setTextView(description, txt);
    }
}
