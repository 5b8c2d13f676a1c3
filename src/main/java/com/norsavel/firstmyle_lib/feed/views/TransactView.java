/*
 * Builds the feed row for a transaction post. The constructor takes the Transact from the
 * FeedPost, and initialize inflates con_transaction, sets fonts, fills the publisher, title, time
 * and bill fields, wires clicks and attaches the row. Unlike the other rows, it calls none of
 * setLatestCommentView, initHeaderAction or initFooterAction. Status, bill number and mode follow
 * one pattern: a fixed label, then the value, enlarged and coloured from the space after the colon
 * onward.
 */
package com.norsavel.firstmyle_lib.feed.views;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.feed.model.Transact;
import com.norsavel.firstmyle_lib.utils.ActionEnums;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;
import com.norsavel.firstmyle_lib.utils.RectangleTransform;

public class TransactView extends PostView {

	private final Transact transact;
	private TextView title,status, bill_amount, bill_no, mode;
	private TextView publisher,created_at;
	private ImageView ribbon, pub_img;
	private View rowView;
	private ActionClickListener listener;

	public TransactView(Context context, FeedPost sPost,
			ActionClickListener listener) {
		super(context, sPost, listener);
		this.listener = listener;
		// Read before initialize, which uses it for every bill field.
		transact = sPost.getTransaction();
		initialize();
	}


	private void initialize() {

		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated with no parent; the addView call at the end of initialize attaches it.
		rowView = inflater.inflate(R.layout.con_transaction, null);

		title = (TextView) rowView.findViewById(R.id.title);
		created_at = (TextView) rowView.findViewById(R.id.created_time);
		publisher = (TextView) rowView.findViewById(R.id.publisher);
		bill_amount = (TextView) rowView.findViewById(R.id.bill_amount);
		bill_no = (TextView) rowView.findViewById(R.id.bill_no);
		status = (TextView) rowView.findViewById(R.id.status);
		mode = (TextView) rowView.findViewById(R.id.mode);
		pub_img = (ImageView) rowView.findViewById(R.id.pub_image);
		ribbon = (ImageView) rowView.findViewById(R.id.ribbon_img);


		FontStyleHelper.setFont(getContext(), title, "roboto_bold");
		FontStyleHelper.setFont(getContext(), publisher, "arial");
		FontStyleHelper.setFont(getContext(), created_at, "arial");
		FontStyleHelper.setFont(getContext(), status, "roboto_light");
		FontStyleHelper.setFont(getContext(), mode, "roboto_light");
		FontStyleHelper.setFont(getContext(), bill_no, "roboto_light");


		setRibbon(R.drawable.bookmark_transaction);
		setPublisher_image(sPost.getPublisher().getImage());
		setPublisher(sPost.getPublisher().getName());
		setTitle(transact.getTitle());
		try {
			// A time that can't be parsed is only logged, and the row is still built.
			setCreated_at(DateUtils.getTimeDifference(sPost.getTime()));
		} catch (Exception e1) {
			System.out.println("TRANSACT : failed to parse date.\n"+e1.getMessage());
			
		}
		// Must run once, after inflation, because setBillAmount appends to whatever text
		// bill_amount already holds.
		setBillAmount(transact.getBill_amount());
		setBillNo(transact.getInvoice_no());
		setStatus(transact.getStatus());
		setMode(transact.getMode());


		// Tapping the publisher image reports PUBLISHER; taps on the bill amount and the title go
		// through setActionOnClick with DETAIL.
		pub_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(ActionEnums.PUBLISHER, sPost);

			}
		});

		bill_amount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setActionOnClick(ActionEnums.DETAIL);

			}
		});

		title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setActionOnClick(ActionEnums.DETAIL);

			}
		});

		addView(rowView);

	}

	public void setPublisher(String txt) {
		// Unlike the other rows, the full publisher name is shown, not just its first word.
		AppUtils.setTextView(publisher, txt);
	}

	public void setCreated_at(String txt){
		AppUtils.setTextView(created_at, txt);
	}

	public void setPublisher_image(ImageUrl url) {
		AppUtils.picasoViewThumb(url, pub_img, getContext());

	}

	@Override
	public void setPublisher_image(String imageUrl)
	{
		if(imageUrl != null && !imageUrl.isEmpty())
		{
			// Loads the same way as the other rows, but applies a RectangleTransform to the image.
			Picasso.with(getContext()).load(imageUrl)
			.noFade().transform(new RectangleTransform(3, 15, Color.WHITE))
			.placeholder(R.drawable.image_placeholder)
			.into(pub_img);
		}
	}

	public void setTitle(String txt) {
		AppUtils.setTextView(title, txt);

	}

	public void setRibbon(int drawable)
	{
		ribbon.setImageResource(drawable);
	}

	public void setStatus(String txt) {

			// "Status: " puts the colon at index 6, so index 7 is the space after it; for "PAID"
			// the string "Status: PAID" is 12 long and the span 7–12 covers " PAID". A null status
			// is appended as the text "null".
			String s = "Status: "+txt;
			int size = s.length();
			SpannableString ss1=  new SpannableString(s);
			ss1.setSpan(new RelativeSizeSpan(1.2f), 7, size, 0);
			ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#0099b0")), 7, size, 0);
			status.setText(ss1);
			
	}

	public void setBillNo(String txt) {
			
			// "Bill No: " puts the colon at index 7, so the span from 8 starts at the space: "Bill
			// No: 42" is 11 long and spans 8–11 over " 42".
			String s = "Bill No: "+txt;
			int size = s.length();
			SpannableString ss1=  new SpannableString(s);
			ss1.setSpan(new RelativeSizeSpan(1.2f), 8, size, 0);
			ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#0099b0")), 8, size, 0);
			
			bill_no.setText(ss1);

	}

	public void setBillAmount(String txt) {

			// The layout's preset text is kept as a prefix: if it holds a label L, the view shows
			// L followed by the amount, and a second call would append the amount again.
			String s = bill_amount.getText().toString()+txt;
			AppUtils.setTextView(bill_amount, s);
	}

	public void setMode(String txt) {

			// "Mode: " puts the colon at index 4, so the span from 5 starts at the space: "Mode:
			// CARD" spans 5–10.
			String s = "Mode: "+txt;
			int size = s.length();
			SpannableString ss1=  new SpannableString(s);
			ss1.setSpan(new RelativeSizeSpan(1.2f), 5, size, 0);
			ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#0099b0")), 5, size, 0);
			
			mode.setText(ss1);

	}
}
