/*
 * Builds the feed row for a shared post: a header with the sharer's name, the share description
 * and the time, plus a container holding the row for the post that was shared. The inner row is
 * made by looking up its post type in the caller's map of PostSummary classes, creating an
 * instance and asking it for a view. The outer row is attached only when that inner view exists,
 * so a missing share, a null inner post or an unusable type leaves this view empty.
 */
package com.norsavel.firstmyle_lib.feed.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.summary_view.PostSummary;
import com.norsavel.firstmyle_lib.utils.ActionEnums;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import java.util.HashMap;

public class ShareView extends PostView {

	private TextView title;
	private TextView description;
	private TextView share;
	private TextView created_at;
	private View sharedView;
	private RelativeLayout containerview;
	private LinearLayout header;
	/**
	 * Maps a post type string to the PostSummary class that renders it; the caller supplies it and
	 * this class only reads it.
	 */
	private HashMap<String, Class<? extends PostSummary>> hashMap;
	private ActionClickListener listener;
	private Context context;

	public ShareView(Context context, FeedPost sPost, ActionClickListener listener,
			HashMap<String, Class<? extends PostSummary>> hashMap) {
		super(context, sPost, listener);
		// getPostView needs all three fields, so they are set before initialize.
		this.context = context;
		this.hashMap = hashMap;
		this.listener = listener;
		initialize();
	}

	private void initialize() {

		LayoutInflater inflater = LayoutInflater.from(getContext());
		View rowView = inflater.inflate(R.layout.share_view_layout, null);

		containerview = (RelativeLayout) rowView.findViewById(R.id.containerview);
		title = (TextView) rowView.findViewById(R.id.title);
		description = (TextView) rowView.findViewById(R.id.description);
		created_at = (TextView) rowView.findViewById(R.id.created_time);
		share = (TextView) rowView.findViewById(R.id.share);
		header = (LinearLayout) rowView.findViewById(R.id.header);

		try {
			// Only this row appends " ago" to the time; a parse failure is only logged.
			setCreated_at(DateUtils.getTimeDifference(sPost.getTime())+" ago");
		} catch (Exception e) {
			System.out.println("SAY : failed to parse date.\n"
					+ e.getMessage());
		}

		AppUtils.setTextView(title, sPost.getPublisher().getName());
		if (sPost.getShare() != null) {
			AppUtils.setTextView(description, sPost.getShare().getDescription());
		}

		title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tapping the sharer's name reports PUBLISHER for the outer post.
				listener.onClick(ActionEnums.PUBLISHER, sPost);

			}
		});
		// In the CON app the publisher name is shown in orange.
		if (LibSharedPref.getBooleanValue("CON_APP")) {
			title.setTextColor(Color.parseColor("#FF9800"));
		}

		header.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

			}
		});


		if (sPost != null && sPost.getShare() != null) {
			FeedPost feed = sPost.getShare().getPost();
			if (feed != null) {

				View sView = getPostView(feed, hashMap);
				if (sView != null) {
					containerview.addView(sView);
					// Adding inside the null checks means the row appears only when the shared
					// post produced a view.
					addView(rowView);
				}

			} else {
				System.out.println("Shared Feed is Null");
			}
		}
	}

	public void setCreated_at(String txt) {
		AppUtils.setTextView(created_at, txt);
	}

	/*
	 * Get Feed View based on Post Type
	 */
	private View getPostView(FeedPost feed,
			HashMap<String, Class<? extends PostSummary>> hashMap) {

		// A "Share" type is refused even when mapped, so one share never nests another; an
		// unmapped type or "Share" shows a toast and returns null.
		Class<? extends PostSummary> cls = hashMap.get(feed.getType());
		View sharedView;

		if (cls != null && !feed.getType().equals("Share")) {

			PostSummary inf = null;
			try {
				// newInstance needs an accessible no-argument constructor on the mapped class.
				inf = cls.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			// The view is kept in the field as well as returned.
			this.sharedView = inf.getView(context, feed, listener);
			sharedView = this.sharedView;
		} else{

			Toast.makeText(context, "Sorry::This post is being removed for some reason", Toast.LENGTH_SHORT).show();
			sharedView = null;

		}
		

		return sharedView;
	}

}
