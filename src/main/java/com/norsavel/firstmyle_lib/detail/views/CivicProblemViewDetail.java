/*
 * Builds the detail page of a civic problem post from the post's civic news object. One layout is
 * inflated, its views looked up and styled, then filled with the title, the HTML description, the
 * problem image, the publisher picture and name, the relevance and the relative time. The author
 * box is then set up and the row is added to this view. Missing values fall back: the detail to
 * the summary, the problem picture to the publisher image, and a null image hides the image view.
 */
package com.norsavel.firstmyle_lib.detail.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.CivicProblem;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;
import com.norsavel.firstmyle_lib.utils.RectangleTransform;

/**
 * Detail page for a civic problem post: title, the full description, the image, the publisher and
 * the author box.
 */
public class CivicProblemViewDetail extends DetailView {

    private final CivicProblem civicProblem;
    private View rowView;
    private TextView title;
    private TextView description;
    private TextView created_at;
    private TextView publisher;
    private TextView pub_type;
    private ImageView image;
    private ImageView ribbon;
    private ImageView pub_img;
    /**
     * Kept for the image tap handler and for the HTML rendering in setDescription.
     */
    private Context context;

    public CivicProblemViewDetail(Context context, FeedPost sPost, ActionClickListener listener) {
        super(context, sPost, listener);
        civicProblem = sPost.getCivic_news();
        this.context = context;
        initialize();
    }

    private void initialize() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        rowView = inflater.inflate(R.layout.con_civic_detail, null);

        title = (TextView) rowView.findViewById(R.id.title);
        description = (TextView) rowView.findViewById(R.id.description);
        image = (ImageView) rowView.findViewById(R.id.image);
        ribbon = (ImageView) rowView.findViewById(R.id.ribbon_img);
        created_at = (TextView) rowView.findViewById(R.id.created_time);
        pub_img = (ImageView) rowView.findViewById(R.id.pub_image);
        publisher = (TextView) rowView.findViewById(R.id.publisher);
        pub_type = (TextView) rowView.findViewById(R.id.pub_type);

        FontStyleHelper.setFont(getContext(), title, "roboto_bold");
        FontStyleHelper.setFont(getContext(), description, "catamaran");
        FontStyleHelper.setFont(getContext(), publisher, "arial");
        FontStyleHelper.setFont(getContext(), pub_type, "arial");
        FontStyleHelper.setFont(getContext(), created_at, "arial");

        setRibbon(R.drawable.book_mark_biz);
        setTitle(civicProblem.getTitle());
        // The title colour is fixed in code here rather than taken from the layout.
        title.setTextColor(Color.parseColor("#FF9800"));
        setDescription(civicProblem.getDetail());
        // Calls this class's override below, which also handles the fallback to the publisher's
        // image.
        setPublisher_image(civicProblem.getDisplay_pic_url());
        if (sPost.getPublisher() != null) {
            setPublisher(sPost.getPublisher().getName());
        }
        setPubType();
        // A time that cannot be turned into a difference is only logged; the created-time view
        // keeps the layout's text and the rest of the page still builds.
        try {
            setCreated_at(DateUtils.getTimeDifference(sPost.getTime()));
        } catch (Exception e) {
            System.out.println("CIVIC : failed to parse date.\n" + e.getMessage());
        }

        setDisplay_image(civicProblem.getImage_urls());
        // At tap time the handler reads the ImageUrl from civicProblem again, the same object the
        // thumbnail came from.
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.expandImageView(context, civicProblem.getImage_urls());
            }
        });

        // Hands the inflated row to DetailView's initAuthorViews before the row is attached.
        initAuthorViews(rowView);

        addView(rowView);
    }

    public void setCreated_at(String txt) {
        AppUtils.setTextView(created_at, txt);
    }

    /**
     * The problem's own picture is shown when it has one, else the publisher's image. With
     * neither, the layout's placeholder stays.
     */
    @Override
    public void setPublisher_image(String imageUrl) {
        // Example: an empty imageUrl with a publisher image "p.jpg" loads "p.jpg"; a null imageUrl
        // with no publisher leaves url null, and nothing is loaded.
        String url = imageUrl;
        if ((url == null || url.isEmpty()) && sPost.getPublisher() != null) {
            url = sPost.getPublisher().getImage();
        }
        if (url != null && !url.isEmpty()) {
            // fit() sizes the load to pub_img's bounds and centerCrop fills them; the placeholder
            // shows until the image arrives.
            Picasso.with(getContext()).load(url).noFade().placeholder(R.drawable.image_placeholder)
                    .fit().centerCrop().transform(new RectangleTransform(0, 15, Color.WHITE)).into(pub_img);
        }
    }

    public void setDisplay_image(ImageUrl urls) {
        // Only a null ImageUrl hides the image; otherwise AppUtils.picasoViewThumbOfflineSupport
        // decides what it loads.
        if (urls == null) {
            image.setVisibility(GONE);
        } else {
            AppUtils.picasoViewThumbOfflineSupport(urls, image, getContext());
        }
    }

    /**
     * Shows the full detail, or the summary when there is no detail.
     */
    public void setDescription(String txt) {
        try {
            if (txt != null && !txt.isEmpty()) {
                // Rendering goes through AppUtils.setHtmlContent with the stored context; any
                // exception it throws is printed and the description keeps its previous text.
                AppUtils.setHtmlContent(description, txt, context);
            } else {
                AppUtils.setHtmlContent(description, civicProblem.getSummary(), context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPublisher(String txt) {
        AppUtils.setTextView(publisher, txt);
    }

    public void setTitle(String txt) {
        AppUtils.setTextView(title, txt);
    }

    public void setRibbon(int drawable) {
        ribbon.setImageResource(drawable);
    }

    public void setPubType() {
        // The publisher-type line shows the post's relevance text.
        AppUtils.setTextView(pub_type, sPost.getRelevance());
    }
}
