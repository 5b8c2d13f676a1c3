/*
 * Builds a feed row for a civic-problem post. The constructor takes the CivicProblem out of the
 * FeedPost, and initialize inflates con_civic, looks up its views, applies fonts and fills them
 * through the setters below. Taps on the image, description or title each report
 * ActionEnums.DETAIL through setActionOnClick. The setters read the civicProblem field and the
 * inherited sPost, so both must be set before initialize runs, and the row is added to this view
 * only after every field is filled.
 */
package com.norsavel.firstmyle_lib.feed.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.CivicProblem;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.utils.ActionEnums;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;
import com.norsavel.firstmyle_lib.utils.RectangleTransform;

public class CivicProblemView extends PostView {

    private Context context;

    public CivicProblemView(Context context, FeedPost sPost, ActionClickListener listener) {
        super(context, sPost, listener);
        // Assigned before initialize because initialize and setDescription read civicProblem; the
        // final field cannot be set any earlier since the super call has to come first.
        civicProblem = sPost.getCivic_news();
        this.context = context;
        initialize();
    }

    private TextView created_at, title, description, publisher;
    private ImageView comment, overflow, like, share, image, ribbon, pub_img;

    private final CivicProblem civicProblem;

    private View rowView;

    private void initialize() {

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Inflating with a null root means the layout's root layout parameters are not resolved
        // against a parent here; the row is attached later by addView.
        rowView = inflater.inflate(R.layout.con_civic, null);
        setLatestCommentView(rowView);
        title = (TextView) rowView.findViewById(R.id.title);
        description = (TextView) rowView.findViewById(R.id.description);
        image = (ImageView) rowView.findViewById(R.id.image);
        ribbon = (ImageView) rowView.findViewById(R.id.ribbon_img);
        created_at = (TextView) rowView.findViewById(R.id.created_time);
        pub_img = (ImageView) rowView.findViewById(R.id.pub_image);
        publisher = (TextView) rowView.findViewById(R.id.publisher);

        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);

        FontStyleHelper.setFont(getContext(), title, "roboto_bold");
        FontStyleHelper.setFont(getContext(), description, "catamaran");
        FontStyleHelper.setFont(getContext(), publisher, "arial");
        FontStyleHelper.setFont(getContext(), created_at, "arial");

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
                setActionOnClick(ActionEnums.DETAIL);
            }
        });

        // Filling happens only after the findViewById lookups, because each setter writes straight
        // into those view fields and would meet null views if moved above them.
        setRibbon(R.drawable.book_mark_biz);
        setDescription(civicProblem.getSummary());
        setTitle(civicProblem.getTitle());
        setPublisher_image(civicProblem.getDisplay_pic_url());
        setDisplay_image(civicProblem.getImage_urls());
        // The publisher name is only set when the post has a publisher; otherwise the publisher
        // view keeps the text the layout gives it.
        if (sPost.getPublisher() != null) {
            setPublisher(sPost.getPublisher().getName());
        }
        // A time DateUtils cannot turn into a relative string is logged and skipped, leaving
        // created_at unset instead of aborting construction of the row.
        try {
            setCreated_at(DateUtils.getTimeDifference(sPost.getTime()));
        } catch (Exception e) {
            System.out.println("SAY : failed to parse date.\n" + e.getMessage());
        }
        title.setTextColor(Color.parseColor("#FF9800"));
        addView(rowView);
    }

    public void setCreated_at(String txt) {
        AppUtils.setTextView(created_at, txt);
    }

    public void setPublisher_image(ImageUrl urls) {
        AppUtils.picasoViewThumb(urls, pub_img, getContext());
    }

    /**
     * Picks the publisher thumbnail in three steps: a non-empty imageUrl wins; otherwise the
     * publisher's own image when the post has a publisher that has one; otherwise the bundled
     * placeholder drawable. Each branch loads into pub_img with fit, centerCrop and a
     * RectangleTransform built from the same arguments, so the three sources are cropped and
     * transformed alike.
     */
    @Override
    public void setPublisher_image(String imageUrl) {
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Picasso.with(getContext()).load(imageUrl).noFade().placeholder(R.drawable.image_placeholder).
                    fit().centerCrop().transform(new RectangleTransform(0, 15, -1)).into(pub_img);
        } else if (sPost.getPublisher() != null) {
            if (sPost.getPublisher().getImage() != null) {
                Picasso.with(getContext()).load(sPost.getPublisher().getImage()).noFade().placeholder(R.drawable.image_placeholder).
                        fit().centerCrop().transform(new RectangleTransform(0, 15, -1)).into(pub_img);
            } else {
                Picasso.with(getContext()).load(R.drawable.image_placeholder).fit().centerCrop().
                        transform(new RectangleTransform(0, 15, -1)).into(pub_img);
                System.out.println("CivicProblemView :No Image");
            }

        } else {
            Picasso.with(getContext()).load(R.drawable.image_placeholder).fit().centerCrop().
                    transform(new RectangleTransform(0, 15, -1)).into(pub_img);
            System.out.println("CivicProblemView :No Image");
        }
    }

    /**
     * A null ImageUrl hides the image with GONE, so it takes no space in the row; otherwise
     * AppUtils loads the thumbnail.
     */
    public void setDisplay_image(ImageUrl urls) {
        if (urls == null) {
            image.setVisibility(GONE);
        } else {
            AppUtils.picasoViewThumbOfflineSupport(urls, image, getContext());
        }
    }

    /**
     * Renders the summary as HTML, falling back to the detail text when the summary is null or
     * empty; any exception from the HTML step is printed and swallowed so the rest of initialize
     * still runs.
     */
    public void setDescription(String txt) {

        try {
            if (txt != null && !txt.isEmpty()) {
                AppUtils.setHtmlContentOneImage(description, txt, context, true);
            } else {
                AppUtils.setHtmlContentOneImage(description, civicProblem.getDetail(), context, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setPublisher(String txt) {
        AppUtils.setFirstWordToTextView(publisher, txt);
    }

    public void setTitle(String txt) {
        AppUtils.setTextView(title, txt);
    }

    public void setRibbon(int drawable) {
        ribbon.setImageResource(drawable);
    }
}
