/*
 * Builds the detail page for a platform campaign aimed at businesses. initialize inflates the
 * layout, sets fonts, the heading, the ribbon and the age of the post, then fills the remaining
 * views from the post's campaign only when one is present. Tapping the image opens it enlarged.
 * The Join button forwards the whole post to the join listener, and it is hidden when there is no
 * listener. The setters are public so the same views can be refilled after construction.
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
import com.norsavel.firstmyle_lib.feed.model.BizPlatformCampaign;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;

/**
 * Detail page for a campaign that the platform runs for businesses: title, start date, details and
 * image, with a Join button that hands the post to the host's OnJoinClickListener.
 */
public class BizCampaignDetail extends DetailView {

    private final BizPlatformCampaign campaign;
    private View rowView;
    private TextView title;
    private TextView date;
    private TextView month;
    private TextView content;
    private TextView time;
    private ImageView ribbon;
    private ImageView display_image;
    private Context context;

    /**
     * The join listener is handed over before initialize runs, because initialize decides from it
     * whether to show the Join button.
     */
    public BizCampaignDetail(Context context, FeedPost sPost, ActionClickListener listener,
                             PostFragment.OnJoinClickListener pListener) {
        super(context, sPost, listener);
        this.context = context;
        setplistener(pListener);
        // The campaign is read before initialize, which fills the views from it.
        campaign = sPost.getCampaign();
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the root's XML layout params are not applied; the row is
        // attached to this view at the end of initialize.
        rowView = inflater.inflate(R.layout.biz_campaign_detail, null);

        TextView feed_type = (TextView) rowView.findViewById(R.id.type);
        title = (TextView) rowView.findViewById(R.id.title);
        date = (TextView) rowView.findViewById(R.id.date);
        month = (TextView) rowView.findViewById(R.id.month);
        content = (TextView) rowView.findViewById(R.id.content);
        time = (TextView) rowView.findViewById(R.id.time);
        ribbon = (ImageView) rowView.findViewById(R.id.ribbon);
        display_image = (ImageView) rowView.findViewById(R.id.display_image);
        Button join = (Button) rowView.findViewById(R.id.join_button);

        FontStyleHelper.setFont(getContext(), title, "roboto_bold");
        FontStyleHelper.setFont(getContext(), date, "roboto_bold");
        FontStyleHelper.setFont(getContext(), month, "roboto_bold");
        FontStyleHelper.setFont(getContext(), content, "catamaran");
        FontStyleHelper.setFont(getContext(), time, "arial");

        feed_type.setText("FirstMyle Campaign Alert");
        setRibbon(R.drawable.book_mark_alert);
        // The created_at timestamp is turned into a relative age by DateUtils.
        setTime(DateUtils.getTimeDifference(sPost.getCreated_at()));

        // Without a campaign the title, date, details and image stay as the layout defines them,
        // and the image gets no click handler.
        if (campaign != null) {
            setTitle(campaign.getTitle());
            setStartDate(campaign.getStart_date());
            setContent(campaign.getDetail());
            setDisplay_image(campaign.getImage_urls());
            display_image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.expandImageView(context, campaign.getImage_urls());
                }
            });
        }

        // Without a join listener the button is removed from the layout rather than left
        // unclickable.
        if (pListener != null) {
            join.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pListener.onjoinClick(sPost);
                }
            });
        } else {
            join.setVisibility(GONE);
        }

        addView(rowView);
    }

    /**
     * start_date reads "dd-Mon": the day goes to the date view and the month to the month view.
     * Any other form is shown whole in the date view.
     */
    public void setStartDate(String startDate) {
        if (startDate == null) {
            return;
        }
        // Only the first two dash-separated parts are used, so "12-Jun" shows 12 and Jun. A string
        // with no dash keeps its single part, is shown whole, and the month view is hidden.
        String[] parts = startDate.split("-");
        if (parts.length >= 2) {
            AppUtils.setTextView(date, parts[0]);
            AppUtils.setTextView(month, parts[1]);
        } else {
            AppUtils.setTextView(date, startDate);
            month.setVisibility(GONE);
        }
    }

    public void setTitle(String txt) {
        AppUtils.setTextView(title, txt);
    }

    /**
     * Any failure while rendering the HTML is printed, and the content view keeps whatever it
     * showed before.
     */
    public void setContent(String txt) {
        try {
            AppUtils.setHtmlContent(content, txt, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing image hides the view, so the layout closes the gap instead of showing an empty
     * box.
     */
    public void setDisplay_image(ImageUrl urls) {
        if (urls == null)
            display_image.setVisibility(GONE);
        else
            AppUtils.picasoViewDisplay(urls, display_image, getContext());
    }

    public void setTime(String txt) {
        AppUtils.setTextView(time, txt);
    }

    public void setRibbon(int drawable) {
        ribbon.setImageResource(drawable);
    }
}
