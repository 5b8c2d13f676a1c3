/*
 * Shows businesses as a grid of name and image tiles, and opens BusinessDetailActivity for the
 * tapped business. The list comes in through getNbPost, and a null list yields an empty grid
 * because getCount returns 0. The shared nb_post_detail layout holds both a ListView and a
 * GridView; this fragment hides the list and binds its adapter to the grid. Tiles reuse
 * convertView, and every shown field is set again on each bind.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.detail_page.BusinessDetailActivity;
import com.norsavel.firstmyle.consumer.model.Business;
import com.norsavel.firstmyle.consumer.utils.Utils;

import java.util.ArrayList;

public class NBBusinessFragment extends Fragment {
	/**
	 * Stored by reference, so rows read whatever the list holds at bind time.
	 */
	ArrayList<Business> posts;
	/**
	 * Overwritten on every bind, so it holds only the most recently bound business. That is why
	 * the click listener reads posts.get(position) instead.
	 */
	Business nbBusiness;
	Intent in;

	public void getNbPost(ArrayList<Business> posts) {
		this.posts = posts;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		try {
			View view = inflater
					.inflate(R.layout.nb_post_detail, container, false);
			ListView list = (ListView) view.findViewById(R.id.listView);
			// The list view in the shared layout stays hidden; only the grid shows content here.
			list.setVisibility(View.GONE);
			GridView listview = (GridView) view.findViewById(R.id.gridView);

			NBBusinessAdapter nbEventAdapter = new NBBusinessAdapter(
					getActivity());
			listview.setAdapter(nbEventAdapter);
			return view;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only if inflating or looking up the views throws, leaving the fragment without a
		// view.
		return null;
	}

	class NBBusinessAdapter extends BaseAdapter {
		Context context;

		public NBBusinessAdapter(Context mContext) {
			context = mContext;
		}

		@Override
		public int getCount() {
			if (posts != null) {
				return posts.size();
			} else {
				return 0;
			}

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
			try {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				Holder holder = new Holder();
				// A recycled tile needs no reset beyond the rebinding below, since every tile uses
				// the same layout and each shown field is set again.
				View rowView = convertView;

				if (convertView == null) {
					rowView = inflater.inflate(R.layout.nb_business_item, null);
				}
				holder.image = (ImageView) rowView.findViewById(R.id.image);
				holder.category_image = (ImageView) rowView
						.findViewById(R.id.category_image);
				holder.category_name = (TextView) rowView
						.findViewById(R.id.category_name);
				// The category icon is hidden on every business tile.
				holder.category_image.setVisibility(View.GONE);
				nbBusiness = posts.get(position);
				holder.biz_id = nbBusiness.getId();
				Utils.ValidateTextView(holder.category_name,
						nbBusiness.getName());
				try {
					Utils.picasoViewImage(nbBusiness.getImage(), holder.image,
							context);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A tap passes the business id under "id" and starts the detail page from the
				// adapter's context.
				rowView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Log.e("Position", "" + position);
							in = new Intent(context.getApplicationContext(),
									BusinessDetailActivity.class);
							in.putExtra("id", posts.get(position).getId());
							context.startActivity(in);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});

				// The holder is attached as the tag, but each call still builds a new one and
				// looks the views up again instead of reading it back.
				rowView.setTag(holder);
				return rowView;
			} catch (Exception e) {
				return null;
			}
		}

		public class Holder {
			ImageView image;
			TextView category_name;
			public String biz_id;
			ImageView category_image;
		}

	}
}
