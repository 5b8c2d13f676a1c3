/*
 * Lists event posts with a title and an image, and opens PostActivity for a tapped row. When a
 * post carries event details, the row also shows the venue, the time and a day and month badge.
 * The list comes in through getNbPost and must be set before the view is built, as getCount reads
 * its size directly. Rows reuse convertView, so each bind shows or hides the event-only views and
 * overwrites their texts.
 */
package com.norsavel.firstmyle.consumer.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.feed.PostActivity;
import com.norsavel.firstmyle.consumer.model.NBEvent;
import com.norsavel.firstmyle.consumer.utils.Utils;

import java.util.ArrayList;

public class NBEventFragment extends Fragment {
	ArrayList<NBEvent> posts;
	/**
	 * Holds only the most recently bound post; the click listener reads posts.get(position)
	 * instead.
	 */
	NBEvent nbEvent;
	Intent in;

	public void getNbPost(ArrayList<NBEvent> posts) {
		this.posts = posts;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.nb_post_detail, container, false);
		ListView list = (ListView) view.findViewById(R.id.listView);

		NBEventAdapter nbEventAdapter = new NBEventAdapter(getActivity());
		list.setAdapter(nbEventAdapter);

		return view;
	}

	class NBEventAdapter extends BaseAdapter {
		/**
		 * Fetched once in the constructor and reused for every row.
		 */
		private LayoutInflater inflater = null;
		Context context;

		public NBEventAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return posts.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
                            ViewGroup parent) {
			// The row starts as the recycled view, so whatever this method returns is either that
			// view or a new one, bound as far as it got.
			View rowView = convertView;
			try {
				Holder holder = new Holder();
				if (convertView == null) {
					rowView = inflater.inflate(R.layout.nb_event, null);
				}
				holder.venue = (TextView) rowView.findViewById(R.id.venue);
				holder.event_image = (ImageView) rowView
						.findViewById(R.id.event_image);
				holder.time = (TextView) rowView.findViewById(R.id.time);
				holder.month = (TextView) rowView.findViewById(R.id.month);
				holder.date = (TextView) rowView.findViewById(R.id.date);
				holder.title = (TextView) rowView.findViewById(R.id.title);
				nbEvent = posts.get(position);
				Utils.ValidateTextView(holder.title, nbEvent.getTitle());

				try {
					Utils.picasoViewImage(nbEvent.getImage(),
							holder.event_image, context);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both branches set the visibility of all event-only views, so a recycled row from
				// an event post does not keep them showing for a plain post.
				if (nbEvent.getEvent() != null) {
					holder.venue.setVisibility(View.VISIBLE);
					holder.time.setVisibility(View.VISIBLE);
					rowView.findViewById(R.id.venue_title).setVisibility(
							View.VISIBLE);
					rowView.findViewById(R.id.time_title).setVisibility(
							View.VISIBLE);
					rowView.findViewById(R.id.dateLayout).setVisibility(
							View.VISIBLE);
					if (nbEvent.getEvent().getVenue() != null
							&& !nbEvent.getEvent().getVenue().isEmpty()) {
						holder.venue.setText(nbEvent.getEvent().getVenue());
					} else {
						// Cleared rather than left alone, because a recycled row would otherwise
						// show the previous event's venue; the time below is cleared for the same
						// reason.
						holder.venue.setText("");
					}

					if (!nbEvent.getEvent().getTime().isEmpty()) {

						holder.time.setText(nbEvent.getEvent().getTime());
					} else {
						holder.time.setText("");
					}
					String Date[];
					int mon;
					// day comes first, followed by the numeric month
					if (nbEvent.getEvent().getFrom_date().contains("/")) {
						Date = nbEvent.getEvent().getFrom_date().split("/");
						mon = Integer.parseInt(Date[1]);

					} else {
						Date = nbEvent.getEvent().getFrom_date().split("-");
						mon = Integer.parseInt(Date[1]);
					}
					// The badge shows the first three characters of the name Utils.getMonth
					// returns for mon, and the day text comes from the first part of the date.
					Utils.ValidateTextView(holder.month,
							Utils.getMonth(mon).substring(0, 3));
					Utils.ValidateTextView(holder.date, Date[0]);

				} else {
					holder.venue.setVisibility(View.GONE);
					holder.time.setVisibility(View.GONE);

					rowView.findViewById(R.id.venue_title).setVisibility(
							View.GONE);
					rowView.findViewById(R.id.time_title).setVisibility(
							View.GONE);
					rowView.findViewById(R.id.dateLayout).setVisibility(
							View.GONE);
				}
				rowView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Only posts with a non-null, non-empty id open PostActivity, which
						// receives the id under "post_id".
						if (posts.get(position).getId() != null
								&& !posts.get(position).getId().isEmpty()) {
							in = new Intent(context.getApplicationContext(),
									PostActivity.class);
							in.putExtra("post_id", posts.get(position).getId());
							context.startActivity(in);
						}
					}
				});

				return rowView;
			} catch (Exception e) {
				// On any binding error, the row is returned as bound so far.
				e.printStackTrace();
			}
			return rowView;
		}

		public class Holder {
			TextView venue;
			TextView time;
			TextView month;
			TextView date;
			TextView title;
			ImageView event_image;
		}

	}
}
