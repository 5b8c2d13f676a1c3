/*
 * Builds a "Connect with an Influencer" feed row. initialize inflates bizinfluencerlayout and
 * binds the heading, content, summary, ribbon, image and time views. It fills image, content and
 * summary from the post's influencer, sets a fixed ribbon and a "Now" time, hands the row to
 * initCommomViews and adds it to this view. The setters only work after initialize has looked the
 * children up.
 */
package com.norsavel.firstmyle_lib.feed.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.BizInfluencer;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.utils.AppUtils;

@SuppressLint("InflateParams") 
public class BizInfluencerView extends PostView {
	private View rowView;
	private TextView	feed_type,  summary, content, time;
	private ImageView ribbon, display_image;
	
	public BizInfluencerView(Context context, FeedPost sPost, ActionClickListener listener) {
		super(context,sPost,listener);
		initialize();
	}
	
	@SuppressWarnings("deprecation")
	private void initialize() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		rowView = inflater.inflate(R.layout.bizinfluencerlayout, null);
		// This local holds the post's influencer model, not a view. It must be non-null, because
		// its image URLs, detail and summary are read without a check.
		BizInfluencer bizInfluencerView = sPost.getBizInfluencer();
		
		
		feed_type = (TextView)rowView.findViewById(R.id.type);
		feed_type.setText("Connect with an Influencer");
		content = (TextView)rowView.findViewById(R.id.content);
		ribbon = (ImageView)rowView.findViewById(R.id.ribbon);
		display_image = (ImageView) rowView.findViewById(R.id.display_image);
		time = (TextView)rowView.findViewById(R.id.time);
		summary = (TextView)rowView.findViewById(R.id.summary);
		
		setDisplay_image(bizInfluencerView.getImage_urls());
		setContent(bizInfluencerView.getDetail());
		setRibbon(R.drawable.book_mark_rateus);
		setSummary(bizInfluencerView.getSummary());
		setTime("Now");
		initCommomViews(rowView);
		addView(rowView);
	}


	public void setDisplay_image(ImageUrl urls) {
		AppUtils.picasoViewDisplay(urls, display_image, getContext());
	}
	public void setTime(String text) {
		time.setText(text);
	}
	public void setContent(String txt) {
		AppUtils.setTextView(content, txt);
	}
	/**
	 * Summary is written with setText directly, while content goes through AppUtils.setTextView.
	 */
	public void setSummary(String txt) {
		summary.setText(txt);
	}
	public void setRibbon(int drawable) {
		ribbon.setImageResource(drawable);
	}
}
