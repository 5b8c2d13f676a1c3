/*
 * Builds the search-result row for a conversation from the result's SearchPost: the title, the
 * publisher name and follower count, a date line and the publisher image, with a tap opening
 * PostActivity for that post.
 */
package com.norsavel.firstmyle.consumer.search_inflater;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.feed.PostActivity;
import com.norsavel.firstmyle.consumer.model.SearchPost;
import com.norsavel.firstmyle.consumer.model.SearchResultItem;
import com.norsavel.firstmyle.consumer.utils.Utils;

public class Conversation extends FeedItemInflater{
    @Override
    public View inflate(LayoutInflater inflater, SearchResultItem s, Activity activity) {
        super.inflate(inflater, s, activity);
        final SearchPost sp=s.getPost();

        View itemView=inflater.inflate(R.layout.search_item_conversation,null,false);
        TextView title=(TextView)itemView.findViewById(R.id.title);
        TextView publisher_name=(TextView)itemView.findViewById(R.id.publisher_name);
        TextView follow_info=(TextView)itemView.findViewById(R.id.follow_info);
        TextView content=(TextView)itemView.findViewById(R.id.content);
        ImageView publisher_image=(ImageView)itemView.findViewById(R.id.publisher_image);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(activity, PostActivity.class);
                // The post id is passed to PostActivity under the post_id extra key.
                in.putExtra("post_id", sp.getId());
                activity.startActivity(in);
            }
        });

        Utils.picasoView(sp.getImage(), publisher_image, activity);
        title.setText(sp.getName());
        publisher_name.setText(sp.getPublisher().getName());
        // String concatenation turns a follower count of 12 into the text "12 followers".
        follow_info.setText(sp.getPublisher().getFollowers_count() + " followers");
        // The view named content receives the post's date, not body text.
        content.setText(sp.getDate());
        return itemView;
    }
}
