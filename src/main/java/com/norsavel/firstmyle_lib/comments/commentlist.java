/*
 * Keeps the context and comment list passed to its constructor, storing the caller's list object
 * itself rather than a copy.
 */
package com.norsavel.firstmyle_lib.comments;

import android.content.Context;
import android.view.View;

import com.norsavel.firstmyle_lib.feed.model.Reply;

import java.util.ArrayList;

public class commentlist {
    private Context context;
    private ArrayList<Reply> comments;
    private View view;

    public commentlist(Context context, ArrayList<Reply> comments) {
        this.context = context;
        this.comments = comments;
    }
}
