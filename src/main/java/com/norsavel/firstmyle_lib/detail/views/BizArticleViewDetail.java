/*
 * Builds the detail screen for an article post. The constructor takes the Article and its
 * mentions, keeps the two PostFragment callbacks, and then runs initialize. initialize inflates
 * biz_article_detail and starts comment loading. It looks up and styles the views, then fills the
 * counts, type, "Posted on" line, ribbon, description, title, publisher and image. The footer
 * branch compares the stored BUSINESS_ID with the article's business IDs. For a match it shows the
 * initiator footer with the common and mention sections; for no match it shows a publish button
 * that passes the post to onShareClick. The callBack field reports a publish result with a toast
 * and, on success, tells aListener.
 */
package com.norsavel.firstmyle_lib.detail.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.create_post.model.RetroResponse;
import com.norsavel.firstmyle_lib.detail.fragment.PostFragment;
import com.norsavel.firstmyle_lib.feed.model.Article;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.model.BizArticle;
import com.norsavel.firstmyle_lib.model.Mention;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import java.text.DateFormatSymbols;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BizArticleViewDetail extends DetailView {
    private final Article article;
    private View rowView;
    private TextView title;
    private Context context;
    private TextView description;
    private TextView created_at;
    private TextView views_text;
    private TextView commented_count;
    private TextView publisher;
    private TextView pub_type;
    private TextView article_type;
    private TextView article_text;
    private ImageView pub_img;
    private ImageView image;
    private ImageView ribbon;
    private View footer;
    private ArrayList<Mention> mentions;
    /**
     * Called only from the publish button, which appears when the current business is not among
     * the article's business IDs.
     */
    private PostFragment.OnShareClick onShareClick;
    /**
     * Told only from callBack's success branch, after the toast and the dialog dismiss.
     */
    private PostFragment.BizArticlePublishClicked aListener;


    public BizArticleViewDetail(Context context, FeedPost sPost, ActionClickListener listener,PostFragment.BizArticlePublishClicked aListener,PostFragment.OnShareClick onShareClick) {
        super(context, sPost, listener);
        article = sPost.getArticle();
        mentions = article.getContent_mentions();
        this.context = context;
        this.aListener = aListener;
        this.onShareClick = onShareClick;
        initialize();

    }

    private void initialize() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rowView = inflater.inflate(R.layout.biz_article_detail, null);

        LinearLayout ll = (LinearLayout) rowView
                .findViewById(R.id.linearlist);
        TextView no_of_comments = (TextView) rowView.findViewById(R.id.comments);
        ProgressBar commentLoadingMsg = (ProgressBar) rowView.findViewById(R.id.commentLoading);
        // The comment list, its count and its loading bar are set up before any article data is
        // filled in.
        prepgetcomments(ll,no_of_comments,commentLoadingMsg);

        /*Initialising the view instances of the layout*/

        title = (TextView) rowView.findViewById(R.id.title);
        description = (TextView) rowView.findViewById(R.id.description);
        image = (ImageView) rowView.findViewById(R.id.image);
        ribbon = (ImageView) rowView.findViewById(R.id.ribbon_img);
        created_at = (TextView) rowView.findViewById(R.id.created_time);
        publisher = (TextView) rowView.findViewById(R.id.publisher);
        pub_img = (ImageView) rowView.findViewById(R.id.pub_image);
        article_type = (TextView) rowView.findViewById(R.id.article_type);
        article_text = (TextView) rowView.findViewById(R.id.article_text);
        views_text = (TextView) rowView.findViewById(R.id.views_text);
        commented_count = (TextView) rowView.findViewById(R.id.commented_count);
        footer = rowView.findViewById(R.id.initiator_footer);
        Button publishbutton = (Button) rowView.findViewById(R.id.publishbutton);

        /*Font style to the views*/
        FontStyleHelper.setFont(getContext(), title, "roboto_bold");
        FontStyleHelper.setFont(getContext(), publisher, "arial");
        FontStyleHelper.setFont(getContext(), created_at, "arial");
        FontStyleHelper.setFont(getContext(), description, "roboto_light");
        FontStyleHelper.setFont(getContext(), pub_type, "arial");
        FontStyleHelper.setFont(getContext(), views_text, "arial_bold");
        FontStyleHelper.setFont(getContext(), commented_count, "arial_bold");
        FontStyleHelper.setFont(getContext(), rowView.findViewById(R.id.comments),"roboto_thin");

        // View and comment counts come from the article as strings and are shown as they are.
        setView_count(article.getView_count());
        setCommented_count(article.getComment_count());
        setArticle_type(article.getType());
        setArticle_text();
        setRibbon(R.drawable.bookmark_article);
        setDescription(article.getDetail());
        setTitle(article.getTitle());
        if (sPost.getPublisher() != null) {
            setPublisher(sPost.getPublisher().getName());
            setPublisher_image(sPost.getPublisher().getImage());
        }
        setDisplay_image(article.getImage_urls());
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.expandImageView(context, article.getImage_urls());
            }
        });

        try {
            setCreated_at(DateUtils.getTimeDifference(sPost.getTime()));
        } catch (Exception e) {
            System.out.println("SAY : failed to parse date.\n" + e.getMessage());
        }

        //setting footer
        if (arrayContains(article.getBusinessIds(), LibSharedPref.getStringValue("BUSINESS_ID"))) {
            footer.setVisibility(View.VISIBLE);
            publishbutton.setVisibility(View.GONE);
            // The common and mention sections are set up only in this branch. When the publish
            // button is shown, initMentionViews is never called.
            initCommomViews(rowView);
            initMentionViews(rowView, mentions);
        } else {
            footer.setVisibility(View.GONE);
            publishbutton.setVisibility(View.VISIBLE);
            publishbutton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                   // The BizArticle sent to onShareClick has only the calling post ID set. The
                   // listener receives it together with the whole FeedPost.
                   BizArticle bizArticle = new BizArticle();
                    bizArticle.setCallingPostId(sPost.getPost_id());
                    onShareClick.onSharePostFragment(sPost,bizArticle);
                }
            });

        }

        addView(rowView);
    }

    /**
     * A linear scan using equals. It returns false for a null or empty list or a null value. For
     * example, ["b1","b2"] with "b2" returns true at index 1. A null element reached before a
     * match throws a NullPointerException.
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


    public void setView_count(String txt) {
        AppUtils.setTextView(views_text,txt);
    }

    public void setCommented_count(String txt) {
        AppUtils.setTextView(commented_count,txt);
    }

    public void setArticle_type(String txt) {
        AppUtils.setTextView(article_type,txt);
    }

    /**
     * created_at is expected as year-month-day, then a space and a time. After splitting on "-",
     * the first piece is the year, the second is the month number, and the third up to its space
     * is the day. getMonth turns the month number into a name and keeps its first three letters,
     * so month 3 becomes "Mar" in an English locale.
     */
    public void setArticle_text() {

        try {
            String create_at [] = sPost.getCreated_at().split("-");
            int start = 0, end= 0;
            String text = "Posted on "+create_at[2].split(" ")[0]+" "+getMonth(Integer.parseInt(create_at[1])).substring(0,3)+" "+create_at[0]+" ";
            // "by " and the name are added only when a publisher exists and its name is not empty.
            // start and end then mark exactly the name, so the spans below style only the name.
            // Without a name both stay 0 and the spans cover nothing.
            if (sPost.getPublisher() != null && !sPost.getPublisher().getName().isEmpty()) {
                text = text + "by ";
                start = text.length();
                text  = text + sPost.getPublisher().getName();
                end = text.length();
            }

            SpannableString str = new SpannableString(text);
            // A RelativeSizeSpan of 1f leaves the text size unchanged. Only the
            // ForegroundColorSpan visibly changes the name.
            str.setSpan(new RelativeSizeSpan(1f), start, end, 0);
            str.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9800")), start, end, 0);
            article_text.setText(str);
        }catch (Exception e){
            // Any failure is printed and article_text keeps its layout text. Examples are a short
            // date string, a non-numeric or out-of-range month, or a null publisher name, which
            // makes isEmpty throw.
            System.out.println("SAY : failed to parse date.\n" + e.getMessage());
        }
    }

    public void setPublisher(String txt) {
        AppUtils.setTextView(publisher,txt);
    }

    public void setCreated_at(String txt) {
        AppUtils.setTextView(created_at,txt);
    }

    public void setPublisher_image(ImageUrl urls) {
        AppUtils.picasoViewThumb(urls,pub_img,getContext());
    }

    @Override
    public void setPublisher_image(String imageUrl) {
        if (imageUrl != null && !imageUrl.isEmpty())
            Picasso.with(getContext()).load(imageUrl).noFade().placeholder(R.drawable.image_placeholder).into(pub_img);;
    }

    public void setDisplay_image(ImageUrl urls) {
        // Only a null ImageUrl hides the image. Unlike the ask view, the thumb URL inside it is
        // not checked before it is passed to picasoViewThumb.
        if (urls==null)
            image.setVisibility(GONE);
        else
            AppUtils.picasoViewThumb(urls,image,getContext());
    }

    public void setDescription(String txt) {
        try {

            if(txt != null && !txt.isEmpty()){
                AppUtils.setHtmlContent(description, txt, context);
            }else {
                AppUtils.setHtmlContent(description, article.getSummary(),
                        context);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setTitle(String txt) {
        AppUtils.setTextView(title,txt);
    }

    public void setRibbon(int drawable) {
        try {
            ribbon.setImageResource(drawable);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getMonth(int month) {
        // The month is 1-based, from 1 to 12. Any other value leads to an exception, which
        // setArticle_text catches.
        return new DateFormatSymbols().getMonths()[month-1];
    }

    /**
     * On failure the dialog is dismissed and an error toast is shown. On success a toast is shown
     * and the dialog is dismissed before aListener is told, so the listener runs with the dialog
     * already closed.
     */
    private final Callback<RetroResponse> callBack = new Callback<RetroResponse>() {
        @Override
        public void failure(RetrofitError retrofitError) {
           progressDialog.dismiss();
            Toast.makeText(context, "Internet Error::Can't be Published", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void success(RetroResponse retroResponse, Response response) {
            Toast.makeText(context,
                    "Successfully Published",
                    Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            aListener.onArticlePublishClick();
        }
    };
    private ProgressDialog progressDialog;
}
