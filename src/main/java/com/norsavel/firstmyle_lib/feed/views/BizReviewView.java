/*
 * Builds a "Review Alert" row. initialize inflates reviewalertsummary and picks "has reviewed you"
 * or "has rated you" by whether the review has detail text. It shows or hides the rating bar by
 * whether a rating is present. It fills the publisher name, a publisher image passed through
 * picasoView with 250 as its round argument, and a relative time. It wires feed5_button1 so a tap
 * sends ActionEnums.DETAIL with the post to the listener.
 */
package com.norsavel.firstmyle_lib.feed.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.BizReview;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.utils.ActionEnums;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;

@SuppressLint("InflateParams") 
public class BizReviewView extends PostView {
	private View rowView;
	private TextView	feed_type, publisherName,  time, rate_review, content;
	private ImageView ribbon, display_image;
	/**
	 * Kept in a field so the anonymous click handler can call it after construction.
	 */
	private ActionClickListener listener;
	
	
	public BizReviewView(Context context, FeedPost sPost, ActionClickListener listener) {
		super(context,sPost,listener);
		this.listener = listener;
		initialize();
	}
	
	@SuppressWarnings("deprecation")
	private void initialize() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		rowView = inflater.inflate(R.layout.reviewalertsummary, null);
		BizReview review = sPost.getReview_alert();
		
		
		RatingBar ratingBar = (RatingBar)rowView.findViewById(R.id.ratingBar);
		feed_type = (TextView)rowView.findViewById(R.id.feed5_title);
		feed_type.setText("Review Alert");
		publisherName = (TextView)rowView.findViewById(R.id.feed5_publisher);
		content = (TextView)rowView.findViewById(R.id.content);
		ribbon = (ImageView)rowView.findViewById(R.id.ribbon);
		display_image = (ImageView) rowView.findViewById(R.id.display_image);
		time = (TextView)rowView.findViewById(R.id.time);
		rate_review = (TextView)rowView.findViewById(R.id.rate_review);
		
		// A null or empty detail hides the content view and switches the text after the publisher
		// name to " has rated you".
		if (review.getDetail() != null && !review.getDetail().isEmpty()) {
			setContent(review.getDetail());
			rate_review.setText(" has reviewed you");
		} else {
			content.setVisibility(View.GONE);
			rate_review.setText(" has rated you");
		}
		
		// The rating arrives as a string and is parsed for the bar, so "3.5" becomes a rating of
		// 3.5f. A null rating hides the bar instead.
		if (review.getRating() != null) {
			ratingBar.setRating(Float.parseFloat(review.getRating()));
		} else {
			ratingBar.setVisibility(View.GONE);
		}
		
		
		
		// The name comes from the post's publisher, while the image comes from the review's own
		// publisher.
		settext(sPost.getPublisher().getName(), publisherName);
		setDisplay_image(review.getPublisher().getImage() ,250);
		setContent(review.getDetail());
		setRibbon(R.drawable.book_mark_rateus);
		setTime(DateUtils.getTimeDifference(sPost.getCreated_at()));
		
		Button feed5_button1 =(Button)rowView.findViewById(R.id.feed5_button1);
		feed5_button1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				listener.onClick(ActionEnums.DETAIL, sPost);
			}
		});
		
		addView(rowView);
	}


	public void setDisplay_image(String urls, int round) {
		AppUtils.picasoView(urls, display_image, getContext(), round);
	}
	public void setTime(String text) {
		AppUtils.setTextView(time, text);
	}
	public void setContent(String txt) {
		AppUtils.setTextView(content, txt);
	}
	public void settext(String txt, TextView view) {
		AppUtils.setTextView(view, txt);
	}
	public void setRibbon(int drawable) {
		ribbon.setImageResource(drawable);
	}
}
