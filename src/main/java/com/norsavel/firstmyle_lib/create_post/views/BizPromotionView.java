/*
 * Builds the business promotion form and a checkable list of targets, and publishes the result
 * through an OnAnnounceSelectUsers listener. initialize() puts the form in as the header of a
 * target ListView and returns that list's layout, not the form. The target list is the caller's
 * own list: it is sorted by type in place and given header rows, and each row click flips a row's
 * flag between "0" and "1". Publishing copies the title, content, spinner action and every target
 * flagged "1" into one CampPost and hands it to PromoPublishClick.
 */
package com.norsavel.firstmyle_lib.create_post.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.create_post.fragment.CreatePostFragment;
import com.norsavel.firstmyle_lib.feed.adapter.Pspfeeddetailtargetadapter;
import com.norsavel.firstmyle_lib.feed.model.Target;
import com.norsavel.firstmyle_lib.model.CampPost;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BizPromotionView extends CreatePostView implements
		AdapterView.OnItemSelectedListener {
	private TextView biz_name, title, content;

	private View rootView;
	private View listlayout;
	private Context context;
	private ImageView biz_pic;
	private CreatePostFragment.OnAnnounceSelectUsers announcelistener;
	/**
	 * One CampPost serves every publish, and each click overwrites its fields on the same object.
	 */
	private CampPost campPost = new CampPost();
	private LayoutInflater inflater;
	private String[] actions = { "Order", "Confirm" };
	public ImageView display_image;
	private Spinner action_spinner;
	/**
	 * Starts at actions[0] so a publish before any spinner event still carries an action.
	 */
	private String selectedAction = "Order";
	/**
	 * target_d is assigned from targets_hash in initialize(), so both name the same list.
	 */
	private ArrayList<Target> targets_hash, target_d;

	public BizPromotionView(Context context,
			CreatePostFragment.OnAnnounceSelectUsers announcelistener,
			ArrayList<Target> targets_hash) {
		super(context);
		this.context = context;
		this.announcelistener = announcelistener;
		this.targets_hash = targets_hash;
		inflater = LayoutInflater.from(getContext());
	}

	public View initialize() {
		rootView = inflater.inflate(R.layout.create_biz_promotion, null);
		listlayout = inflater.inflate(R.layout.targetlistlayout, null);
		final ListView targets = (ListView) listlayout
				.findViewById(R.id.target_list);
		if (rootView != null) {
			biz_pic = (ImageView) rootView.findViewById(R.id.profile_pic);
			biz_name = (TextView) rootView.findViewById(R.id.biz_name);
			title = (TextView) rootView.findViewById(R.id.title);
			content = (TextView) rootView.findViewById(R.id.content);
			if (LibSharedPref.getStringValue("BUSINESS_NAME") != null)
				AppUtils.setTextView(biz_name,
						LibSharedPref
								.getStringValue("BUSINESS_NAME"));
			// The business image is stored as a Base64 string; an undecodable value gives a null
			// bitmap from StringToBitMap, and any other exception is printed and ignored.
			try {
				if (LibSharedPref
						.getStringValue("BUSINESS_IMAGE") != null) {
					biz_pic.setImageBitmap(StringToBitMap(LibSharedPref
							.getStringValue("BUSINESS_IMAGE")));
				}
			} catch (Exception e) {
				System.out.println("Error in create bizpromotion image :" + e);
			}
			action_spinner = (Spinner) rootView
					.findViewById(R.id.action_spinner);
			ArrayAdapter<String> spinneradapter = new ArrayAdapter<String>(
					this.getContext(), R.layout.spinner_item, actions);
			spinneradapter
					.setDropDownViewResource(R.layout.spinner_dropdown_item);
			action_spinner.setOnItemSelectedListener(this);
			action_spinner.setAdapter(spinneradapter);

			display_image = (ImageView) rootView
					.findViewById(R.id.display_image);
			display_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					announcelistener.onImageClick(display_image);
				}
			});

			TextView publish = (TextView) rootView
					.findViewById(R.id.publishbutton);
			publish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					campPost.setTitle(title.getText().toString());
					campPost.setContent(content.getText().toString());
					campPost.setAction(selectedAction);
					System.out.println("Action :" + campPost.getAction());
					campPost.setTargets(getSelectedTargets(target_d));
					announcelistener.PromoPublishClick(campPost);
				}
			});

			target_d = targets_hash;
			// With no targets, a message replaces the target text and the publish button is
			// hidden, but the list is still built with the empty or null list.
			if (target_d == null || target_d.isEmpty()) {
				TextView t = (TextView) rootView.findViewById(R.id.target_text);
				t.setText("No Targets Available:: Can't Publish");
				t.setTextSize(15);
				publish.setVisibility(View.GONE);
			} else {
				// Sorting keeps targets of one type together, which lets settargetswithheaders put
				// a single header before the first target of each group.
				Collections.sort(target_d, new CustomComparator());// Sorting
																	// according
																	// to type
				settargetswithheaders(target_d);

			}
			Pspfeeddetailtargetadapter baseadapter = new Pspfeeddetailtargetadapter(
					context, target_d);
			// The header is added before setAdapter, which older platform versions require.
			targets.addHeaderView(rootView);
			targets.setDivider(null);
			targets.setDividerHeight(0);
			targets.setAdapter(baseadapter);
			targets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// position is offset by one because of the header view
					CheckBox check = (CheckBox) view
							.findViewById(R.id.checkBox);
					// Rows without a checkbox are ignored; a flag of "0" becomes "1", and any
					// other value becomes "0".
					if (check != null) {
						if ((target_d.get(position - 1).getFlag()).equals("0")) {
							target_d.get(position - 1).setFlag("1");
							check.setChecked(true);
						} else {
							target_d.get(position - 1).setFlag("0");
							check.setChecked(false);
						}
					}
				}

			});

		}
		return listlayout;
	}

	/**
	 * Decodes with Base64.DEFAULT and builds a bitmap from the bytes; malformed Base64 is caught
	 * and gives null, as do bytes BitmapFactory cannot decode.
	 */
	private Bitmap StringToBitMap(String encodedString) {
		Bitmap bitmap;
		try {
			byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(encodeByte, 0,
					encodeByte.length);
			return bitmap;
		} catch (Exception e) {
			e.getMessage();
			bitmap = null;
			return bitmap;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// The spinner adapter was built from actions, so the position indexes it directly.
		selectedAction = actions[position];

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

		selectedAction = actions[0];
	}

	public class CustomComparator implements Comparator<Target> {
		@Override
		public int compare(Target o1, Target o2) {
			// Orders by the natural, case-sensitive String order of the type.
			return o1.getType().compareTo(o2.getType());
		}
	}

	/**
	 * Inserts a header row before the first target of each known type, searching again after each
	 * insert so indices stay current. Example: sorted types [Apartments, InterestCategory,
	 * Location] get a header at 1, then at 3, then at 0, giving [H, Apartments, H,
	 * InterestCategory, H, Location].
	 */
	private void settargetswithheaders(ArrayList<Target> interests) {
		int x = findlocation("InterestCategory", interests);
		if (x != -1) {
			Target test = new Target();
			// Header rows use type "header", so later findlocation searches never match them, and
			// start with reach and flag "0".
			test.setId("header");
			test.setName("Interest Categories");
			test.setType("header");
			test.setReach("0");
			test.setFlag("0");
			interests.add(x, test);
		}
		x = findlocation("Location", interests);
		if (x != -1) {
			Target test = new Target();
			test.setId("header");
			test.setName("Locations");
			test.setType("header");
			test.setReach("0");
			test.setFlag("0");
			interests.add(x, test);
		}
		x = findlocation("Apartments", interests);
		System.out.println("Locations x :" + x);
		if (x != -1) {
			Target test = new Target();
			test.setId("header");
			test.setName("Apartments");
			test.setType("header");
			test.setReach("0");
			test.setFlag("0");
			interests.add(x, test);
		}

	}

	/**
	 * Returns the index of the first target whose type equals str exactly, or -1 when none does.
	 */
	private int findlocation(String str, ArrayList<Target> interests) {
		for (int k = 0; k < interests.size(); k++) {

			if (interests.get(k).getType().equals(str))
				return k;
		}
		return -1;
	}

	/**
	 * Keeps the targets flagged "1" in list order; a null list gives null and an empty one gives
	 * an empty list.
	 */
	private ArrayList<Target> getSelectedTargets(ArrayList<Target> target_s) {
		ArrayList<Target> final_subscriptions = new ArrayList<Target>();
		if (target_s != null) {
			for (int i = 0; i < target_s.size(); i++) {
				if (target_s.get(i).getFlag().equals("1"))
					final_subscriptions.add(target_s.get(i));
			}
		} else
			final_subscriptions = null;
		return final_subscriptions;
	}

}
