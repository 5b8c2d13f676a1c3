/*
 * Inflates the same con_notification layout as NotificationView and keeps a reference to its title
 * view. initialize() writes no text into that view, so text appears only when a caller passes it
 * to setDescription.
 */
package com.norsavel.firstmyle_lib.detail.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.utils.AppUtils;

public class NotificationViewDetail extends DetailView {
    private TextView description;
    private View rootView;

    public NotificationViewDetail(Context context,FeedPost sPost, ActionClickListener listener) {
        super(context, sPost, listener);
        initialize();
    }

    /**
     * Initialize Views.
     */
    private void initialize() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rootView = inflater.inflate(
                R.layout.con_notification, null);

        // If inflation returns nothing, description stays null and nothing is added.
        if (rootView != null) {

             sPost.getNotification();
            description = (TextView) rootView
                    .findViewById(R.id.title);

            addView(rootView);
        }

    }


    // Set Description.
    public void setDescription(String txt) {
        // Targets the title view found during construction. Until this is called, the view shows
        // whatever the layout gives it.
        AppUtils.setTextView(description, txt);
    }
}
