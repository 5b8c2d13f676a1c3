/*
 * Lists a category's businesses with name, image and average rating, and opens
 * BusinessDetailActivity for a tapped row. The list comes in through getNbPost, and a null list
 * shows as empty. The adapter gets its LayoutInflater once in its constructor, reuses convertView,
 * and sets every shown field on each bind. The rating bar's visibility in particular is set in
 * both branches, so a recycled row does not keep the previous row's rating.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.detail_page.BusinessDetailActivity;
import com.norsavel.firstmyle.consumer.model.Business;
import com.norsavel.firstmyle.consumer.utils.Utils;

import java.util.ArrayList;

public class NBCategoryDetailFragment extends Fragment {
	/**
	 * Stored by reference and read at bind time and again when a row is tapped.
	 */
	ArrayList<Business> posts;
	/**
	 * Holds only the most recently bound business, so the click listener looks up
	 * posts.get(position) instead of using this field.
	 */
	Business business;
	Intent in;

	public void getNbPost(ArrayList<Business> posts) {
		this.posts = posts;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.nb_post_detail, container, false);

		ListView listview = (ListView) view.findViewById(R.id.listView);
		Log.d("NBDetail", "oncReateView0");
		NBPostAdapter nbPostAdapter = new NBPostAdapter(getActivity());
		Log.d("NBDetail", "oncReateView1");
		try {
			listview.setAdapter(nbPostAdapter);

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("NBDetail", "oncReateView2");
		return view;
	}

	class NBPostAdapter extends BaseAdapter {
		/**
		 * Fetched once from the constructor's context and reused for every row.
		 */
		private LayoutInflater inflater = null;
		Context context;

		public NBPostAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, so getView is never asked for a position.
			return posts == null ? 0 : posts.size();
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
			Holder holder = new Holder();
			Log.d("NBDetailGetView", "getView0");
			View rowView = convertView;
			// Inflates only when the ListView has no row to recycle; otherwise the old row is
			// rebound in place.
			if (convertView == null) {
				rowView = inflater.inflate(R.layout.nb_grid_detail, null);
			}

			holder.name = (TextView) rowView.findViewById(R.id.name);
			holder.image = (ImageView) rowView.findViewById(R.id.image);
			holder.user_count = (TextView) rowView.findViewById(R.id.user_count);
			holder.ratingBar = (RatingBar) rowView.findViewById(R.id.ratingBar);
			try {
				business = posts.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Utils.ValidateTextView(holder.name, business.getName());

			try {
				Utils.picasoViewImage(business.getImage(), holder.image, context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The bar appears only for a non-null, non-zero average. For example, 3.5 shows
				// three and a half stars, while null or 0 hides the bar with INVISIBLE. INVISIBLE
				// still reserves the bar's space, so rows with and without a rating keep the same
				// height.
				if (business.getAvg_rating() != null && business.getAvg_rating() != 0) {
					holder.ratingBar.setRating(business.getAvg_rating());
					holder.ratingBar.setVisibility(View.VISIBLE);
				} else {
					holder.ratingBar.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.d("NBCategoryDetail", "");
			// A tap passes the tapped business's id under "id" to the detail page.
			rowView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						in = new Intent(context.getApplicationContext(),
								BusinessDetailActivity.class);

						in.putExtra("id", posts.get(position).getId());
						context.startActivity(in);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return rowView;
		}

		public class Holder {
			TextView name;
			TextView user_count;
			ImageView image;
			RatingBar ratingBar;
		}


	}
}
