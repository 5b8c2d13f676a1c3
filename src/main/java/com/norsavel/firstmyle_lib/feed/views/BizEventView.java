/*
 * Builds an "Event" feed row. initialize inflates bizeventlayout and binds its child views. It
 * fills venue, content and display image from the post's event, sets a fixed ribbon and a "Now"
 * time, and then adds the row to this view.
 */
package com.norsavel.firstmyle_lib.feed.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.BizEvent;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.utils.AppUtils;

/**
 * Inflating with a null root drops layout_ attributes on the layout's root element, so addView
 * gives the row default layout params.
 */
@SuppressLint("InflateParams") 
public class BizEventView extends PostView {
	private View rowView;
	private TextView	feed_type, venue, date, time, content;
	private ImageView ribbon, display_image;
	
	public BizEventView(Context context, FeedPost sPost, ActionClickListener listener) {
		// initialize reads the inherited sPost, so it has to run after super.
		super(context,sPost,listener);
		initialize();
	}
	
	@SuppressWarnings("deprecation")
	private void initialize() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		rowView = inflater.inflate(R.layout.bizeventlayout, null);
		// The post must carry an event, because its venue, detail and image URLs are read without
		// a null check.
		BizEvent bizEvent = sPost.getBizevent();
		
		feed_type = (TextView)rowView.findViewById(R.id.type);
		feed_type.setText("Event");
		venue = (TextView)rowView.findViewById(R.id.venue);
		date = (TextView)rowView.findViewById(R.id.date);
		ribbon = (ImageView)rowView.findViewById(R.id.ribbon);
		display_image = (ImageView) rowView.findViewById(R.id.display_image);
		time = (TextView)rowView.findViewById(R.id.time);
		content = (TextView)rowView.findViewById(R.id.content);
		
		setVenue(bizEvent.getVenue());
		
		setContent(bizEvent.getDetail());
		setDisplay_image(bizEvent.getImage_urls());
		setRibbon(R.drawable.book_mark_rateus);
		setTime("Now");
		addView(rowView);
	}


	public void setVenue(String text) {
		venue.setText(text);
	}
	/**
	 * Venue and content use TextView.setText directly, so a null string from the event shows as
	 * empty text.
	 */
	public void setContent(String text) {
		content.setText(text);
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
