/*
 * Builds the search-result row for a business. It fills the name, image and star rating from the
 * result's SearchBusiness, adds one sub-row per relationship with an icon chosen by getIcon, and
 * opens BusinessDetailActivity with the business id when the row is tapped. Tapping a relationship
 * sub-row calls detailPopUp, which shows a dialog listing that relationship's detail strings. The
 * activity field is set by inflate and read by detailPopUp, so the popup works only on an instance
 * that has already inflated a row.
 */
package com.norsavel.firstmyle.consumer.search_inflater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.IconTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.detail_page.BusinessDetailActivity;
import com.norsavel.firstmyle.consumer.model.Relationship;
import com.norsavel.firstmyle.consumer.model.SearchBusiness;
import com.norsavel.firstmyle.consumer.model.SearchResultItem;
import com.norsavel.firstmyle.consumer.utils.Utils;

import java.util.ArrayList;

/**
 * for search results
 */
public class Business extends FeedItemInflater{
    private ListView list;
    /**
     * Set by inflate and used by detailPopUp as the dialog's context.
     */
    private Activity activity;
    /**
     * Relationships of the current business, read by index in the loop below.
     */
    private ArrayList<Relationship> relationships;
    @Override
    public View inflate(LayoutInflater inflater, SearchResultItem s, Activity activity) {
        super.inflate(inflater, s, activity);
        this.activity=activity;
        final SearchBusiness sb=s.getBusiness();
        relationships=sb.getRelationships();
        View itemView=inflater.inflate(R.layout.search_item_business,null,false);
        TextView title=(TextView)itemView.findViewById(R.id.title);
        ImageView publisher_image=(ImageView)itemView.findViewById(R.id.publisher_image);
        RatingBar rating=(RatingBar)itemView.findViewById(R.id.MyRating);
        rating.setRating(sb.getRatings());
        LinearLayout relations=(LinearLayout)itemView.findViewById(R.id.relations);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(activity, BusinessDetailActivity.class);
                in.putExtra("id", sb.getId());
                activity.startActivity(in);
            }
        });
        // The loop bound comes from sb.getRelationships(), while the body reads the relationships
        // field that was assigned from the same getter above; an empty list adds no sub-rows.
        for(int i=0;i<sb.getRelationships().size();i++){
            View rowView=inflater.inflate(R.layout.search_relation,null,false);
            TextView msg=(TextView)rowView.findViewById(R.id.msg);
            IconTextView icon=(IconTextView)rowView.findViewById(R.id.icon);
            icon.setText(getIcon(relationships.get(i).getType()));
            msg.setText(relationships.get(i).getMessage());
            // Captured per iteration as a final local, so each sub-row's listener shows its own
            // relationship's details.
            final ArrayList<String> str=relationships.get(i).getDetail();
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception thrown while building the dialog is printed and swallowed, so
                    // a failure leaves the tap without a dialog.
                    try {
                        detailPopUp(str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            relations.addView(rowView);
        }


        Utils.picasoView(sb.getImage(),publisher_image,activity);
        title.setText(sb.getName());

        return itemView;
    }
    public void detailPopUp(ArrayList<String> detail)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        builder.setTitle("Users");
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final ListView modeList=new ListView(activity);
        // create a ArrayAdapter
        ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(
                activity,android.R.layout.simple_list_item_1,
                android.R.id.text1, detail);

        // Set the ArrayAdapter as the Adapter
        modeList.setAdapter(modeAdapter);
        builder.setView(modeList);
        Dialog dialog=builder.create();
        dialog.show();
    }
    /**
     * Maps a relationship type to a brace token that IconTextView renders as a Font Awesome glyph.
     * Matching is exact and case-sensitive, so any unlisted type keeps the {fa-users} default, and
     * a null type makes the String switch throw NullPointerException.
     */
    public String getIcon(String type)
    {
        String icon="{fa-users}";
        switch (type)
        {
            case "Likes":
                icon="{fa-heart}";
                break;
            case "Apartment":
                icon="{fa-building-o}";
                break;
            case "Follows":
                icon="{fa-user-plus}";
                break;
            case "Office":
                icon="{fa-briefcase}";
                break;
            case "Connection":
                icon="{fa-users}";
                break;
        }
        return icon;
    }
}
