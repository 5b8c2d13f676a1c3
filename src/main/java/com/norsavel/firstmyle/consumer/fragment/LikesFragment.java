/*
 * Shows the publishers who liked something, with a count line and a follow button on each row. The
 * caller must pass the list in through setLikes before the view is built, because
 * onActivityCreated reads its size and the adapter indexes it with no null check. Each row shows
 * the publisher's name, location and image. Tapping the image opens ConsumerDetailActivity.
 * Tapping the button sends a follow or unfollow request through RestClient, and on success updates
 * both the row's styling and the publisher's followed state. followUser sends a separate follow
 * request that reports its result only by toast.
 */
package com.norsavel.firstmyle.consumer.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.detail_page.ConsumerDetailActivity;
import com.norsavel.firstmyle_lib.create_post.model.RetroResponse;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle.consumer.utils.ShowToast;
import com.norsavel.firstmyle_lib.model.Publisher;
import com.norsavel.firstmyle_lib.utils.AppUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LikesFragment extends Fragment {
	/**
	 * The adapter reads this list on every getCount and getView call. setLikes stores the caller's
	 * reference, so is_followed changes made after a request are visible to whoever passed the
	 * list in.
	 */
	private ArrayList<Publisher> likes;
	private Publisher publisher;
	/**
	 * Every row shares this field, and it holds the direction of the most recent follow tap on any
	 * row, so each request's callback works from its own copy of the value.
	 */
	private int flag = 0;

	/**
	 * Must be called before the view is created, since onActivityCreated and the adapter both
	 * dereference the list directly.
	 */
	public void setLikes(ArrayList<Publisher> likes) {
		this.likes = likes;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Passing false leaves attaching the view to the container to the fragment framework.
		View view = inflater.inflate(R.layout.fragment_like, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View v = getView();
		TextView count = (TextView) v.findViewById(R.id.count);
		// With an empty list the count view keeps the layout's own text; with three entries it
		// reads "3 people like this".
		if (likes.size() > 0)
			count.setText(likes.size() + " people like this");
		ListView listView = (ListView) v.findViewById(R.id.listView);
		LikesAdapter likesAdapter = new LikesAdapter(getActivity());
		listView.setAdapter(likesAdapter);
	}

	class LikesAdapter extends BaseAdapter {
		Context context;

		public LikesAdapter(Context mContext) {
			context = mContext;
		}

		@Override
		public int getCount() {
			return likes.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the Publisher, so any code that needs the item
			// indexes likes itself.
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
			// Each call inflates a fresh row and ignores convertView, so every row starts from the
			// layout's default, not-followed button styling.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Holder holder = new Holder();
			View grid = inflater.inflate(R.layout.likes_list_item, null);
			holder.image = (ImageView) grid.findViewById(R.id.image);
			holder.name = (TextView) grid.findViewById(R.id.name);
			holder.location = (TextView) grid.findViewById(R.id.location);
			holder.follow = (TextView) grid.findViewById(R.id.follow);
			holder.progress = (ProgressBar) grid.findViewById(R.id.progress);

			AppUtils.setTextView(holder.name, likes.get(position).getName());
			AppUtils.setTextView(holder.location, likes.get(position)
					.getLocation());
			AppUtils.setImageView(likes.get(position).getImage(), holder.image,
					context);
			// Only the followed case is restyled here, because a newly inflated row already shows
			// the not-followed look.
			if(likes.get(position).is_followed()) {
                holder.follow.setBackgroundColor(getResources().getColor(R.color.ui_orange));
                holder.follow.setTextColor(getResources().getColor(R.color.white));
                holder.follow.setText("Following");
            }

			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// A publisher with no id neither opens the detail page nor, below, sends a
					// follow request.
					if (likes.get(position).getId() != null) {
						Intent in = new Intent(getActivity(),
								ConsumerDetailActivity.class);
						in.putExtra("id", likes.get(position).getId());
						startActivity(in);
					}
				}
			});
			holder.follow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (likes.get(position).getId() != null) {
                        // Until the request answers, the button is hidden and the spinner shown.
                        // Both the success and the failure callback swap them back.
                        holder.progress.setVisibility(View.VISIBLE);
                        holder.follow.setVisibility(View.GONE);
						// 1 follows, 0 unfollows
						if(likes.get(position).is_followed())
                            flag = 0;
                        else
                            flag = 1;

						// The callback reads this copy to choose the new style, so a later tap
						// on another row cannot change it before the response arrives.
						final int sentFlag = flag;
						// The callback runs later. The holder it captures still points at this
						// row's views, and position still indexes the same publisher.
						RestClient.getRouteService().follow(flag,
								likes.get(position).getId(),
								new Callback<RetroResponse>() {
									@Override
									public void success(RetroResponse retroRequest, Response response) {
                                        // When the server accepts, sentFlag picks the new style,
                                        // and the publisher's is_followed is updated so that the
                                        // next tap sends the opposite direction. When it refuses,
                                        // the server's error text is shown and the row keeps its
                                        // previous look and state.
                                        if (retroRequest.isSuccess()) {
                                            if (sentFlag == 1) {
                                                ShowToast.setText("Successfully Followed");
                                                holder.follow.setBackgroundColor(context.getResources().getColor(R.color.ui_orange));
                                                holder.follow.setTextColor(context.getResources().getColor(R.color.white));
                                                holder.follow.setText("Following");
                                                likes.get(position).setIs_followed(true);
                                            } else {
                                                ShowToast.setText("Successfully Unfollowed");
                                                holder.follow.setText("Follow");
                                                holder.follow.setBackgroundResource(R.drawable.orange_container_background_white);
                                                holder.follow.setTextColor(context.getResources().getColor(R.color.ui_text_gray_dark));
                                                likes.get(position).setIs_followed(false);
                                            }
                                        } else
                                            ShowToast.setText(retroRequest.getError());
                                        // Runs for both accepted and refused responses, so the
                                        // button always comes back once the server answers.
                                        holder.progress.setVisibility(View.GONE);
                                        holder.follow.setVisibility(View.VISIBLE);
									}

									@Override
									public void failure(RetrofitError error) {
										System.out.println(error);
										ShowToast.setText("Request failed, please try again");
										holder.progress.setVisibility(View.GONE);
										holder.follow.setVisibility(View.VISIBLE);
									}
								});

					}
				}
			});

			// A tap on the rest of the row only logs its position and does not navigate.
			grid.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Log.e("Position Likes Fragment", "" + position);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			return grid;
		}

		/**
		 * Each getView call builds a new Holder and never stores it on the row, so it serves only
		 * the listeners created in that same call.
		 */
		public class Holder {
			TextView name;
			TextView location;
			TextView follow;
			ProgressBar progress;
			ImageView image;
			String id;
		}
	}

    /**
     * Always sends 1, which means follow. It changes no row styling and no publisher state, and
     * only toasts the outcome.
     */
    public void followUser(String id) {
        RestClient.getRouteService().follow(1, id,
                new Callback<RetroResponse>() {
                    @Override
                    public void success(RetroResponse retroRequest, Response response) {

                        if (retroRequest.isSuccess())
                            ShowToast.setText("Successfully Followed");
                        else
                            ShowToast.setText(retroRequest.getError());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        System.out.println(error);
                        ShowToast.setText("Request failed, please try again");
                    }
                });
    }
}
