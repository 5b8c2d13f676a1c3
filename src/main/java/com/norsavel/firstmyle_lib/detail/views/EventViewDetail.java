/*
 * Builds the detail page for an event post. The constructor takes the event and its mentions from
 * the post, then initialize() inflates event_detail_page, looks up each child view, fills it from
 * the post and the event, applies fonts, makes image taps open the event's images, and adds the
 * inflated tree to this view. The setters called from initialize() write into view fields it has
 * just looked up, so their order inside initialize() matters.
 */
package com.norsavel.firstmyle_lib.detail.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.Event;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.model.Mention;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;

import java.text.DateFormatSymbols;
import java.util.ArrayList;

public class EventViewDetail extends DetailView {

    /**
     * Read from the post in the constructor and used straight away for its mentions, so a post
     * without an event fails during construction.
     */
    private final Event event;
    private Context context;
    private ImageView profileimage;
    /**
     * This class's own copy of the post. initialize() reads it throughout.
     */
    private FeedPost sPost;
    private ImageView dottedLine;
    private TextView content, created_at;
    private TextView title, month, date, venue, time;
    private ImageView display_image;
    private TextView venue_title, time_title, web_url;
    ImageView blog_image;
    private TextView publisher;
    private TextView pub_type;
    private View rootView;
    /**
     * Can be null or empty. initialize() treats only a non-null empty list as having no mentions.
     */
    private final ArrayList<Mention> mentions;

    public EventViewDetail(Context context, FeedPost sPost,
                           ActionClickListener listener) {
        super(context, sPost, listener);
        this.context = context;
        // Must be assigned before initialize() runs, because initialize() reads this field and not
        // the one passed to super.
        this.sPost = sPost;
        event = sPost.getEvent();
        mentions = event.getContent_mentions();
        initialize();


    }

    // for Event sPost detail Image
    public void setDisplay_image(String image, ImageView display_image) {
        AppUtils.picasoView(image, display_image, context, 250);
    }

    /**
     * Initialize Views with supplied data.
     */
    private void initialize() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is inflated with no parent, so its root's XML layout params are not applied.
        // It is attached to this view only at the end of initialize().
        rootView = inflater.inflate(R.layout.event_detail_page, null);
        final Context c = getContext();
        if (rootView != null) {
            framelayout = (FrameLayout) rootView.findViewById(R.id.framelayout);
            display_image = (ImageView) rootView.findViewById(R.id.pub_image);
            ImageView ribbon_img = (ImageView) rootView.findViewById(R.id.ribbon_img);
            ribbon_img.setImageResource(R.drawable.ic_bookmark_event);
            title = (TextView) rootView.findViewById(R.id.title);
            publisher = (TextView) rootView.findViewById(R.id.publisher);
            pub_type = (TextView) rootView.findViewById(R.id.pub_type);
            created_at = (TextView) rootView.findViewById(R.id.created_time);
            venue_title = (TextView) rootView.findViewById(R.id.venue_title);
            time_title = (TextView) rootView.findViewById(R.id.time_title);
            web_url = (TextView) rootView.findViewById(R.id.web_url);
            dottedLine = (ImageView) rootView.findViewById(R.id.dotted_line);
            setTitle(sPost.getEvent().getTitle(), title);
            setTextViewdata(sPost.getPublisher().getName(), publisher);
            setTextViewdata(sPost.getRelevance(), pub_type);
            setTextViewdata(sPost.getCreated_at(), created_at);
            // Loads into display_image, so this call has to come after the pub_image lookup above.
            setPublisher_image(sPost.getPublisher().getImage());
            blog_image = (ImageView) rootView.findViewById(R.id.display_image);
            try {
                // A start date containing '/' is read with the day at index 0 and the month at
                // index 1. Any other form is split on '-', with the month at index 1 and the day
                // at index 2. For example, a month field of "07" parses to 7, getMonth returns
                // that month's full name, and the first three letters are shown.
                if (event.getFrom_date().contains("/")) {
                    month = (TextView) rootView.findViewById(R.id.month);
                    //all just 3 characters
                    month.setText(getMonth(Integer.parseInt(sPost.getEvent().getFrom_date().split("/")[1])).substring(0, 3));
                    date = (TextView) rootView.findViewById(R.id.date);
                    date.setText(sPost.getEvent().getFrom_date().split("/")[0]);
                } else {
                    month = (TextView) rootView.findViewById(R.id.month);
                    //all just 3 characters
                    month.setText(getMonth(Integer.parseInt(sPost.getEvent().getFrom_date().split("-")[1])).substring(0, 3));
                    date = (TextView) rootView.findViewById(R.id.date);
                    date.setText(sPost.getEvent().getFrom_date().split("-")[2]);
                }


            } catch (Exception e) {
                // A non-numeric field, too few fields or an out-of-range month ends up here. Month
                // and date then keep whatever the layout gives them, and the rest of setup
                // continues.
                e.printStackTrace();
            }
            venue = (TextView) rootView.findViewById(R.id.venue);
            setVenue(sPost.getEvent().getVenue());
            time = (TextView) rootView.findViewById(R.id.time);
            setTime(sPost.getEvent().getTime());
            setWebUrl(event.getWeb_url());
            content = (TextView) rootView.findViewById(R.id.description);
            setContent(event.getDetail());

            FontStyleHelper.setFont(getContext(), title, "roboto_bold");
            FontStyleHelper.setFont(getContext(), publisher, "arial");
            FontStyleHelper.setFont(getContext(), created_at, "arial");
            FontStyleHelper.setFont(getContext(), content, "catamaran");
            FontStyleHelper.setFont(getContext(), venue_title, "catamaran");
            FontStyleHelper.setFont(getContext(), time_title, "catamaran");
            FontStyleHelper.setFont(getContext(), venue, "catamaran");
            FontStyleHelper.setFont(getContext(), time, "catamaran");
            FontStyleHelper.setFont(getContext(), date, "roboto_bold");
            FontStyleHelper.setFont(getContext(), month, "roboto_bold");
            FontStyleHelper.setFont(getContext(), rootView.findViewById(R.id.comments), "catamaran");

            try {
                // Replaces the raw created_at text set above with a relative time. If parsing
                // fails, the raw string stays.
                setCreated_at(DateUtils.getTimeDifference(sPost.getTime()));
            } catch (Exception e) {
                System.out.println("SAY : failed to parse date.\n" + e.getMessage());
            }
            // Both image views open the whole list of the event's images, not a single picture.
            blog_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.expandImageView(context, event.getImage_urls());
                }
            });
            // Relies on blog_image having been looked up earlier in this method.
            setDisplay_image(sPost.getEvent().getImage_urls());
            display_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.expandImageView(c, sPost.getEvent().getImage_urls());
                }
            });
            // AuthorView
            try {
                // An error while building the author section is logged, and setup continues.
                initAuthorViews(rootView);
            } catch (Exception e) {
                System.out.println("Error :" + e);
            }

            initMentionViews(rootView, mentions);
            // Only a non-null empty list hides the divider and the business-mentions block. A null
            // list goes to initBusinessMentionsView just like a non-empty one.
            if (mentions!=null && mentions.size() == 0) {
                dottedLine.setVisibility(View.GONE);
                rootView.findViewById(R.id.businessMentioned).setVisibility(View.GONE);
            }else {
                initBusinessMentionsView(rootView, mentions);
            }
            // Added last, so the view tree appears only after every child has been filled.
            addView(rootView);
        }
    }

    /**
     * Set publisher image.
     */
    @Override
    public void setPublisher_image(String imageUrl) {
        // Overrides the base version so that it loads into display_image (the pub_image view) with
        // a placeholder, fitted and center-cropped. A null or empty URL leaves the view untouched.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Picasso.with(getContext()).load(imageUrl).noFade().placeholder(R.drawable.image_placeholder).fit().centerCrop().into(display_image);

        }

    }

    public String getMonth(int month) {
        // The month is 1-based and indexes the default locale's month names, so 1 gives the first
        // name and 0 throws.
        return new DateFormatSymbols().getMonths()[month - 1];
    }

    public void setDisplay_image(String image) {
        AppUtils.picasoView(image, profileimage, context, 250);
    }

    public void setTextViewdata(String txt, TextView publisher) {
        AppUtils.setTextView(publisher, txt);
    }

    // Set the Title

    public void setTitle(String txt, TextView title) {
        AppUtils.setTextView(title, txt);
    }

    // Set Venue

    public void setVenue(String txt) {
        // The venue label is made visible only when there is text. Otherwise neither the label nor
        // the value is changed from the layout.
        if (txt != null && !txt.isEmpty()) {
            venue_title.setVisibility(View.VISIBLE);
            venue.setText(txt);
        }


    }

    // Set Time

    public void setTime(String txt) {
        // Same rule as setVenue: the time label appears only alongside non-empty text.
        if (txt != null && !txt.isEmpty()) {
            time_title.setVisibility(View.VISIBLE);
            time.setText(txt);
        }

    }

    public void setDisplay_image(ImageUrl urls) {

        try {
            // The thumbnail is loaded into blog_image only when a display URL exists. Otherwise
            // the image view is set to GONE so it takes no space.
            if (urls != null && urls.getDisplay_url() != null) {
                AppUtils.picasoViewThumbOfflineSupport(urls, blog_image, getContext());
            } else {
                blog_image.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Set the Time Difference

    public void setCreated_at(String txt) {
        AppUtils.setTextView(created_at, txt);
    }


    public void setWebUrl(String txt) {
        AppUtils.setTextView(web_url, txt);
    }

    public void setContent(String txt) {
        try {
            // When the detail text is null or empty, the event's summary is shown instead. Either
            // one is rendered through AppUtils.setHtmlContent.
            if (txt != null && !txt.isEmpty()) {
                AppUtils.setHtmlContent(content, txt, context);
            } else {
                AppUtils.setHtmlContent(content, event.getSummary(), context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
