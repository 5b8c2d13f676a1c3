/*
 * Turns a list of posts into list rows: each row shows the post's picture, title, date and a
 * likes-and-comments line, and a tap starts PostActivity with the post's id in the "post_id"
 * extra. The caller's list is kept by reference, not copied, so changes to it appear once the
 * caller notifies the adapter.
 */
package com.norsavel.firstmyle.consumer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.feed.PostActivity;
import com.norsavel.firstmyle.consumer.utils.Utils;
import com.norsavel.firstmyle_lib.model.InitiatorPost;

import java.util.ArrayList;

/**
 * Rows of a group's posts: picture, title, date, likes and comments. Tapping a row opens the post
 * in PostActivity.
 */
public class GroupPostsListAdapter extends BaseAdapter {

    private int resource;
    private Context context;
    private ArrayList<InitiatorPost> posts;
    private LayoutInflater inflater;

    public GroupPostsListAdapter(int resource, Context context, ArrayList<InitiatorPost> posts) {
        this.resource = resource;
        this.context = context;
        this.posts = posts;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view asks getItem and getView for no position.
        return posts != null ? posts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when offered; every text, the picture and the click listener
        // are set again below, so nothing from the row's previous post carries over.
        View row = convertView != null ? convertView : inflater.inflate(resource, parent, false);
        ImageView postImage = (ImageView) row.findViewById(R.id.post_image);
        TextView postTitle = (TextView) row.findViewById(R.id.post_title);
        TextView postDate = (TextView) row.findViewById(R.id.post_date);
        TextView postComments = (TextView) row.findViewById(R.id.post_comments);

        final InitiatorPost post = posts.get(position);
        postTitle.setText(post.getTitle());
        postDate.setText(post.getDate());
        // Both counts arrive as strings; with likes "12" and comments null the line reads "12
        // Likes  0 Comments".
        postComments.setText(count(post.getLikes()) + " Likes  " + count(post.getComments()) + " Comments");
        Utils.picasoViewImage(post.getImage(), postImage, context);

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, PostActivity.class);
                in.putExtra("post_id", post.getId());
                context.startActivity(in);
            }
        });
        return row;
    }

    /**
     * Null or empty counts show as "0"; any other text is shown as it is.
     */
    private static String count(String value) {
        return value == null || value.isEmpty() ? "0" : value;
    }
}
