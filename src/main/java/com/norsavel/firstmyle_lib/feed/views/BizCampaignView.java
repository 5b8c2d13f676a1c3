/*
 * Builds a feed row for a campaign post. The constructor hands the post to the base view, then
 * initialize inflates the bizcampaign layout, looks up its child views, fills them, passes the row
 * to the base class's initCommomViews and adds it to this view. The views count, redeems count and
 * time label get fixed text ("300", "100", "Now") instead of values from the post. Only the
 * display image is taken from the post's campaign.
 */
package com.norsavel.firstmyle_lib.feed.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.BizCampaign;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.utils.AppUtils;

/**
 * The layout is inflated with a null root, so layout_ attributes on its root element are dropped,
 * and addView gives the row default layout params.
 */
@SuppressLint("InflateParams") 
public class BizCampaignView extends PostView {
	private View rowView;
	private TextView	feed_type, views, redeems, time;
	private ImageView ribbon, display_image;
	
	public BizCampaignView(Context context, FeedPost sPost, ActionClickListener listener) {
		// initialize reads the inherited sPost, so it has to run after super.
		super(context,sPost,listener);
		initialize();
	}
	
	@SuppressWarnings("deprecation")
	private void initialize() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		rowView = inflater.inflate(R.layout.bizcampaign, null);
		BizCampaign bizCampaign = sPost.getBizCampaign();
		
		feed_type = (TextView)rowView.findViewById(R.id.type);
		feed_type.setText("Campaign Tracker");
		views = (TextView)rowView.findViewById(R.id.views);
		redeems = (TextView)rowView.findViewById(R.id.redeems);
		ribbon = (ImageView)rowView.findViewById(R.id.ribbon);
		display_image = (ImageView) rowView.findViewById(R.id.display_image);
		time = (TextView)rowView.findViewById(R.id.time);
		
		setViews("300");
		setRedeems("100");
		setDisplay_image(bizCampaign.getImage_urls());
		setRibbon(R.drawable.book_mark_rateus);
		setTime("Now");
		initCommomViews(rowView);
		addView(rowView);
	}


	public void setViews(String text) {
		views.setText(text);
	}
	public void setRedeems(String text) {
		redeems.setText(text);
	}
	public void setDisplay_image(ImageUrl urls) {
		AppUtils.picasoViewDisplay(urls, display_image, getContext());
	}
	public void setTime(String text) {
		time.setText(text);
	}
	public void setRibbon(int drawable) {
		ribbon.setImageResource(drawable);
	}
}
