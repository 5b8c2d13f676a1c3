/*
 * Lets the user choose interests to follow: it fetches all interests from the REST service,
 * inserts a header entry before the first Business, Location and InterestCategory item, and lists
 * them through FeedFollowTopicsAdapter, which also filters on the search box. The Save menu item
 * gathers the checked non-header interests, sends them with updateInterest and opens HomeActivity.
 * The screen view and the update call are tracked in Mixpanel, and pending events are flushed on
 * destroy.
 */
package com.norsavel.firstmyle.consumer.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.adapter.FeedFollowTopicsAdapter;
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

public class FeedFollowTopicsActivity extends AppCompatActivity {



	FeedFollowTopicsAdapter adapter;
	private EditText interestSearch;
	private ProgressDialog progressDialog;

	ArrayList<Interest> interestsitems;

	ArrayList<Interest> selectedinterests = new ArrayList<Interest>();//Array for selected interests.
	private LinearLayout mainLayout;

	private TextView noInterestMsg;

	private MixpanelAPI mixpanel;

	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_follow_topics);
		mixpanel = MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN");

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(Color.WHITE);
		toolbar.setBackgroundColor(Color.parseColor("#4D4D4D"));
		setSupportActionBar(toolbar);
		interestSearch = (EditText)findViewById(R.id.inputSearch);
		final ListView listView = (ListView)findViewById(R.id.listView);

		

		mainLayout = (LinearLayout)findViewById(R.id.mainLayout);
		noInterestMsg = (TextView)findViewById(R.id.noInterestMsg);

		// The dialog is dismissed on each of the three outcomes: empty list, filled list and
		// failure.
		progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading interests");
        progressDialog.show();
		RestClient.getRouteService().getInterest(new Callback<ArrayList<Interest>>(){

			@Override
			public void success(ArrayList<Interest> interests, Response response) {
				// An empty result shows only the no-interest message, leaving mainLayout untouched
				// and the adapter unset.
				if(interests.size()==0){
					noInterestMsg.setVisibility(View.VISIBLE);

					progressDialog.dismiss();

				}else{
					interestsitems = interests;
					// Headers are inserted into the fetched list itself before the adapter is
					// built, so they appear as rows.
					setinterestwithheaders(interestsitems);
					try{
						adapter = new FeedFollowTopicsAdapter(context, interestsitems);
						listView.setItemsCanFocus(true);
				    	listView.setAdapter(adapter);
					}catch(Exception e){
						e.printStackTrace();
					}
					mainLayout.setVisibility(View.VISIBLE);

					progressDialog.dismiss();

				}

			}

			@Override
			public void failure(RetrofitError error) {
				System.out.println(error);

					progressDialog.dismiss();

			}
		});

		if (interestSearch != null) {
			interestSearch.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            /* Does nothing */
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					adapter.filter(s.toString());
				}

				@Override
				public void afterTextChanged(Editable s) {
            /* Does nothing */
				}
			});
		}

		try {
			mixpanel.track("FeedFollowTopicsActivity - onCreate ");
			System.out.println("MIXCreatePost: " + mixpanel.getSuperProperties());

		} catch (Exception e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}
	}

	@Override
	public void onDestroy() {
		// Flush any data Mixpanel may be waiting to send to make sure
		// it is delivered to the Mixpanel servers.
		if (mixpanel != null) {
			mixpanel.flush();
		}
		super.onDestroy();
	}


	/**
	 * Inserts each header at the current index of the first item of its type; findlocation runs
	 * again after every insert, so shifts from earlier inserts are taken into account. Headers
	 * have type "header" and never match a later search. Types [InterestCategory, Business,
	 * Location] become [Interests, InterestCategory, Business header, Business, Locations,
	 * Location].
	 */
	private void setinterestwithheaders(ArrayList<Interest> interests){
		int x = findlocation("Business",interests);
		if(x!=-1){
			Interest interest = new Interest();
			interest.setId("header");
			interest.setName("Business");
			interest.setType("header");
			interests.add(x, interest);
		}x = findlocation("Location",interests);
		System.out.println("Locations x :"+x);
		if(x!=-1){
			Interest interest = new Interest();
			interest.setId("header");
			interest.setName("Locations");
			interest.setType("header");
			interests.add(x, interest);
		}
		x = findlocation("InterestCategory",interests);
		System.out.println("Interests x :"+x);
		if(x!=-1){
			Interest interest = new Interest();
			interest.setId("header");
			interest.setName("Interests");
			interest.setType("header");
			interests.add(x, interest);
		}

	}
	/**
	 * Linear scan returning the index of the first item whose type equals the argument, or -1 when
	 * none does.
	 */
	private int findlocation(String type,ArrayList<Interest> listitem){
		for (int i = 0; i < listitem.size(); i++)
		{
			if(listitem.get(i).getType().equals(type)){
				return i;
			}
		}
		return -1;
	}
	/**
	 * Walks the adapter's list backwards, so selectedinterests ends up in reverse list order;
	 * header rows are skipped and only items flagged selected are kept. With no adapter yet, the
	 * result is empty.
	 */
	private void getSelectedinterests(){
		selectedinterests = new ArrayList<Interest>();
		if(adapter!=null){
			ArrayList<Interest> listitem = adapter.getSelectedInterests();
			for(int i=listitem.size()-1;i>=0;i--){
				if(listitem.get(i).getType().equals("header")){

				}else{
					if(listitem.get(i).isSelected()){
						selectedinterests.add(listitem.get(i));
					}
				}
			}
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.create_feed_menu, menu);
		MenuItem item=menu.findItem(R.id.action_save);
		item.setTitle("Save");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if (id == R.id.action_save) {

			try{
				getSelectedinterests();
			}catch(Exception e){
				e.printStackTrace();
			}
			// Saving with nothing selected sends no request and goes straight to HomeActivity.
			if(selectedinterests.size()==0){
				System.out.println("No Item Selected");
				startActivity(new Intent(getBaseContext(), HomeActivity.class));
				finish();
			}else{
				final ProgressDialog progress = new ProgressDialog(this);
				progress.setTitle("Updating Your Interests");
				progress.setMessage("Wait while loading...");
				progress.show();

				// timeEvent starts a timer that Mixpanel closes when an event of the same name is
				// tracked, which both callbacks do, so the duration is recorded on success and
				// failure alike.
				mixpanel.timeEvent("FeedFollowActivity UpdateInterest");
				RestClient.getRouteService().updateInterest(selectedinterests, new Callback<AuthToken>() {
					@Override
					public void success(AuthToken authtoken, Response response) {
						progress.dismiss();
						System.out.println("Success");
						startActivity(new Intent(getBaseContext(), HomeActivity.class));
						finish();

						mixpanel.track("FeedFollowActivity UpdateInterest");
					}

					@Override
					public void failure(RetrofitError retrofitError) {
						progress.dismiss();
						// On failure the activity stays open so the user can try again, and
						// TOPIC_SELECTED is still set to true.
						SharedPref.setBooleanValue("TOPIC_SELECTED", true);
						ShowToast.setText("Interest Update Failed. Try Again Later");

						mixpanel.track("FeedFollowActivity UpdateInterest");
					}
				});

			}
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    finish();
	}
	
}
