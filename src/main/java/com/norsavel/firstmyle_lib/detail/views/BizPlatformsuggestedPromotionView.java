/*
 * Builds the detail page of a promotion that the platform suggests to a business. initialize
 * inflates the layout, sets fonts, the "FirstMyle Recommends" heading, the announcement ribbon and
 * the age of the post, then fills the title, details and image from the post's suggestion when one
 * is present. Tapping the image opens it enlarged. The Publish button calls the publish listener
 * with no arguments, so the host must already know which suggestion is shown; without a listener
 * the button is hidden.
 */
package com.norsavel.firstmyle_lib.detail.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.detail.fragment.PostFragment;
import com.norsavel.firstmyle_lib.feed.model.BizPlatformSuggestedPromotion;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;

/**
 * Detail page of a promotion that the platform suggests to a business: title, image and details,
 * with a Publish button that tells the host through BizPspPublishClicked.
 */
public class BizPlatformsuggestedPromotionView extends DetailView {

    private final BizPlatformSuggestedPromotion psp;
    private final PostFragment.BizPspPublishClicked pubListener;
    private View rowView;
    private TextView title;
    private TextView content;
    private TextView time;
    private ImageView ribbon;
    private ImageView display_image;
    private Context context;

    public BizPlatformsuggestedPromotionView(Context context, FeedPost sPost, ActionClickListener listener,
                                             PostFragment.BizPspPublishClicked pubListener) {
        super(context, sPost, listener);
        this.context = context;
        // The listener is stored before initialize, which reads it to decide whether Publish is
        // shown.
        this.pubListener = pubListener;
        psp = sPost.getPsp();
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the root's XML layout params are not applied; the row is
        // added to this view once it is filled.
        rowView = inflater.inflate(R.layout.biz_psp_detail, null);

        TextView feed_type = (TextView) rowView.findViewById(R.id.type);
        title = (TextView) rowView.findViewById(R.id.title);
        content = (TextView) rowView.findViewById(R.id.content);
        time = (TextView) rowView.findViewById(R.id.time);
        ribbon = (ImageView) rowView.findViewById(R.id.ribbon);
        display_image = (ImageView) rowView.findViewById(R.id.display_image);
        Button publishbutton = (Button) rowView.findViewById(R.id.publishbutton);

        FontStyleHelper.setFont(getContext(), title, "roboto_bold");
        FontStyleHelper.setFont(getContext(), content, "catamaran");
        FontStyleHelper.setFont(getContext(), time, "arial");

        feed_type.setText("FirstMyle Recommends");
        setRibbon(R.drawable.book_mark_announcement);
        setTime(DateUtils.getTimeDifference(sPost.getCreated_at()));

        // When the post carries no suggestion, the content views keep their layout defaults and
        // the image gets no click handler.
        if (psp != null) {
            setTitle(psp.getTitle());
            setContent(psp.getDetail());
            setDisplay_image(psp.getImage_urls());
            display_image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.expandImageView(context, psp.getImage_urls());
                }
            });
        }

        // With no listener the button is removed from the layout altogether.
        if (pubListener != null) {
            publishbutton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pubListener.onPublishClick();
                }
            });
        } else {
            publishbutton.setVisibility(GONE);
        }

        addView(rowView);
    }

    public void setTitle(String text) {
        AppUtils.setTextView(title, text);
    }

    /**
     * HTML rendering errors are printed, and the content view keeps its previous text.
     */
    public void setContent(String txt) {
        try {
            AppUtils.setHtmlContent(content, txt, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null image set hides the image view, so no empty space is shown.
     */
    public void setDisplay_image(ImageUrl urls) {
        if (urls == null)
            display_image.setVisibility(GONE);
        else
            AppUtils.picasoViewDisplay(urls, display_image, getContext());
    }

    public void setTime(String text) {
        AppUtils.setTextView(time, text);
    }

    public void setRibbon(int drawable) {
        ribbon.setImageResource(drawable);
    }
}
