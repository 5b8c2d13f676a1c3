/*
 * Renders an article post as a feed card. It inflates con_article, styles and wires the views,
 * fills them from the post's Article and publisher, and then attaches the row. The constructor
 * captures the article before calling initialize, because initialize needs it for the summary,
 * title and image. Header, footer and latest-comment wiring are left to the PostView helpers. Taps
 * on the image, summary or title all fire the DETAIL action through setActionOnClick.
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
import com.norsavel.firstmyle_lib.feed.model.Article;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.utils.ActionEnums;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;

public class ArticleView extends PostView {

    private View rowView;
    private ImageView image, ribbon, pub_img;
    private TextView description, title, created_at, publisher, pub_type;
    private Context context;
    /**
     * Set in the constructor before initialize; a post without an article makes the summary lookup
     * throw during construction.
     */
    private final Article article;

    public ArticleView(Context context, FeedPost sPost, ActionClickListener listener) {
        super(context, sPost, listener);
        this.article = sPost.getArticle();
        this.context = context;
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rowView = inflater.inflate(R.layout.con_article, null);
        setLatestCommentView(rowView);

        this.title = (TextView) rowView.findViewById(R.id.title);
        description = (TextView) rowView.findViewById(R.id.description);
        image = (ImageView) rowView.findViewById(R.id.image);
        ribbon = (ImageView) rowView.findViewById(R.id.ribbon_img);
        created_at = (TextView) rowView.findViewById(R.id.created_time);
        publisher = (TextView) rowView.findViewById(R.id.publisher);
        pub_img = (ImageView) rowView.findViewById(R.id.pub_image);
        pub_type = (TextView) rowView.findViewById(R.id.pub_type);

        FontStyleHelper.setFont(getContext(), title, "roboto_bold");
        FontStyleHelper.setFont(getContext(), publisher, "arial");
        FontStyleHelper.setFont(getContext(), created_at, "arial");
        FontStyleHelper.setFont(getContext(), description, "catamaran");
        FontStyleHelper.setFont(getContext(), pub_type, "arial");

        // Titles are capped at two lines with a trailing ellipsis, and pub_type gets the same cap
        // below.
        this.title.setMaxLines(2);
        this.title.setEllipsize(TextUtils.TruncateAt.END);

        pub_type.setMaxLines(2);
        pub_type.setEllipsize(TextUtils.TruncateAt.END);

        initHeaderAction(rowView);
        initFooterAction(rowView);

        // Each listener has its own try, so if one lookup returned null, the NullPointerException
        // is caught and the remaining listeners are still set.
        try {
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setActionOnClick(ActionEnums.DETAIL);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            description.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setActionOnClick(ActionEnums.DETAIL);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setActionOnClick(ActionEnums.DETAIL);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        setRibbon(R.drawable.bookmark_article);

        setDescription(article.getSummary());
        setTitle(article.getTitle());
        // The post must carry a publisher, because getPublisher() is dereferenced with no null
        // check for both the name and the image.
        setPublisher(sPost.getPublisher().getName());
        setPublisher_image(sPost.getPublisher().getImage());
        setDisplay_image(article.getImage_urls());
        setPubType();

        // A failed date parse is only logged, and created_at keeps its layout text. The card is
        // still added.
        try {
            setCreated_at(DateUtils.getTimeDifference(sPost.getTime()));
        } catch (Exception e) {
            System.out.println("SAY : failed to parse date.\n" + e.getMessage());
        }
        addView(rowView);
    }

    /**
     * Loads the publisher image from a plain URL with Picasso, with no fade-in and
     * image_placeholder shown while it loads. A null or empty URL leaves pub_img untouched.
     */
    @Override
    public void setPublisher_image(String imageUrl) {
        if (imageUrl != null && !imageUrl.isEmpty())
            Picasso.with(getContext()).load(imageUrl).noFade().placeholder(R.drawable.image_placeholder).into(pub_img);
    }

    /**
     * Only the first word of the name is shown, unlike BizArticleView, which shows the whole name.
     */
    public void setPublisher(String txt) {
        AppUtils.setFirstWordToTextView(publisher, txt);
    }

    public void setCreated_at(String txt) {
        AppUtils.setTextView(created_at, txt);
    }

    /**
     * Overload that loads the thumbnail from an ImageUrl. initialize uses the String overload,
     * since the publisher image is a String.
     */
    public void setPublisher_image(ImageUrl urls) {
        AppUtils.picasoViewThumb(urls, pub_img, getContext());
    }

    /**
     * A null ImageUrl collapses the image with GONE. Otherwise the thumbnail goes through the
     * offline-capable loader, and a null thumb URL inside a non-null ImageUrl is not checked here,
     * unlike in AskView.
     */
    public void setDisplay_image(ImageUrl urls) {
        if (urls == null) {
            image.setVisibility(View.GONE);
        } else {
            AppUtils.picasoViewThumbOfflineSupport(urls, image, getContext());
        }
    }

    /**
     * Prefers the summary and falls back to the article's full detail when the summary is null or
     * empty. The tag "True" is set only on the summary path. Rendering exceptions are printed and
     * swallowed.
     */
    public void setDescription(String txt) {
        try {
            if (txt != null && !txt.isEmpty()) {
                description.setTag("True");
                AppUtils.setHtmlContentOneImage(description, txt,context,true);
            } else {
                AppUtils.setHtmlContentOneImage(description, article.getDetail(),context,true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitle(String txt) {
        AppUtils.setTextView(title, txt);
    }

    public void setRibbon(int drawable) {
        ribbon.setImageResource(drawable);
    }

    /**
     * Shows the post's relevance string, read from the inherited sPost.
     */
    public void setPubType() {
        AppUtils.setTextView(pub_type, sPost.getRelevance());
    }
}
