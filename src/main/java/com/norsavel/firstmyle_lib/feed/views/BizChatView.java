/*
 * Builds a "Chat Alert" feed row. initialize inflates the chatalertsummary layout, binds the
 * title, content, ribbon, image and time views, and fills the image and content from the post's
 * chat. It then hands the row to the base class's initCommomViews and adds it to this view. The
 * public setters each rewrite one child, so they only work once initialize has looked the children
 * up.
 */
package com.norsavel.firstmyle_lib.feed.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.BizChat;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.utils.AppUtils;

@SuppressLint("InflateParams") 
public class BizChatView extends PostView {
	private View rowView;
	private TextView	feed_type,  content, time;
	private ImageView ribbon, display_image;
	
	public BizChatView(Context context, FeedPost sPost, ActionClickListener listener) {
		super(context,sPost,listener);
		initialize();
	}
	
	@SuppressWarnings("deprecation")
	private void initialize() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		rowView = inflater.inflate(R.layout.chatalertsummary, null);
		// The post must carry a chat, because its image URLs and detail are read without a null
		// check.
		BizChat chat = sPost.getBizchat();
		
		feed_type = (TextView)rowView.findViewById(R.id.feed5_title);
		feed_type.setText("Chat Alert");
		content = (TextView)rowView.findViewById(R.id.content);
		ribbon = (ImageView)rowView.findViewById(R.id.ribbon);
		display_image = (ImageView) rowView.findViewById(R.id.display_image);
		time = (TextView)rowView.findViewById(R.id.time);
		
		setDisplay_image(chat.getImage_urls());
		setContent(chat.getDetail());
		setRibbon(R.drawable.book_mark_rateus);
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
	/**
	 * Content goes through AppUtils.setTextView, while time and the heading are written with
	 * setText directly.
	 */
	public void setContent(String txt) {
		AppUtils.setTextView(content, txt);
	}
	public void setRibbon(int drawable) {
		ribbon.setImageResource(drawable);
	}
}
