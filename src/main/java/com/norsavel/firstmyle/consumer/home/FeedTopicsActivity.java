/*
 * Loads the list of interests from the REST service, shows them two per row in a list, lets the
 * user tick or untick each one, and sends the ticked interests back when the save menu action is
 * chosen. The adapter keeps one checked flag per interest in an array and mirrors ticked interests
 * into a static list, which the activity reads at save time; that list is emptied whenever a new
 * adapter is built. A successful save opens HomeActivity and finishes this screen; a failed save
 * dismisses the progress dialog, stores TOPIC_SELECTED as true through SharedPref and shows a
 * toast.
 */
package com.norsavel.firstmyle.consumer.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;
import com.norsavel.firstmyle_lib.model.Interest;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle.consumer.utils.SharedPref;
import com.norsavel.firstmyle.consumer.utils.ShowToast;
import com.norsavel.firstmyle_lib.model.AuthToken;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FeedTopicsActivity extends AppCompatActivity {

	/**
	 * Interests from the last successful fetch; stays null until the getInterest callback runs.
	 */
	private ArrayList<Interest> data;
	private ArrayList<Interest> sendInterests = new ArrayList<>();
	private ProgressDialog progress;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.create_feed_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_save) {

			// This assigns the adapter's static list itself, not a copy, so both names refer to
			// the same list from here on.
			sendInterests = FeedTopicAdapter.selectedInterests;

			progress = new ProgressDialog(this);
			progress.setTitle("Updating Your Interests");
			progress.setMessage("Wait while loading...");
			progress.show();

			// The progress dialog is dismissed in both callbacks, so it never stays open once the
			// request ends.
			RestClient.getRouteService().updateInterest(sendInterests, new Callback<AuthToken>() {
				@Override
				public void success(AuthToken authtoken, Response response) {

					progress.dismiss();

					startActivity(new Intent(getBaseContext(),
							HomeActivity.class));
					finish();
				}

				@Override
				public void failure(RetrofitError retrofitError) {
					progress.dismiss();
					SharedPref.setBooleanValue("TOPIC_SELECTED",true);
					ShowToast.setText("Interest Update Failed. Try Again Later");

				}
			});

		}
		// Reached for every item, save included, because the save branch does not return early.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_topic_layout);

		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(Color.WHITE);
		toolbar.setBackgroundColor(Color.parseColor("#4D4D4D"));
		setSupportActionBar(toolbar);

		final ListView lv=(ListView)findViewById(R.id.listview);
		SearchView search_view=(SearchView)findViewById(R.id.search_view);
		search_view.clearFocus();



		// Runs on each onCreate; the adapter is only attached when the result holds at least one
		// interest, so an empty result leaves the list without an adapter.
		RestClient.getRouteService().getInterest(new Callback<ArrayList<Interest>>() {
			@Override
			public void success(ArrayList<Interest> interests, Response response) {
				data = interests;
				if (data.size() > 0) {

					FeedTopicAdapter adapter = new FeedTopicAdapter(FeedTopicsActivity.this,data);
					lv.setAdapter(adapter);
				}

				System.out.println(data);
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				System.out.println(retrofitError);
			}
		});

	}

	//Adapter class: each row shows two interests side by side
	private static class FeedTopicAdapter extends BaseAdapter{

		private class ViewHolder {
			public TextView txt1,txt2;

		}

		private Activity activity;
		private LayoutInflater inflater;
		private ArrayList<Interest> data;
		/**
		 * One flag per interest, indexed like data, so row r uses flags 2r and 2r+1.
		 */
		private boolean[] checkstatus;
		/**
		 * Drawable resource ids for the ticked and unticked circle shown at the right of each
		 * name.
		 */
		private int circle_full,circle_empty;

		/**
		 * Static and shared by every instance in the process; it is emptied when a new adapter
		 * is made, since checkstatus is per adapter and starts all false.
		 */
		public static ArrayList<Interest> selectedInterests = new ArrayList<>();

		public FeedTopicAdapter(Activity activity, ArrayList<Interest> data) {
				this.activity = activity;
				this.data = data;
				// Sized to data so that every index 2r, and 2r+1 when present, is inside the
				// array.
				this.checkstatus=new boolean[data.size()];
				selectedInterests.clear();
				inflater = (LayoutInflater)activity.getSystemService
									(Activity.LAYOUT_INFLATER_SERVICE);
				circle_full=R.mipmap.circle_24;
				circle_empty=R.mipmap.circle_outline_24;

				 }

		@Override
		public int getCount() {
				// Each row holds two interests, so 7 interests give 4 rows and the last row
				// shows only the seventh; an empty list gives 0 rows.
				return (data.size() + 1) / 2;
			}

		@Override
		public Object getItem(int position) {
				// Returns only the left interest's name for a row.
				return data.get(position * 2).getName();
			}

		@Override
		public long getItemId(int position) {
				// The left interest's index in data, for example row 3 gives 6.
				return  position * 2;
			}
		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			ViewHolder holder;
			if (view == null) {

					holder = new ViewHolder();
					view = inflater.inflate(R.layout.topic_list_item, parent, false);
					holder.txt1 = (TextView) view.findViewById(R.id.txt1);
					holder.txt2 = (TextView) view.findViewById(R.id.txt2);

					view.setTag(holder);

				} else {
					holder = (ViewHolder) view.getTag();
				}
			holder.txt1.setText(data.get(position * 2).getName());
			// With 7 interests, row 3 has left index 6 and 7 is not below 7, so the right cell is
			// hidden.
			boolean hasRight = position * 2 + 1 < data.size();
			// INVISIBLE rather than GONE keeps the left cell's width the same on a half-filled
			// last row.
			holder.txt2.setVisibility(hasRight ? View.VISIBLE : View.INVISIBLE);
			if (hasRight) holder.txt2.setText(data.get(position * 2 + 1).getName());
			if(checkstatus[position * 2]){
				holder.txt1.setCompoundDrawablesWithIntrinsicBounds(0, 0, circle_full, 0);
			}else {
				holder.txt1.setCompoundDrawablesWithIntrinsicBounds(0, 0, circle_empty, 0);
			}
			// Checking hasRight first keeps index 2r+1 inside checkstatus on a half-filled row.
			if(hasRight && checkstatus[position * 2 + 1]){
				holder.txt2.setCompoundDrawablesWithIntrinsicBounds(0, 0, circle_full, 0);
			}else {
				// Resetting the drawable even for a hidden cell stops a recycled row from carrying
				// over a ticked circle.
				holder.txt2.setCompoundDrawablesWithIntrinsicBounds(0, 0, circle_empty, 0);
			}

			// Final copy so the click listeners below can reach this row's views.
			final ViewHolder holderRef=holder;

			// Listeners are set again on every bind so they capture the current position, not the
			// one a recycled view was first built for.
			holder.txt1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if(checkstatus[position*2]){
							holderRef.txt1.setCompoundDrawablesWithIntrinsicBounds(0, 0, circle_empty, 0);
							checkstatus[position*2]=false;
							// Removes entries from the shared list whose id matches this
							// interest's id.
							for (int pos=0;pos<selectedInterests.size();pos++){
								if(data.get(position*2).getId()==selectedInterests.get(pos).getId())
									selectedInterests.remove(pos);
							}
						}
						else{
							holderRef.txt1.setCompoundDrawablesWithIntrinsicBounds(0, 0, circle_full, 0);
							checkstatus[position*2]=true;
							// Appended once per untick-to-tick change, since the flag blocks a
							// second add until it is cleared.
							selectedInterests.add(data.get(position*2));
						}
					}
				});
			holder.txt2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if(checkstatus[position*2+1]){
							holderRef.txt2.setCompoundDrawablesWithIntrinsicBounds(0, 0, circle_empty, 0);
							checkstatus[position*2+1]=false;
							// Same removal as for the left cell, matched on the right interest's
							// id.
							for (int pos=0;pos<selectedInterests.size();pos++){
								if(data.get(position*2+1).getId()==selectedInterests.get(pos).getId())
									selectedInterests.remove(pos);
							}
						}
						else{
							holderRef.txt2.setCompoundDrawablesWithIntrinsicBounds(0, 0, circle_full, 0);
							checkstatus[position*2+1]=true;
							selectedInterests.add(data.get(position*2+1));
						}
					}
				});

			return view;
		}
	}
}
