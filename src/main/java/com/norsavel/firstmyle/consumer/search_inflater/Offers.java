/*
 * Builds the row for an offer search result by inflating the search_item_offer layout and
 * returning it through addWrapper, which hands it back unchanged; no tap action is set.
 */
package com.norsavel.firstmyle.consumer.search_inflater;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.model.SearchResultItem;

public class Offers extends FeedItemInflater{
    @Override
    public View inflate(LayoutInflater inflater, SearchResultItem s, Activity activity) {
        super.inflate(inflater, s, activity);
        View itemView=inflater.inflate(R.layout.search_item_offer,null,false);
        ImageView offerImage=(ImageView)itemView.findViewById(R.id.offer_image);
        return addWrapper(itemView,s);
    }
}
