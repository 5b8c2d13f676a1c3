/*
 * Shows a list of NBPost items as rows of title, image, a date-and-likes line and HTML content.
 * The caller supplies the list through getNbPost, and the inner adapter reads that shared field
 * for the row count and for each row. Tapping a row whose post has a non-empty id starts
 * PostActivity with that id under "post_id". The date line is built from a dash-separated date
 * string, and any parsing failure clears the line rather than stopping the row.
 */
package com.norsavel.firstmyle.consumer.fragment;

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
import com.norsavel.firstmyle.consumer.model.NBPost;
import com.norsavel.firstmyle.consumer.utils.Utils;
import com.norsavel.firstmyle_lib.utils.AppUtils;

import java.util.ArrayList;

public class NBPostFragment extends Fragment {
	
	ArrayList<NBPost> posts;
	NBPost nbPost;
	Intent in;
	/**
	 * Stores the reference only; it must be set before the list view asks the adapter for its
	 * count.
	 */
	public void getNbPost(ArrayList<NBPost> posts){
		this.posts = posts;
		
	}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
	
	View view = inflater.inflate(R.layout.nb_post_detail, container, false);
	ListView listview = (ListView) view.findViewById(R.id.listView);
	
	NBPostAdapter nbPostAdapter = new NBPostAdapter(getActivity());
	listview.setAdapter(nbPostAdapter);
	return view;
}



class NBPostAdapter extends BaseAdapter {
	Context context;
	/**
	 * Fetched once in the constructor and reused for every row inflation.
	 */
	private LayoutInflater inflater = null;

	public NBPostAdapter(Context context) {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new Holder is made per bind and not kept as a tag, so the view lookups below repeat
		// for recycled rows too.
		Holder holder = new Holder();
		View rowView;
		if (convertView == null) {

			rowView = inflater.inflate(R.layout.nb_post, null);
		} else {
			rowView = convertView;
		}

		holder.date_and_like = (TextView) rowView
				.findViewById(R.id.date_and_like);
		holder.post_image = (ImageView) rowView.findViewById(R.id.post_image);
		holder.content = (TextView) rowView.findViewById(R.id.content);
		holder.title = (TextView) rowView.findViewById(R.id.title);

		 nbPost = posts.get(position);

		Utils.ValidateTextView(holder.title, nbPost.getTitle());
		try {
			Utils.picasoViewImage(nbPost.getImage(), holder.post_image, context);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Splits on "-" and expects the month in part 1 and the day in part 2; parts such as
			// ["yyyy", "03", "07"] give mon 3 and a line starting "07 " followed by the first
			// three letters of Utils.getMonth(3).
			String[] parseDate = nbPost.getDate().split("-");

			int mon = Integer.parseInt(parseDate[1]);

			String text = parseDate[2] + " "
					+ Utils.getMonth(mon).substring(0, 3) + " ";

			// Likes are appended only when present and above zero, with no space before "Likes":
			// "12" adds "12Likes", while "0" leaves just the date. A non-numeric value throws
			// here, and the catch below clears the whole line.
			if (nbPost.getLikes() != null && !nbPost.getLikes().isEmpty()
					&& Integer.parseInt(nbPost.getLikes()) > 0)
				text += nbPost.getLikes() + "Likes";

			holder.date_and_like.setText(text);

		} catch (Exception e) {

			// Any failure here, such as a null date, too few parts or a non-numeric month, is
			// logged. date_and_like is then cleared.
			holder.date_and_like.setText("");
			System.out
					.println("Neighborhood Activity : failed to parse date.\n"
							+ e.getMessage());
		}

		AppUtils.setHtmlContentOneImage(holder.content,
				nbPost.getContent(), context, true);

		rowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The list is read again at click time, so the id comes from whatever the shared
				// list holds at that position when the row is tapped.
				if (posts.get(position).getId() != null && !posts.get(position).getId().isEmpty())
				{
					in = new Intent(context.getApplicationContext(),PostActivity.class);
					in.putExtra("post_id", posts.get(position).getId());
					context.startActivity(in);
				}
				

			}
		});

		return rowView;
	}

	public class Holder {
		TextView title, date_and_like,content;
		ImageView post_image;
	}
}
}
