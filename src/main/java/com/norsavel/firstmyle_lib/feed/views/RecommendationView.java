/*
 * Builds the feed row for a recommendation post. The constructor takes the Recommendation out of
 * the FeedPost, and initialize inflates con_recommedation, looks up its views, sets fonts and line
 * limits, wires clicks, fills each view through the setters and then attaches the row. The base
 * PostView supplies sPost, the latest-comment, header and footer wiring, and setActionOnClick;
 * this class adds the content. Title taps go straight to the listener as MENTION, while image and
 * description taps go through setActionOnClick with DETAIL.
 */
package com.norsavel.firstmyle_lib.feed.views;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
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
import com.norsavel.firstmyle_lib.feed.model.Recommendation;
import com.norsavel.firstmyle_lib.utils.ActionEnums;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;

public class RecommendationView extends PostView{

	/**
	 * Taken from the post once in the constructor; initialize and the description fallback both
	 * read it.
	 */
	private final Recommendation recommendation;
	private TextView title, description, created_at;
	private ImageView ribbon,image, overflow, pub_img;
	private TextView publisher, pub_type;
	private ImageView like, comment, share;
	ActionClickListener listener;
	private Context context;
	private View rowView;

	public RecommendationView(Context context, FeedPost sPost, ActionClickListener listener) {
		super(context, sPost, listener);
		this.listener = listener;
		this.recommendation = sPost.getRecommendation();
		this.context = context;
		// Both fields above must be set before this call, since setDescription needs context and
		// falls back to the recommendation's detail text.
		initialize();
	}

	private void initialize() {

		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated with no parent, so the row joins this view only through the addView call at the
		// end of initialize.
		rowView = inflater.inflate(R.layout.con_recommedation, null);

		// Handed to the base class before the child lookups and the header and footer wiring.
		setLatestCommentView(rowView);
		
		title = (TextView) rowView.findViewById(R.id.title);
		description = (TextView) rowView.findViewById(R.id.description);
		created_at = (TextView) rowView.findViewById(R.id.created_time);
		image = (ImageView) rowView.findViewById(R.id.image);
		ribbon = (ImageView) rowView.findViewById(R.id.ribbon_img);
		publisher = (TextView) rowView.findViewById(R.id.publisher);
		pub_img = (ImageView) rowView.findViewById(R.id.pub_image);
		pub_type = (TextView) rowView.findViewById(R.id.pub_type);
		
		// Two lines with an end ellipsis keep long titles and relevance text from growing the row.
		title.setMaxLines(2);
		title.setEllipsize(TextUtils.TruncateAt.END);
		pub_type.setMaxLines(2);
		pub_type.setEllipsize(TextUtils.TruncateAt.END);
		

		FontStyleHelper.setFont(getContext(), title, "roboto_bold");
		FontStyleHelper.setFont(getContext(), publisher, "arial");
		FontStyleHelper.setFont(getContext(), created_at, "arial");
		FontStyleHelper.setFont(getContext(), description, "catamaran");
		FontStyleHelper.setFont(getContext(), pub_type, "arial");


		initHeaderAction(rowView);
		initFooterAction(rowView);

		title = (TextView) rowView.findViewById(R.id.title);
		
		title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calls the listener directly rather than setActionOnClick, reporting MENTION with
				// the whole post.
				listener.onClick(ActionEnums.MENTION, sPost);
				
			}
		});


		image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setActionOnClick(ActionEnums.DETAIL);

			}
		});


		description.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setActionOnClick(ActionEnums.DETAIL);

			}
		});

		setRibbon(R.drawable.bookmark_saysomething_about);
		setDisplay_image(recommendation.getImage_urls());
		setPublisher_image(sPost.getPublisher().getImage());
		setTitle(recommendation.getTitle());
		setDescription(recommendation.getSummary());
		setPublisher(sPost.getPublisher().getName());
		setPubType();


		// getTimeDifference may throw on a post time it can't parse; the error is only logged,
		// created_at keeps its layout text, and the row is still added.
		try {
			setCreated_at(DateUtils.getTimeDifference(sPost.getTime()));
		} catch (Exception e1) {
			
			System.out.println("RECOMMENDATION : failed to parse date.\n"+e1.getMessage());
		
		}




		// Attached last, so the row joins the view only after every field is filled.
		addView(rowView);		
	}

	public void setCreated_at(String txt) {
		AppUtils.setTextView(created_at, txt);
	}

	public void setPublisher(String txt) {
		// Only the first word of the publisher name goes into the view.
		AppUtils.setFirstWordToTextView(publisher, txt);
	}

	public void setPublisher_image(ImageUrl urls)
	{
		AppUtils.picasoViewThumb(urls, pub_img, getContext());
		
	}

	@Override
	public void setPublisher_image(String imageUrl)
	{
		// A null or empty URL leaves the image as inflated; otherwise Picasso shows the
		// placeholder until the load finishes, with no fade-in.
		if(imageUrl != null && !imageUrl.isEmpty())
		{
			Picasso.with(getContext()).load(imageUrl)
			.noFade()
			.placeholder(R.drawable.image_placeholder)
			.into(pub_img);
		}
	}

	public void setDisplay_image(ImageUrl urls)
	{
		// GONE rather than INVISIBLE, so a post without image URLs collapses the image slot.
		if(urls == null ) image.setVisibility(View.GONE);
		else 
		{
			AppUtils.picasoViewThumbOfflineSupport(urls, image, getContext());
			
		}
	}



	public void setDescription(String txt) 
	{
		try {
			// A null or empty summary falls back to the recommendation's detail text; any
			// exception while rendering the HTML is printed and leaves the description as
			// inflated.
			if(txt != null && !txt.isEmpty())
				AppUtils.setHtmlContentOneImage(description, txt,context, true);
			else AppUtils.setHtmlContentOneImage(description, recommendation.getDetail(), context, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTitle(String txt) {
		// A null title hides the view with INVISIBLE, which keeps its space in the layout, unlike
		// the GONE used for the image.
		if (txt != null) {

			
			// The prefix "Scribbled @ " is 12 characters, so index 12 splits it from the title:
			// for "Cafe" the string is 16 long, characters 0–12 take the grey colour, and 12–16
			// are enlarged 1.2 times in orange.
			String s = "Scribbled @ "+txt;
			int size = s.length();
			SpannableString ss1=  new SpannableString(s);
			ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#B3B3B3")), 0, 12, 0);
			ss1.setSpan(new RelativeSizeSpan(1.2f), 12, size, 0);
			ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9800")), 12, size, 0);
			title.setText(ss1);
			
		} else
			title.setVisibility(View.INVISIBLE);
	}

	public void setRibbon(int drawable) {
		ribbon.setImageResource(drawable);
	}

	public void setPubType()
	{
		// Shows the post's relevance text, read from the sPost held by the base class.
		AppUtils.setTextView(pub_type, sPost.getRelevance());
		
	}
}
