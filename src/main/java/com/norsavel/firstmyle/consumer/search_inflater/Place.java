/*
 * Builds the row for a place search result from the search_item_place layout and, on tap, opens
 * ApartmentDetailPage.
 */
package com.norsavel.firstmyle.consumer.search_inflater;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.detail_page.ApartmentDetailPage;
import com.norsavel.firstmyle.consumer.model.SearchResultItem;

public class Place extends FeedItemInflater{
    @Override
    public View inflate(LayoutInflater inflater, SearchResultItem s, Activity activity) {
        super.inflate(inflater, s, activity);
        View itemView=inflater.inflate(R.layout.search_item_place,null,false);
        TextView title=(TextView)itemView.findViewById(R.id.title);
        TextView info=(TextView)itemView.findViewById(R.id.info);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent carries no extras, so the opened page gets no id for the tapped place
                // from this call.
                activity.startActivity(new Intent(activity, ApartmentDetailPage.class));

            }
        });
        return addWrapper(itemView,s);
    }
}
