/*
 * Builds a "FirstMyle Campaign Alert" feed row with a detail button. initialize inflates
 * bizplatformcampaignlayout, recolours its text views, and fills the title, the day and month
 * parts of the start date, the detail, the image and a relative time from the post. It wires
 * feed2_button so a tap reports ActionEnums.DETAIL with the post to the listener. The listener is
 * kept in a field so the click handler can still reach it after the constructor returns.
 */
package com.norsavel.firstmyle_lib.feed.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.BizPlatformCampaign;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.utils.ActionEnums;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;

@SuppressLint("InflateParams") 
public class BizPlatformCampaignView extends PostView {
	private View rowView;
    private Context context;
    private TextView	feed_type, title, date , month,  time, content;
	private ImageView ribbon, display_image;
	private ActionClickListener listener;
	
	public BizPlatformCampaignView(Context context, FeedPost sPost, ActionClickListener listener) {
		super(context,sPost,listener);
		this.listener = listener;
		this.context = context;
		initialize();
	}
	
	/**
	 * Needed because getResources().getColor(int), used for the text colours below, is deprecated
	 * in favour of a theme-aware overload.
	 */
	@SuppressWarnings("deprecation")
	private void initialize() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		rowView = inflater.inflate(R.layout.bizplatformcampaignlayout, null);
		BizPlatformCampaign bizPlatformCampaignView = sPost.getCampaign();
		
		
		feed_type = (TextView)rowView.findViewById(R.id.type);
		feed_type.setText("FirstMyle Campaign Alert");
        feed_type.setTextColor(getResources().getColor(R.color.black));
        Button feed2_button = (Button) rowView.findViewById(R.id.feed2_button);
		title = (TextView)rowView.findViewById(R.id.title);
		date = (TextView)rowView.findViewById(R.id.date);
		month = (TextView)rowView.findViewById(R.id.month);
		content = (TextView)rowView.findViewById(R.id.content);
		ribbon = (ImageView)rowView.findViewById(R.id.ribbon);
		display_image = (ImageView) rowView.findViewById(R.id.display_image);
		time = (TextView)rowView.findViewById(R.id.time);
        title.setTextColor(getResources().getColor(R.color.notification_bar));
        date.setTextColor(getResources().getColor(R.color.black));
        month.setTextColor(getResources().getColor(R.color.black));
        time.setTextColor(getResources().getColor(R.color.black));
        content.setTextColor(getResources().getColor(R.color.black));
		setTitle(bizPlatformCampaignView.getTitle());

		// The start date is split on "-", and only the first two pieces are used. For
		// "first-second-third", date shows "first" and month shows "second". The string must
		// contain at least one "-", or index 1 throws ArrayIndexOutOfBoundsException.
		setDate(bizPlatformCampaignView.getStart_date().split("-")[0]);
		setMonth(bizPlatformCampaignView.getStart_date().split("-")[1]);

        setcontent(bizPlatformCampaignView.getDetail());
		setDisplay_image(bizPlatformCampaignView.getImage_urls());
		setRibbon(R.drawable.book_mark_alert);
		// Time shows the difference DateUtils computes from the post's creation time, not a fixed
		// "Now".
		setTime(DateUtils.getTimeDifference(sPost.getCreated_at()));

		feed2_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                Log.d("test","test");
				// listener here is the field, read at click time. It receives the DETAIL action
				// together with this row's post.
				listener.onClick(ActionEnums.DETAIL, sPost);

			}
		});
		addView(rowView);
	}


	public void setDate(String text) {
		date.setText(text);
	}
	public void setMonth(String text) {
		month.setText(text);
	}
	public void setcontent(String text) {
		content.setText(text);
	}
	public void setTitle(String txt) {
		AppUtils.setTextView(title, txt);
	}
	public void setDisplay_image(ImageUrl urls) {
		AppUtils.picasoViewDisplay(urls, display_image, getContext());
	}
	public void setTime(String txt) {
		AppUtils.setTextView(time, txt);
	}
	public void setRibbon(int drawable) {
		ribbon.setImageResource(drawable);
	}
}
