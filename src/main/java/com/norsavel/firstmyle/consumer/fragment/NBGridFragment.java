/*
 * Shows a list of NBCategory items as a grid of tappable cells and reports taps to the hosting
 * activity. The caller hands the list over through getNbPost, and the inner adapter reads that
 * shared field for both the cell count and each cell's data. onAttach casts the activity to
 * NBGridFragmentListener, so the activity must implement it before any cell is clicked. Each cell
 * shows a category name, an icon and a picture, loaded through Utils, and a click reports the
 * cell's position as a string.
 */
package com.norsavel.firstmyle.consumer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.model.NBCategory;
import com.norsavel.firstmyle.consumer.utils.Utils;

import java.util.ArrayList;

public class NBGridFragment extends Fragment {
	FragmentManager fragmentManager;
	ArrayList<NBCategory> posts;
	NBCategory nbCategory;
	FragmentTransaction fragmentTransaction;
	Activity activity;
	Intent in;
	NBGridFragmentListener nbGridFragmentListener;

	/**
	 * Keeps the caller's list reference as-is; the adapter reads this field on every count and
	 * bind, so it must be set before the grid first lays out.
	 */
	public void getNbPost(ArrayList<NBCategory> posts) {
		this.posts = posts;
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// The same layout holds both a list and a grid; hiding the list leaves only the grid
		// visible.
		view = inflater.inflate(R.layout.nb_post_detail, container, false);
		ListView listview = (ListView) view.findViewById(R.id.listView);
		listview.setVisibility(View.GONE);
		GridView gridView = (GridView) view.findViewById(R.id.gridView);
		NBGridAdapter nbEventAdapter = new NBGridAdapter(getActivity());
		gridView.setAdapter(nbEventAdapter);
		
		return view;
	}
	
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The cast throws ClassCastException when the activity does not implement
		// NBGridFragmentListener.
		nbGridFragmentListener = (NBGridFragmentListener) activity;
	}
	
	public interface NBGridFragmentListener
	{
		/**
		 * Receives the zero-based position as a decimal string, so the third cell sends "2".
		 */
		public void onGridClick(String position);
	}

	class NBGridAdapter extends BaseAdapter {
		Context context;

		public NBGridAdapter(Context mContext) {
			this.context = mContext;
		
		}

		@Override
		public int getCount() {
			return posts.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the NBCategory at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, final View convertView,
				ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View grid;
			// A fresh Holder is built on every call and never stored as a tag, so every view
			// lookup below runs again even for recycled cells.
			Holder holder = new Holder();
		
			if (convertView == null) {

				grid = inflater.inflate(R.layout.nb_popular_item, null);
			} else {
				grid = convertView;
			}

			holder.people_count = (TextView) grid
					.findViewById(R.id.people_count);
			holder.image = (ImageView) grid.findViewById(R.id.image);
			holder.category_image = (ImageView) grid.findViewById(R.id.category_image);
			holder.category_name = (TextView) grid.findViewById(R.id.category_name);

			 // This field is overwritten on every bind, so after layout it holds whichever
			 // category was bound last, not the clicked one.
			 nbCategory = posts.get(position);

			Utils.ValidateTextView(holder.category_name, nbCategory.getName());
			Utils.picasoViewImage(nbCategory.getIcon_image_url(), holder.category_image, context);
			
			
			// A failure while loading the picture is printed and skipped, leaving the name and
			// icon already set.
			try {
				Utils.picasoViewImage(nbCategory.getPic_url(), holder.image, context);
				
			} catch (Exception e) {
				e.printStackTrace();
			}


			// Setting a new listener replaces the one a recycled cell carried, so a click always
			// reports the position this cell was last bound to.
			grid.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					nbGridFragmentListener.onGridClick(String.valueOf(position));

				}
			});

			return grid;
		}

		


		public class Holder {
			ImageView category_image,image;
			TextView category_name;
			TextView people_count;
		}
	}
}
