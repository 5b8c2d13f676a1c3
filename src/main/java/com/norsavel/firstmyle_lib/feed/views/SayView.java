/*
 * Builds the feed row for "Say" posts and also for "Announce" posts, which the constructor turns
 * into a Say so that one initialize path serves both. initialize inflates con_say, looks up the
 * views, sets fonts and line limits, and wires the image, description and title to DETAIL through
 * the base class's setActionOnClick. It then fills the views and attaches the row. The title shown
 * is always the fixed word "Scribbled", and the Say's own title is not displayed.
 */
package com.norsavel.firstmyle_lib.feed.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.BizAnnouncement;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.feed.model.Say;
import com.norsavel.firstmyle_lib.model.Mention;
import com.norsavel.firstmyle_lib.utils.ActionEnums;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;

public class SayView extends PostView{

	private final Say say;
	private TextView title, description, created_at;
	private ImageView ribbon,image, pub_img;
	private TextView publisher, pub_type;
	Context context;
	private Mention mention;
	/**
	 * Set only for Announce posts and stays null otherwise.
	 */
	private BizAnnouncement announce;

	private View rowView;
	public SayView(Context context, FeedPost sPost, ActionClickListener listener) {
		super(context, sPost, listener);
		// An Announce post's title, content and image URLs are copied into a fresh Say; the
		// content becomes the summary, so setDescription renders it.
		if("Announce".equals(sPost.getType())){
			say = new Say();
			announce = sPost.getAnnounce();
			say.setTitle(announce.getTitle());
			say.setSummary(announce.getContent());
			// An ImageUrl object is set even when the announcement has none; its display and thumb
			// URLs are copied only when present.
			say.setImage_urls(new ImageUrl());
			if(announce.getImage_urls() != null){
				say.getImage_urls().setDisplay_url(announce.getImage_urls().getDisplay_url());
				say.getImage_urls().setThumb_url(announce.getImage_urls().getThumb_url());
			}
			// Announcements carry no content mentions.
			say.setContent_mentions(null);
		}else{
			say = sPost.getSay();
		}
		// Set before initialize, which needs it for HTML rendering in setDescription.
		this.context = context;
		initialize();
	}

	private void initialize() {

		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated with no parent; the addView call at the end of initialize attaches it.
		rowView = inflater.inflate(R.layout.con_say, null);

		// Handed to the base class first, before the header and footer actions are wired.
		setLatestCommentView(rowView);
		
		title = (TextView) rowView.findViewById(R.id.title);
		description = (TextView) rowView.findViewById(R.id.description);
		image = (ImageView) rowView.findViewById(R.id.image);
		ribbon = (ImageView) rowView.findViewById(R.id.ribbon_img);
		created_at = (TextView) rowView.findViewById(R.id.created_time);
		publisher = (TextView) rowView.findViewById(R.id.publisher);
		pub_img = (ImageView) rowView.findViewById(R.id.pub_image);
		pub_type = (TextView) rowView.findViewById(R.id.pub_type);
		
		FontStyleHelper.setFont(getContext(), title, "roboto_bold");
		FontStyleHelper.setFont(getContext(), publisher, "arial");
		FontStyleHelper.setFont(getContext(), created_at, "arial");
		FontStyleHelper.setFont(getContext(), description, "catamaran");
		FontStyleHelper.setFont(getContext(), pub_type, "arial");
		
		title.setMaxLines(2);
		title.setEllipsize(TextUtils.TruncateAt.END);
		pub_type.setMaxLines(2);
		pub_type.setEllipsize(TextUtils.TruncateAt.END);
		
		initHeaderAction(rowView);
		initFooterAction(rowView);
		
		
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
		

		title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Unlike the recommendation row, a title tap opens the detail view instead of
				// reporting a mention.
				setActionOnClick(ActionEnums.DETAIL);
			}
		});
		

		setRibbon(R.drawable.bookmark_saysomething);
		setDescription(say.getSummary());
		// A fixed label; the title copied from an announcement is not displayed.
		setTitle("Scribbled");
		setPublisher(sPost.getPublisher().getName());
		setPublisher_image(sPost.getPublisher().getImage());
		setDisplay_image(say.getImage_urls());
		setPubType();
		

		try {
			// A date that can't be parsed is only logged; created_at keeps its layout text and the
			// row is still attached.
			setCreated_at(DateUtils.getTimeDifference(sPost.getTime()));
		} catch (Exception e1) {
			System.out.println("SAY : failed to parse date.\n"+e1.getMessage());
			
		}
		
		addView(rowView);
	}
	
	
	public void setPublisher(String txt)
	{
		// Only the first word of the publisher name is shown.
		AppUtils.setFirstWordToTextView(publisher, txt);
		
	}
	
	public void setCreated_at(String txt)
	{
		AppUtils.setTextView(created_at, txt);
	}

	public void setPublisher_image(ImageUrl url) {
		AppUtils.picasoViewThumb(url, pub_img, getContext());


	}

	@Override
	public void setPublisher_image(String imageUrl)
	{
		// A null or empty URL leaves the image as inflated; otherwise the placeholder shows until
		// Picasso finishes, with no fade.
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
		// A null ImageUrl removes the image slot with GONE.
		if(urls == null ) image.setVisibility(View.GONE);
		else 
		{
			AppUtils.picasoViewThumbOfflineSupport(urls, image, getContext());
		}
	}

	public void setDescription(String txt) 
	{
		try {

			// Falls back to the Say's detail text when the summary is null or empty; rendering
			// errors are printed and the description stays as inflated.
			if(txt != null && !txt.isEmpty())
				AppUtils.setHtmlContentOneImage(description, txt,context, true);
			else AppUtils.setHtmlContentOneImage(description, say.getDetail(), context, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTitle(String txt) 
	{
		AppUtils.setTextView(title, txt);
		System.out.println("title "+ txt);
	}

	public void setRibbon(int drawable)
	{
		ribbon.setImageResource(drawable);
	}

	public void setPubType()
	{
		
		
		// The relevance text comes from the base class's sPost.
		AppUtils.setTextView(pub_type, sPost.getRelevance());
		System.out.println("pub type "+ pub_type.getText());
	}
	
}
