/*
 * Builds the detail page a business sees for its own promotion: counts of views and redeems, the
 * age of the post, and the promotion's title, text, call-to-action message, action and image.
 * initialize inflates the layout, sets the counts from the post itself, and fills the rest only
 * when the post has a promotion. Optional texts that are null or empty are hidden instead of shown
 * blank. Tapping the image opens it enlarged.
 */
package com.norsavel.firstmyle_lib.detail.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.feed.model.Promotion;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;

/**
 * Detail page of a business's own promotion: its views and redeems, the promotion itself and a
 * "see comments" row that PostFragment wires to the host.
 */
public class BizPromoteView extends DetailView {

    private final Promotion promotion;
    private View rowView;
    private TextView views;
    private TextView redeems;
    private TextView time;
    private TextView title;
    private TextView description;
    private TextView action_msg;
    private TextView action;
    private ImageView ribbon;
    private ImageView display_image;
    private Context context;

    public BizPromoteView(Context context, FeedPost sPost, ActionClickListener listener) {
        super(context, sPost, listener);
        this.context = context;
        // The promotion is read before initialize, because every content setter there reads it.
        promotion = sPost.getPromotion();
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent, so the root's XML layout params are not applied; the row is
        // added to this view at the end of initialize.
        rowView = inflater.inflate(R.layout.biz_promote_detail, null);

        TextView feed_type = (TextView) rowView.findViewById(R.id.type);
        views = (TextView) rowView.findViewById(R.id.views);
        redeems = (TextView) rowView.findViewById(R.id.redeems);
        time = (TextView) rowView.findViewById(R.id.time);
        title = (TextView) rowView.findViewById(R.id.title);
        description = (TextView) rowView.findViewById(R.id.description);
        action_msg = (TextView) rowView.findViewById(R.id.action_msg);
        action = (TextView) rowView.findViewById(R.id.action_text);
        ribbon = (ImageView) rowView.findViewById(R.id.ribbon);
        display_image = (ImageView) rowView.findViewById(R.id.display_image);

        FontStyleHelper.setFont(getContext(), title, "roboto_bold");
        FontStyleHelper.setFont(getContext(), description, "catamaran");
        FontStyleHelper.setFont(getContext(), time, "arial");

        feed_type.setText("Campaign Tracker");
        setRibbon(R.drawable.book_mark_rateus);
        setTime(DateUtils.getTimeDifference(sPost.getCreated_at()));
        // Both counts are converted to strings by concatenating with an empty string; redeems is
        // the post's action_taken_count as it comes.
        setViews("" + countViews());
        setRedeems("" + sPost.getAction_taken_count());

        // With no promotion, the title, text, call-to-action views and image keep their layout
        // defaults, and only the counts and time are set.
        if (promotion != null) {
            setTitle(promotion.getTitle());
            setDescription(promotion.getDetail());
            setOptionalText(action_msg, promotion.getCal_to_action_msg());
            setOptionalText(action, promotion.getAction());
            setDisplay_image(promotion.getImage_urls());
            display_image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.expandImageView(context, promotion.getImage_urls());
                }
            });
        }

        addView(rowView);
    }

    /**
     * The same count the feed's promotion tracker card shows: half of the people who took the
     * call to action plus the subscribers, or 0 while nobody has taken it.
     */
    private int countViews() {
        // A post whose action_taken_count is 0, or which has no subscribers, shows 0 views
        // whatever its action list holds.
        if (sPost.getAction_taken_count() == 0 || sPost.getSubscribers() == null
                || sPost.getSubscribers().isEmpty()) {
            return 0;
        }
        int taken = 0;
        if (sPost.getPost_action() != null && sPost.getPost_action().getAction_taken() != null) {
            taken = sPost.getPost_action().getAction_taken().size();
        }
        // Integer division rounds down: 3 people who took the action and 5 subscribers give 8/2 =
        // 4, while 3 and 4 give 7/2 = 3.
        return (taken + sPost.getSubscribers().size()) / 2;
    }

    public void setViews(String text) {
        AppUtils.setTextView(views, text);
    }

    public void setRedeems(String text) {
        AppUtils.setTextView(redeems, text);
    }

    public void setTime(String text) {
        AppUtils.setTextView(time, text);
    }

    public void setTitle(String txt) {
        AppUtils.setTextView(title, txt);
    }

    /**
     * Shows the detail, or the summary when there is no detail.
     */
    public void setDescription(String txt) {
        // The fallback is the promotion's summary, reached only when detail is null or empty; a
        // rendering error is printed and leaves the view unchanged.
        try {
            if (txt != null && !txt.isEmpty())
                AppUtils.setHtmlContent(description, txt, context);
            else
                AppUtils.setHtmlContent(description, promotion.getSummary(), context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the view when the text is null or empty, so the layout does not keep space for a blank
     * line.
     */
    private void setOptionalText(TextView view, String txt) {
        if (txt != null && !txt.isEmpty())
            view.setText(txt);
        else
            view.setVisibility(GONE);
    }

    /**
     * A null image set hides the image view instead of loading nothing into it.
     */
    public void setDisplay_image(ImageUrl urls) {
        if (urls == null)
            display_image.setVisibility(GONE);
        else
            AppUtils.picasoViewDisplay(urls, display_image, getContext());
    }

    public void setRibbon(int drawable) {
        ribbon.setImageResource(drawable);
    }
}
