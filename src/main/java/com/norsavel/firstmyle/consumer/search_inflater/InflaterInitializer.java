/*
 * Chooses and runs a row builder for a search result. The constructor maps each result type name
 * to a FeedItemInflater subclass, and FillView creates a fresh instance of the matching class and
 * returns its inflated view.
 */
package com.norsavel.firstmyle.consumer.search_inflater;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.norsavel.firstmyle.consumer.model.SearchResultItem;

import java.util.HashMap;

public class InflaterInitializer {
    LayoutInflater inflater;
    Activity activity;
    HashMap<String,Class<? extends FeedItemInflater>> hashMap;
    public InflaterInitializer(Activity a)
    {
        activity=a;
        inflater=(LayoutInflater)activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        hashMap=new HashMap<>();
        hashMap.put("Place", Place.class);
        hashMap.put("People", People.class);
        hashMap.put("Business", Business.class);
        hashMap.put("Conversation", Conversation.class);
        hashMap.put("Offers",Offers.class);

    }
    public View FillView(SearchResultItem s,String type) throws Exception
    {
        Class<? extends FeedItemInflater> className=hashMap.get(type);
        View view;
        if(className!=null) {
            // newInstance needs a public no-argument constructor, and its reflection exceptions
            // propagate through the throws clause.
            FeedItemInflater inf=className.newInstance();
            view =inf.inflate(inflater,s,activity);
        }
        else {
            // An unknown type, or a known one with different casing, yields an empty View instead
            // of an error.
            view=new View(activity);

        }
        return view;
    }

}
