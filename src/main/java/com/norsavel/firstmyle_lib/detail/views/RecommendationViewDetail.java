/*
 * Builds the detail screen for a recommendation post. The constructor keeps the Recommendation and
 * its content mentions, then initialize inflates the layout, binds widgets and fills in the title,
 * description, images, publisher, relevance and relative time. The title is drawn with a grey
 * "Scribbled @ " prefix. Tapping it shows a toast and reports ActionEnums.MENTION with the post to
 * the listener. Mention views are always built. When the mention list is empty, the dotted line
 * and business-mentions section are hidden; otherwise the business-mentions view is filled.
 */
package com.norsavel.firstmyle_lib.detail.views;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.feed.model.Recommendation;
import com.norsavel.firstmyle_lib.model.Mention;
import com.norsavel.firstmyle_lib.utils.ActionEnums;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;

import java.util.ArrayList;

public class RecommendationViewDetail extends DetailView {

    private final Recommendation recommendation;
    /**
     * Taken once from the recommendation. It may be null, and a null list is still passed on to
     * both mention initializers.
     */
    private final ArrayList<Mention> mentions;
    private TextView title;
    private TextView description;
    private ImageView image;
    private ImageView ribbon;
    private ImageView like;
    private ImageView comment;
    private ImageView share;
    private ImageView overflow;
    private ImageView dottedLine;
    private TextView created_at;
    private TextView publisher;
    private ImageView pub_img;
    private TextView pub_type;
    private View rowView;
    /**
     * Assigned in the constructor before initialize, for the image click handler and HTML
     * rendering.
     */
    private Context context;

    public RecommendationViewDetail(Context context, FeedPost sPost, ActionClickListener listener) {
        super(context, sPost, listener);
        // The listener is stored before initialize because the title click handler calls it.
        this.listener = listener;
        recommendation = sPost.getRecommendation();
        mentions = recommendation.getContent_mentions();
        this.context = context;
        initialize();
    }
    /**
     * Package-private, so code in the same package can replace the listener the title click
     * reports to.
     */
    ActionClickListener listener;

    private void initialize() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        rowView = inflater.inflate(R.layout.con_recommendation_detail, null);

        title = (TextView) rowView.findViewById(R.id.title);
        description = (TextView) rowView.findViewById(R.id.description);
        created_at = (TextView) rowView.findViewById(R.id.created_time);
        image = (ImageView) rowView.findViewById(R.id.image);
        ribbon = (ImageView) rowView.findViewById(R.id.ribbon_img);
        publisher = (TextView) rowView.findViewById(R.id.publisher);
        pub_img = (ImageView) rowView.findViewById(R.id.pub_image);
        dottedLine = (ImageView) rowView.findViewById(R.id.dotted_line);
        pub_type = (TextView) rowView.findViewById(R.id.pub_type);

        FontStyleHelper.setFont(getContext(), title, "roboto_bold");
        FontStyleHelper.setFont(getContext(), publisher, "arial");
        FontStyleHelper.setFont(getContext(), created_at, "arial");
        FontStyleHelper.setFont(getContext(), description, "roboto_tlight");
        FontStyleHelper.setFont(getContext(), pub_type, "arial");
        FontStyleHelper.setFont(getContext(), rowView.findViewById(R.id.comments), "roboto_thin");

        // The image click handler reads the recommendation's image URLs again at click time, not
        // the ones loaded here.
        setRibbon(R.drawable.bookmark_saysomething_about);
        setDisplay_image(recommendation.getImage_urls());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.expandImageView(context,recommendation.getImage_urls());
            }
        });
        setPublisher_image(sPost.getPublisher().getImage());
        setTitle(recommendation.getTitle());
        setDescription(recommendation.getDetail());
        setPublisher(sPost.getPublisher().getName());
        setPubType();
        try {
            setCreated_at(DateUtils.getTimeDifference(sPost.getTime()));
        } catch (Exception e) {
            System.out.println("RECOMMENDATION : failed to parse date.\n"
                    + e.getMessage());
        }

        initAuthorViews(rowView);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast comes first, then the listener receives MENTION together with the
                // whole post.
                Toast.makeText(getContext(),"Title Clicked",Toast.LENGTH_SHORT).show();
                listener.onClick(ActionEnums.MENTION,sPost);

            }
        });
        initMentionViews(rowView, mentions);
        // Only an empty, non-null list hides the section. A null list takes the else branch and is
        // handed to initBusinessMentionsView.
        if (mentions != null && mentions.size() == 0) {
            dottedLine.setVisibility(GONE);
            rowView.findViewById(R.id.businessMentioned).setVisibility(GONE);
        } else {
            initBusinessMentionsView(rowView,mentions);
        }

        addView(rowView);
    }

    public void setCreated_at(String txt) {
        AppUtils.setTextView(created_at, txt);
    }

    public void setPublisher(String txt) {
        AppUtils.setTextView(publisher, txt);
    }

    /**
     * Passes urls straight to picasoViewThumb, with no null check at this level.
     */
    public void setPublisher_image(ImageUrl urls) {
        AppUtils.picasoViewThumb(urls, pub_img, getContext());
    }

    @Override
    public void setPublisher_image(String imageUrl) {
        // Null or empty URLs leave pub_img unchanged. Other URLs load with a placeholder and no
        // fit or crop, so Picasso's default sizing applies.
        if (imageUrl != null && !imageUrl.isEmpty())
            Picasso.with(getContext())
                    .load((imageUrl))
                    .noFade()
                    .placeholder(R.drawable.image_placeholder)
                    .into(pub_img);
    }

    public void setDisplay_image(ImageUrl urls) {
        // A null ImageUrl hides the main image rather than loading nothing into it.
        if (urls == null) {
            image.setVisibility(View.GONE);
        }
        else
            AppUtils.picasoViewThumbOfflineSupport(urls, image, getContext());
    }

    public void setDescription(String txt) {
        try {
            // Empty or null detail falls back to the recommendation's summary. Rendering
            // exceptions are printed and the text is left alone.
            if(txt!=null&&!txt.isEmpty())
                AppUtils.setHtmlContent(description, txt, context);
            else
                AppUtils.setHtmlContent(description, recommendation.getSummary(), context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitle(String txt) {
        // For a title of "Cafe", the text is "Scribbled @ Cafe" with len 16. Characters 12 to 15
        // are drawn at 1.2 times size in orange. A null title makes the view INVISIBLE, so its
        // space in the layout is kept.
        if(txt!=null) {
            String generatedString = "Scribbled @ " + txt;
            int len = generatedString.length();
            SpannableString spanString = new SpannableString(generatedString);
            // The 12-character "Scribbled @ " prefix is greyed, the title itself enlarged and highlighted
            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#B3B3B3")), 0, 12, 0);
            spanString.setSpan(new RelativeSizeSpan(1.2f), 12, len, 0);
            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9800")), 12, len, 0);
            title.setText(spanString);
        }else
            title.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills pub_type with the post's relevance value, not with data from the recommendation.
     */
    public void setPubType(){
        AppUtils.setTextView(pub_type, sPost.getRelevance());
    }

    public void setRibbon(int drawable) {
        ribbon.setImageResource(drawable);
    }
}
