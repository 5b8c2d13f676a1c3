/*
 * Builds a "Campaign Tracker" row for a promotion post, using BusinessPostView as its base.
 * initialize inflates bizpromotelayout and derives the views and redeems counts from the post's
 * action and subscriber data. It shows the promotion's image and a relative time, then passes the
 * row to initCommomViews and adds it to this view.
 */
package com.norsavel.firstmyle_lib.feed.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.feed.model.Promotion;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;

@SuppressLint("InflateParams") 
public class BizPromoteView extends BusinessPostView {
	private View rowView;
	private TextView	feed_type, views, redeems, time;
	private ImageView ribbon, display_image;
	
	public BizPromoteView(Context context, FeedPost sPost, ActionClickListener listener) {
		super(context,sPost,listener);
		initialize();
	}
	
	@SuppressWarnings("deprecation")
	private void initialize() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		rowView = inflater.inflate(R.layout.bizpromotelayout, null);
		Promotion bizpromote = sPost.getPromotion();
		
		feed_type = (TextView)rowView.findViewById(R.id.type);
		feed_type.setText("Campaign Tracker");
		views = (TextView)rowView.findViewById(R.id.views);
		redeems = (TextView)rowView.findViewById(R.id.redeems);
		ribbon = (ImageView)rowView.findViewById(R.id.ribbon);
		display_image = (ImageView) rowView.findViewById(R.id.display_image);
		time = (TextView)rowView.findViewById(R.id.time);
		
		// Views is computed only when the action taken count is nonzero and the subscriber list is
		// not empty, otherwise it shows "0". The figure is the size of the post action's
		// action_taken list plus the subscriber count, halved by integer division. For example, 3
		// actions and 4 subscribers give 7 / 2 = 3. Subscribers must be non-null whenever the
		// count is nonzero.
		if (sPost.getAction_taken_count() != 0) {
		
			if (!(sPost.getSubscribers().isEmpty())) {
				setViews(""+(sPost.getPost_action().getAction_taken().size()+sPost.getSubscribers().size())/2);
			} else {
				setViews("0");
			}
			
		} else {
			setViews("0");
		}
		
		// Redeems shows the action taken count itself, so a count of 5 shows "5" and a count of 0
		// shows "0".
		if (sPost.getAction_taken_count() != 0) { 
			setRedeems(""+sPost.getAction_taken_count());
		} else {
			setRedeems("0");
		}
		// The post must carry a promotion, because its image URLs are read without a null check.
		setDisplay_image(bizpromote.getImage_urls());
		setRibbon(R.drawable.book_mark_rateus);
		setTime(DateUtils.getTimeDifference(sPost.getCreated_at()));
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
		AppUtils.setTextView(time, text);
	}
	public void setRibbon(int drawable) {
		ribbon.setImageResource(drawable);
	}
}
