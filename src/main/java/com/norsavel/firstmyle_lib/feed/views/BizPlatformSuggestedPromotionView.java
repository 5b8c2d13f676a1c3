/*
 * Builds a "FirstMyle Recommends" row for a suggested promotion. initialize inflates pspsummary,
 * sets the heading and binds the child views. It fills title, image, detail, ribbon and relative
 * time only when the post carries a promotion. With no promotion the row is still added with its
 * heading, and the other views keep whatever the layout defines.
 */
package com.norsavel.firstmyle_lib.feed.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.BizPlatformSuggestedPromotion;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;

@SuppressLint("InflateParams") 
public class BizPlatformSuggestedPromotionView extends PostView {
	private View rowView;
	private TextView	feed_type, title,  time, content;
	private ImageView ribbon, display_image;
	
	public BizPlatformSuggestedPromotionView(Context context, FeedPost sPost, ActionClickListener listener) {
		super(context,sPost,listener);
		initialize();
	}
	
	@SuppressWarnings("deprecation")
	private void initialize() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		rowView = inflater.inflate(R.layout.pspsummary, null);
		BizPlatformSuggestedPromotion psp = sPost.getPsp();
		
		
		feed_type = (TextView)rowView.findViewById(R.id.feed1_title);
		feed_type.setText("FirstMyle Recommends");
		title = (TextView)rowView.findViewById(R.id.title);
		content = (TextView)rowView.findViewById(R.id.content);
		ribbon = (ImageView)rowView.findViewById(R.id.ribbon);
		display_image = (ImageView) rowView.findViewById(R.id.display_image);
		time = (TextView)rowView.findViewById(R.id.time);
		// A post without a promotion is allowed. Skipping the setters avoids reading title, image
		// URLs and detail from a null object.
		if (psp !=null) {
			setTitle(psp.getTitle());
			setDisplay_image(psp.getImage_urls());
			setContent(psp.getDetail());
			setRibbon(R.drawable.book_mark_announcement);
			// Time is the difference DateUtils computes from the post's creation time.
			setTime(DateUtils.getTimeDifference(sPost.getCreated_at()));
		}
		addView(rowView);
	}


	/**
	 * Title is written with setText directly, while content and time go through
	 * AppUtils.setTextView.
	 */
	public void setTitle(String text) {
		title.setText(text);
	}
	
	public void setDisplay_image(ImageUrl urls) {
		AppUtils.picasoViewDisplay(urls, display_image, getContext());
	}
	public void setTime(String text) {
		AppUtils.setTextView(time, text);
	}
	public void setContent(String txt) {
		AppUtils.setTextView(content, txt);
	}
	public void setRibbon(int drawable) {
		ribbon.setImageResource(drawable);
	}
}
