/*
 * Builds the detail page of a review alert. One layout is inflated, its views looked up and
 * styled, then filled: the type label, ribbon, relative time and publisher name come from the
 * post, and the review text, rating and reviewer's picture come from the post's review. The row is
 * then added to this view. The public setters write into views looked up during that pass.
 */
package com.norsavel.firstmyle_lib.detail.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.BizReview;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;

/**
 * Detail page of a review alert: who reviewed the business, the rating and the full review text.
 */
public class BizReviewDetail extends DetailView {

    private final BizReview review;
    private View rowView;
    private TextView publisherName;
    private TextView rate_review;
    private TextView content;
    private TextView time;
    private ImageView ribbon;
    private ImageView display_image;
    private RatingBar ratingBar;

    public BizReviewDetail(Context context, FeedPost sPost, ActionClickListener listener) {
        super(context, sPost, listener);
        // The review can be null; initialize then leaves the review text, the "rated/reviewed"
        // line, the stars and the reviewer picture as the layout has them.
        review = sPost.getReview_alert();
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent and attached at the end of initialize with addView, so every
        // lookup below runs on the detached row.
        rowView = inflater.inflate(R.layout.biz_review_detail, null);

        TextView feed_type = (TextView) rowView.findViewById(R.id.type);
        publisherName = (TextView) rowView.findViewById(R.id.publisher);
        rate_review = (TextView) rowView.findViewById(R.id.rate_review);
        content = (TextView) rowView.findViewById(R.id.content);
        time = (TextView) rowView.findViewById(R.id.time);
        ribbon = (ImageView) rowView.findViewById(R.id.ribbon);
        display_image = (ImageView) rowView.findViewById(R.id.display_image);
        ratingBar = (RatingBar) rowView.findViewById(R.id.ratingBar);

        FontStyleHelper.setFont(getContext(), publisherName, "roboto_bold");
        FontStyleHelper.setFont(getContext(), content, "catamaran");
        FontStyleHelper.setFont(getContext(), time, "arial");

        feed_type.setText("Review Alert");
        setRibbon(R.drawable.book_mark_rateus);
        setTime(DateUtils.getTimeDifference(sPost.getCreated_at()));
        // The publisher name is set only when the post has a publisher; otherwise the layout's
        // text stays.
        if (sPost.getPublisher() != null) {
            AppUtils.setTextView(publisherName, sPost.getPublisher().getName());
        }

        if (review != null) {
            // Without review text the line reads "has rated you" and the text view is hidden.
            if (review.getDetail() != null && !review.getDetail().isEmpty()) {
                setContent(review.getDetail());
                rate_review.setText(" has reviewed you");
            } else {
                content.setVisibility(GONE);
                rate_review.setText(" has rated you");
            }
            setRating(review.getRating());
            if (review.getPublisher() != null) {
                // The reviewer's picture comes from the review's publisher, not the post's; 250 is
                // passed unchanged to AppUtils.picasoView.
                setDisplay_image(review.getPublisher().getImage(), 250);
            }
        }

        addView(rowView);
    }

    /**
     * The rating arrives as text, e.g. "4.5". A missing or unreadable rating hides the stars.
     */
    public void setRating(String rating) {
        try {
            // Float.parseFloat throws NullPointerException for null and NumberFormatException for
            // text such as "four"; catching Exception covers both, so a bad rating does not stop
            // initialize.
            ratingBar.setRating(Float.parseFloat(rating));
        } catch (Exception e) {
            ratingBar.setVisibility(GONE);
        }
    }

    public void setDisplay_image(String url, int round) {
        AppUtils.picasoView(url, display_image, getContext(), round);
    }

    public void setTime(String text) {
        AppUtils.setTextView(time, text);
    }

    public void setContent(String txt) {
        AppUtils.setTextView(content, txt);
    }

    public void setRibbon(int drawable) {
        ribbon.setImageResource(drawable);
    }
}
