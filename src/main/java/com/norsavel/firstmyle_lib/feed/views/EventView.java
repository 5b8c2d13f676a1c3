/*
 * Builds a feed row for an event post. The constructor takes the Event from the FeedPost, and
 * initialize inflates con_event, looks up fourteen views, sets fonts, writes a month abbreviation
 * and day parsed from the event's from_date, then fills venue, time, image, title, publisher,
 * relevance and description through the setters below. Taps on the image, title, venue, time,
 * description, venue_title and time_title each send ActionEnums.DETAIL via setActionOnClick. The
 * row is added to this view last, once every field has been filled.
 */
package com.norsavel.firstmyle_lib.feed.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.Event;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.utils.ActionEnums;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;

import java.text.DateFormatSymbols;

public class EventView extends PostView {

    private Context context;

    public EventView(Context context, FeedPost sPost, ActionClickListener listener) {
        super(context, sPost, listener);
        this.context = context;
        // Set before initialize, which reads event for the date, venue, time, image, title and
        // description.
        event = sPost.getEvent();
        initialize();
    }

    private TextView month, day, venue, time, title, created_at, publisher, pub_type, venue_title, time_title, description;
    private ImageView image, ribbon, pub_img;
    private final Event event;
    private View rowView;

    private void initialize() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        rowView = inflater.inflate(R.layout.con_event, null);
        setLatestCommentView(rowView);

        ribbon = (ImageView) rowView.findViewById(R.id.ribbon_img);
        month = (TextView) rowView.findViewById(R.id.date);
        day = (TextView) rowView.findViewById(R.id.day);
        venue = (TextView) rowView.findViewById(R.id.venue);
        time = (TextView) rowView.findViewById(R.id.time);
        image = (ImageView) rowView.findViewById(R.id.image);
        title = (TextView) rowView.findViewById(R.id.title);
        created_at = (TextView) rowView.findViewById(R.id.created_time);
        publisher = (TextView) rowView.findViewById(R.id.publisher);
        pub_img = (ImageView) rowView.findViewById(R.id.pub_image);
        pub_type = (TextView) rowView.findViewById(R.id.pub_type);
        venue_title = (TextView) rowView.findViewById(R.id.venue_title);
        time_title = (TextView) rowView.findViewById(R.id.time_title);
        description = (TextView) rowView.findViewById(R.id.description);

        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        // The relevance text in pub_type is limited, like the title, to two lines with an ending
        // ellipsis.
        pub_type.setMaxLines(2);
        pub_type.setEllipsize(TextUtils.TruncateAt.END);

        FontStyleHelper.setFont(getContext(), title, "roboto_bold");
        FontStyleHelper.setFont(getContext(), publisher, "arial");
        FontStyleHelper.setFont(getContext(), created_at, "arial");
        FontStyleHelper.setFont(getContext(), pub_type, "arial");
        FontStyleHelper.setFont(getContext(), venue_title, "catamaran");
        FontStyleHelper.setFont(getContext(), time_title, "catamaran");
        FontStyleHelper.setFont(getContext(), month, "roboto_bold");
        FontStyleHelper.setFont(getContext(), day, "roboto_bold");
        FontStyleHelper.setFont(getContext(), venue, "catamaran");
        FontStyleHelper.setFont(getContext(), time, "catamaran");
        FontStyleHelper.setFont(getContext(), description, "catamaran");

        // from_date is either day/month/... or year-month-day
        try {
            // For day/month input the month is field 1 and the day field 0; for year-month-day the
            // month is field 1 and the day field 2. The day text is used as written, so a leading
            // zero stays. The month number goes through getMonth and is cut to three characters,
            // so month 3 shows the first three letters of the third month name. A null date, a
            // non-numeric or out-of-range month, or a name shorter than three characters throws,
            // which is logged and leaves month and day as the layout has them.
            if (event.getFrom_date().contains("/")) {
                month.setText(getMonth(Integer.parseInt(sPost.getEvent().getFrom_date().split("/")[1])).substring(0, 3));
                day.setText(sPost.getEvent().getFrom_date().split("/")[0]);
            } else {
                month.setText(getMonth(Integer.parseInt(sPost.getEvent().getFrom_date().split("-")[1])).substring(0, 3));
                day.setText(sPost.getEvent().getFrom_date().split("-")[2]);
            }
        } catch (Exception e) {
            System.out.println("EVENT : failed to parse date.\n" + e.getMessage());
        }

        try {
            // Same pattern as the start date: a time DateUtils cannot handle is logged and
            // created_at stays unset.
            setCreated_at(DateUtils.getTimeDifference(sPost.getTime()));
        } catch (Exception e) {
            System.out.println("EVENT : failed to parse date.\n" + e.getMessage());
        }

        initHeaderAction(rowView);
        initFooterAction(rowView);

        image.setOnClickListener(new OnClickListener() {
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
        venue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setActionOnClick(ActionEnums.DETAIL);
            }
        });
        time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setActionOnClick(ActionEnums.DETAIL);
            }
        });

        description.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setActionOnClick(ActionEnums.DETAIL);
            }
        });

        venue_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setActionOnClick(ActionEnums.DETAIL);
            }
        });

        time_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setActionOnClick(ActionEnums.DETAIL);
            }
        });

        // These setters run after the lookups above because each one writes into those view
        // fields.
        setVenue(event.getVenue());
        setDisplay_image(event.getImage_urls());
        setRibbon(R.drawable.ic_bookmark_event);
        setTime(event.getTime());
        setTitle(event.getTitle());
        setPublisher(sPost.getPublisher().getName());
        setPublisher_image(sPost.getPublisher().getImage());
        setPubType();
        setDescription(event.getSummary());
        title.setTextColor(Color.parseColor("#FF9800"));
        addView(rowView);
    }


    public void setPublisher_image(ImageUrl urls) {
        AppUtils.picasoViewThumb(urls, pub_img, getContext());
    }

    /**
     * Shows the post's relevance string, not a field of the event.
     */
    public void setPubType() {
        AppUtils.setTextView(pub_type, sPost.getRelevance());
    }

    /**
     * The image is hidden with GONE when there is no ImageUrl or it has no thumbnail URL, so the
     * row collapses instead of keeping an empty frame; otherwise AppUtils loads it.
     */
    public void setDisplay_image(ImageUrl urls) {
        if (urls == null) {
            image.setVisibility(GONE);
        } else {
            if (urls.getThumb_url() == null)
                image.setVisibility(GONE);
            else
                AppUtils.picasoViewThumbOfflineSupport(urls, image, getContext());
        }
    }

    public void setTitle(String txt) {
        AppUtils.setTextView(title, txt);
    }

    public void setRibbon(int drawable) {
        ribbon.setImageResource(drawable);
    }

    public void setCreated_at(String txt) {
        AppUtils.setTextView(created_at, txt);
    }

    public void setPublisher(String txt) {
        AppUtils.setFirstWordToTextView(publisher, txt);
    }

    /**
     * Writes month and day text directly, without the parsing that initialize applies to
     * from_date.
     */
    public void setDate(String txt, String txt1) {
        AppUtils.setTextView(month, txt);
        AppUtils.setTextView(day, txt1);
    }

    /**
     * venue_title is made visible and the text set only for a non-empty venue; for null or empty
     * input nothing changes, so both views keep the visibility and text the layout gives them.
     */
    public void setVenue(String txt) {
        if (txt != null && !txt.isEmpty()) {
            venue_title.setVisibility(VISIBLE);
            venue.setText(txt);
        }
    }

    /**
     * Same rule as setVenue, applied to time_title and time.
     */
    public void setTime(String txt) {
        if (txt != null && !txt.isEmpty()) {
            time_title.setVisibility(VISIBLE);
            time.setText(txt);
        }
    }

    /**
     * Expects a 1-based month from 1 to 12 and maps it onto the zero-based month-name array of
     * DateFormatSymbols in the default locale; 0 or below throws, and 13 gives the empty
     * thirteenth entry of that array.
     */
    public String getMonth(int month) {
        return new DateFormatSymbols().getMonths()[month - 1];
    }

    /**
     * Renders the summary as HTML when it is non-empty and the event detail otherwise; unlike the
     * date parsing, an error here is not caught and leaves initialize.
     */
    public void setDescription(String txt) {
        if (txt != null && !txt.isEmpty()) {
            AppUtils.setHtmlContentOneImage(description, txt, context, true);
        } else {
            AppUtils.setHtmlContentOneImage(description, event.getDetail(), context, true);
        }
    }

}
