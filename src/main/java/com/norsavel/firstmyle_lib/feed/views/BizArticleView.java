/*
 * Renders an article card from biz_article. It fills the ribbon, summary, title, publisher, images
 * and relative time from the post's Article, then picks between an initiator footer and a publish
 * button. The footer shows when the article's business ids contain the id stored under BUSINESS_ID
 * in LibSharedPref. Otherwise the publish button passes the post and a BizArticle carrying its id
 * to the listener's onSharePostFragment. Any exception during this setup is printed, and the row
 * is still attached.
 */
package com.norsavel.firstmyle_lib.feed.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.Article;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.model.BizArticle;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import java.util.ArrayList;

public class BizArticleView extends PostView {

    private View rowView;
    private ImageView image, ribbon, pub_img;
    private TextView description, title, created_at, publisher;
    private Context context;
    private final Article article;
    private ProgressDialog progressDialog;
    /**
     * Stored here because the click handler below reads sPost and listener from this instance.
     */
    private FeedPost sPost;
    private ActionClickListener listener;

    public BizArticleView(Context context, FeedPost sPost, ActionClickListener listener) {
        super(context, sPost, listener);
        this.article = sPost.getArticle();
        this.context = context;
        this.sPost = sPost;
        this.listener = listener;
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rowView = inflater.inflate(R.layout.biz_article, null);
        System.out.println("Article");

        // One try wraps all setup, so the first exception skips every later step, including the
        // footer or button choice, while addView below still runs.
        try {
            setLatestCommentView(rowView);

            this.title = (TextView) rowView.findViewById(R.id.title);
            description = (TextView) rowView.findViewById(R.id.description);
            image = (ImageView) rowView.findViewById(R.id.image);
            ribbon = (ImageView) rowView.findViewById(R.id.ribbon_img);
            created_at = (TextView) rowView.findViewById(R.id.created_time);
            publisher = (TextView) rowView.findViewById(R.id.publisher);
            pub_img = (ImageView) rowView.findViewById(R.id.pub_image);

            setRibbon(R.drawable.bookmark_article);
            setDescription(article.getSummary());
            setTitle(article.getTitle());
            setPublisher(sPost.getPublisher().getName());
            setPublisher_image(sPost.getPublisher().getImage());
            setDisplay_image(article.getImage_urls());

            try {
                setCreated_at(DateUtils.getTimeDifference(sPost.getTime()));
            } catch (Exception e) {
                System.out.println("SAY : failed to parse date.\n" + e.getMessage());
            }

            View footer = rowView.findViewById(R.id.initiator_footer);
            final Button publishbutton = (Button) rowView.findViewById(R.id.publishbutton);

            // Example: ids [b1, b2] with stored id b2 show the footer and hide the button. A null
            // list, an empty list or a null stored id all take the publish branch.
            if (arrayContains(article.getBusinessIds(), LibSharedPref.getStringValue("BUSINESS_ID"))) {
                footer.setVisibility(View.VISIBLE);
                publishbutton.setVisibility(View.GONE);
            } else {
                footer.setVisibility(View.GONE);
                publishbutton.setVisibility(View.VISIBLE);
                publishbutton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new BizArticle holding only the calling post id is sent together with
                        // the post, and what follows is up to the listener.
                        BizArticle bizArticle = new BizArticle();
                        bizArticle.setCallingPostId(sPost.getPost_id());
                        listener.onSharePostFragment(sPost, bizArticle);
                    }
                });
            }
        } catch (Exception e) {
            System.out.println("Error :" + e);
        }
        addView(rowView);
    }

    /**
     * Linear scan using equals. It returns false for a null or empty list or a null value, and a
     * null element in the list throws NullPointerException on equals.
     */
    public Boolean arrayContains(ArrayList<String> array, String value) {
        if (array != null && !array.isEmpty() && value != null) {
            for (int i = 0; i < array.size(); i++) {
                if (array.get(i).equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setPublisher_image(String imageUrl) {
        if (imageUrl != null && !imageUrl.isEmpty())
            Picasso.with(getContext()).load(imageUrl).noFade().placeholder(R.drawable.image_placeholder).into(pub_img);
    }

    /**
     * Shows the whole publisher name, unlike ArticleView and AskView, which keep only the first
     * word.
     */
    public void setPublisher(String txt) {
        AppUtils.setTextView(publisher, txt);
    }

    public void setCreated_at(String txt) {
        AppUtils.setTextView(created_at, txt);
    }

    public void setPublisher_image(ImageUrl urls) {
        AppUtils.picasoViewThumb(urls, pub_img, getContext());
    }

    /**
     * Uses the plain thumbnail loader, not the offline-capable one that ArticleView uses.
     */
    public void setDisplay_image(ImageUrl urls) {
        if (urls == null) {
            image.setVisibility(View.GONE);
        } else {
            AppUtils.picasoViewThumb(urls, image, getContext());
        }
    }

    /**
     * Uses the summary first and the article's detail as a fallback, rendered with setHtmlContent
     * rather than the one-image variant the other article views call.
     */
    public void setDescription(String txt) {
        try {
            if (txt != null && !txt.isEmpty()) {
                AppUtils.setHtmlContent(description, txt, context);
            } else {
                AppUtils.setHtmlContent(description, article.getDetail(), context);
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
}
