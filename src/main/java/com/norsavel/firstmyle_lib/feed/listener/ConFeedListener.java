/*
 * Shows a short toast naming which part of a feed item was tapped. It compares the clicked view's
 * id against a fixed set of layout ids, so one instance can be registered on every clickable view
 * of an item.
 */
package com.norsavel.firstmyle_lib.feed.listener;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.norsavel.firstmyle_lib.R;

public class ConFeedListener implements View.OnClickListener {
    /**
     * Used only to build the toasts; it is held for as long as the listener stays attached.
     */
    private Context context;


    public ConFeedListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // An id outside the chain below falls through every branch, and no toast is shown.
        int id_ = v.getId();
        if (id_ == R.id.pub_image) {
            Toast.makeText(context, "Hey There, It publisher pic", Toast.LENGTH_SHORT).show();
        } else if (id_ == R.id.description) {
            Toast.makeText(context, "Description", Toast.LENGTH_SHORT).show();
        } else if (id_ == R.id.image) {
            Toast.makeText(context, "Feed pic", Toast.LENGTH_SHORT).show();
        } else if (id_ == R.id.title) {
            Toast.makeText(context, "Feed Title", Toast.LENGTH_SHORT).show();
        } else if (id_ == R.id.publisher) {
            Toast.makeText(context, "Hey There, It publisher ", Toast.LENGTH_SHORT).show();
        } else if (id_ == R.id.like) {
            Toast.makeText(context, "Likes", Toast.LENGTH_SHORT).show();
        } else if (id_ == R.id.comment) {
            Toast.makeText(context, "Comment", Toast.LENGTH_SHORT).show();
        } else if (id_ == R.id.share) {
            Toast.makeText(context, "Share", Toast.LENGTH_SHORT).show();

        }
    }

}
