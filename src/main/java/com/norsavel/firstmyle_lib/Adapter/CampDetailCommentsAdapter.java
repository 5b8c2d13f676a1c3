/*
 * Shows a list of comments, each row with the comment text, the publisher's name and the
 * publisher's image. Rows are built fresh by position from the list passed in. Text goes through
 * AppUtils.setTextView, and images go through AppUtils.picasoView using the context kept at
 * construction.
 */
package com.norsavel.firstmyle_lib.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.Reply;
import com.norsavel.firstmyle_lib.utils.AppUtils;

import java.util.ArrayList;

public class CampDetailCommentsAdapter extends BaseAdapter {
    private ArrayList<Reply> comments;
    private Context context;
    private LayoutInflater inflator;



    /**
     * Keeps the caller's list object itself, so edits to that list appear after the adapter is
     * told its data changed.
     */
    public CampDetailCommentsAdapter(ArrayList<Reply> comments, Context context) {
        this.comments = comments;
        this.context = context;
        inflator = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // No convertView is reused here; each call inflates a new comment row.
        View rowview = inflator.inflate(R.layout.comment_listitem, null);
        TextView comment = (TextView) rowview.findViewById(R.id.comment);
        TextView username = (TextView) rowview.findViewById(R.id.username);
        ImageView profileimage = (ImageView) rowview.findViewById(R.id.profileimage);

        settextview(comments.get(position).getComment(), comment);
        // Each comment must carry a publisher, since both the name and the image are read from it.
        settextview(comments.get(position).getPublisher().getName(), username);
        // The value 250 is passed straight through to picasoView as the corner argument.
        setimageview(comments.get(position).getPublisher().getImage(), profileimage, 250);

        return rowview;
    }

    public void settextview(String txt, TextView view) {
        AppUtils.setTextView(view, txt);
    }

    /**
     * Forwards to AppUtils.picasoView, adding the context stored by the constructor.
     */
    public void setimageview(String backgroundurl, ImageView image, int corner) {
        AppUtils.picasoView(backgroundurl, image, context, corner);
    }
}
