/*
 * Shows a sectioned list of essentials. String entries become section headers, and NBEssential
 * entries become rows with a name and a number. The two kinds use different layouts. The adapter
 * reports two view types, so the ListView recycles headers only into headers and rows only into
 * rows. The list must be set through getNbPost before the view is built, since getCount reads its
 * size directly.
 */
package com.norsavel.firstmyle.consumer.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.norsavel.firstmyle.consumer.model.NBEssential;

import java.util.ArrayList;

public class NBEssentialFragment extends Fragment {
	/**
	 * The order of this list sets the sections: each String header is followed by the essentials
	 * shown under it.
	 */
	ArrayList<Object> posts;

	public void getNbPost(ArrayList<Object> posts) {
		this.posts = posts;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.nb_post_detail, container, false);
		ListView listview = (ListView) view.findViewById(R.id.listView);
		NBEssentialAdapter nbPostAdapter = new NBEssentialAdapter(getActivity());
		listview.setAdapter(nbPostAdapter);
		return view;
	}

	class NBEssentialAdapter extends BaseAdapter {
		Context context;

		public NBEssentialAdapter(Context mContext) {
			context = mContext;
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

		@Override
		public int getViewTypeCount() {
			// Must match the number of distinct values getItemViewType returns, 0 for headers and
			// 1 for essentials.
			return 2;
		}

		// String entries are section headers, the rest are essentials
		@Override
		public int getItemViewType(int position) {
			// The ListView uses this value to pick which recycled view it passes to getView for
			// this position.
			if (posts.get(position) instanceof String) {
				return 0;
			} else {
				return 1;
			}
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
                            ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Holder holder = new Holder();
			// The runtime type of the entry decides both the layout and which fields are filled
			// in.
			Object o = posts.get(position);

			if (o instanceof String) {
				// A non-null convertView is already a header here, because recycling follows the
				// view type reported above.
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.nb_essential_header, null);
				}
				holder.name = (TextView) convertView
						.findViewById(R.id.nb_essential_name);
				holder.name.setText((String) o);
			} else if (o instanceof NBEssential) {
				// Likewise, a recycled view on this branch is already an essential row, so only
				// its texts need rebinding.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.nb_essentials, null);
				}
				holder.name = (TextView) convertView
						.findViewById(R.id.nb_essential_name);
				holder.number = (TextView) convertView
						.findViewById(R.id.nb_essential_number);
				holder.image = (ImageView) convertView
						.findViewById(R.id.nb_essential_image);
				holder.name.setText(((NBEssential) o).getName());
				holder.number.setText(((NBEssential) o).getNumber());

			}

			return convertView;
		}

		public class Holder {
			TextView name;
			TextView number;
			ImageView image;

		}
	}
}
