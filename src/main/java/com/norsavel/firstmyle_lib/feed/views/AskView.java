/*
 * Renders an Ask post as a feed card from con_ask. It looks up and styles the views, wires the
 * header, footer and latest-comment parts through PostView, and routes taps on the image, summary
 * and title to the DETAIL action. It then fills the date, image, publisher, ribbon, summary and
 * relevance before attaching the row. The ask model is captured in the constructor before
 * initialize runs, because setDescription and setDisplay_image read it. The title text is not
 * filled during initialize; setTitle writes a fixed label when it is called.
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
import com.norsavel.firstmyle_lib.feed.model.Ask;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.utils.ActionEnums;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;

public class AskView extends PostView {
    private View rowView;
    private ImageView image, ribbon, pub_img;
    private TextView description, title, created_at, publisher, question_sym, pub_type;
    private final Ask ask;
    private Context context;
    /**
     * Stored alongside the reference PostView receives through super.
     */
    private ActionClickListener listener;

    public AskView(Context context, FeedPost sPost, ActionClickListener listener) {
        super(context, sPost, listener);
        this.ask = sPost.getAsk();
        this.context = context;
        this.listener=listener;
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rowView = inflater.inflate(R.layout.con_ask, null);
        setLatestCommentView(rowView);

        title = (TextView) rowView.findViewById(R.id.title);
        description = (TextView) rowView.findViewById(R.id.description);
        image = (ImageView) rowView.findViewById(R.id.image);
        ribbon = (ImageView) rowView.findViewById(R.id.ribbon_img);
        created_at = (TextView) rowView.findViewById(R.id.created_time);
        pub_img = (ImageView) rowView.findViewById(R.id.pub_image);
        publisher = (TextView) rowView.findViewById(R.id.publisher);
        question_sym = (TextView) rowView.findViewById(R.id.question_tag);
        pub_type = (TextView) rowView.findViewById(R.id.pub_type);

        FontStyleHelper.setFont(getContext(), title, "roboto_bold");
        FontStyleHelper.setFont(getContext(), created_at, "arial");
        FontStyleHelper.setFont(getContext(), description, "catamaran");
        FontStyleHelper.setFont(getContext(), publisher, "arial");
        FontStyleHelper.setFont(getContext(), pub_type, "arial");

        this.title.setMaxLines(2);
        this.title.setEllipsize(TextUtils.TruncateAt.END);

        pub_type.setMaxLines(2);
        pub_type.setEllipsize(TextUtils.TruncateAt.END);

        initHeaderAction(rowView);
        initFooterAction(rowView);

        // These listeners have no try block, so image, description and title must all exist in
        // con_ask or construction throws.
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
                setActionOnClick(ActionEnums.DETAIL);

            }
        });


        // A failed parse prints a message and leaves the layout's time text in place. The rest of
        // initialize still runs.
        try {
            setCreated_at(DateUtils.getTimeDifference(sPost.getTime()));
        } catch (Exception e) {
            System.out.println("ASK : failed to parse date.\n" + e.getMessage());
        }

        setDisplay_image(ask.getImage_urls());
        // The publisher must be non-null, since getPublisher() is dereferenced here and again for
        // the name.
        setPublisher_image(sPost.getPublisher().getImage());
        setRibbon(R.drawable.bookmark_ask);
        setDescription(ask.getSummary());
        setPublisher(sPost.getPublisher().getName());
        setPubType();

        addView(rowView);

    }

    public void setCreated_at(String txt) {
        AppUtils.setTextView(created_at, txt);
    }

    /**
     * Thumbnail overload taking an ImageUrl. initialize calls the String overload instead.
     */
    public void setPublisher_image(ImageUrl imageUrl) {
        AppUtils.picasoViewThumb(imageUrl, pub_img, getContext());
    }

    /**
     * Loads the publisher image from a URL with a placeholder and no fade. A null or empty URL
     * leaves the view as it is.
     */
    @Override
    public void setPublisher_image(String imageUrl) {
        if (imageUrl != null && !imageUrl.isEmpty())
            Picasso.with(getContext()).load(imageUrl).noFade().placeholder(R.drawable.image_placeholder).into(pub_img);
    }

    /**
     * Collapses the image when either the ImageUrl or its thumb URL is null. For example, urls
     * holding a null thumb_url gives GONE rather than a load attempt.
     */
    public void setDisplay_image(ImageUrl urls) {
        if (urls == null || urls.getThumb_url() == null) {
            image.setVisibility(View.GONE);
        } else {
            AppUtils.picasoViewThumbOfflineSupport(urls, image, getContext());
        }
    }

    /**
     * Uses the summary first and the ask's detail as a fallback, the same as ArticleView but
     * without tagging the view.
     */
    public void setDescription(String txt) {
        try {
            if (txt != null && !txt.isEmpty()) {
                AppUtils.setHtmlContentOneImage(description, txt,context,true);
            } else {
                AppUtils.setHtmlContentOneImage(description, ask.getDetail(),context,true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the literal label "Asks" rather than any text from the model.
     */
    public void setTitle() {
        AppUtils.setTextView(title, "Asks");
    }

    /**
     * Shows only the first word of the publisher name.
     */
    public void setPublisher(String txt) {
        AppUtils.setFirstWordToTextView(publisher, txt);
    }

    public void setRibbon(int drawable) {
        ribbon.setImageResource(drawable);
    }

    public void setPubType() {
        AppUtils.setTextView(pub_type, sPost.getRelevance());
    }
}
