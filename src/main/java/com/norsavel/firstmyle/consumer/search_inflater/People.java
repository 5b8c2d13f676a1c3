/*
 * Builds the row for a person search result by inflating the search_item_people layout and
 * returning it through addWrapper, which hands it back unchanged; no tap listener is attached.
 */
package com.norsavel.firstmyle.consumer.search_inflater;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.model.SearchResultItem;

public class People extends FeedItemInflater{
    @Override
    public View inflate(LayoutInflater inflater, SearchResultItem s, Activity activity) {
        super.inflate(inflater, s, activity);
        // Inflated without a parent, so the caller decides where the row is attached.
        View itemView=inflater.inflate(R.layout.search_item_people,null,false);
        TextView title=(TextView)itemView.findViewById(R.id.title);
        TextView connection=(TextView)itemView.findViewById(R.id.connection);
        TextView info=(TextView)itemView.findViewById(R.id.info);
        ImageView person_image=(ImageView)itemView.findViewById(R.id.publisher_image);
        return addWrapper(itemView,s);
    }
}
