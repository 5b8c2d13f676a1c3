/*
 * Builds the detail view for an article post. It inflates a layout, binds the article's and post's
 * fields to its text and image views using fixed fonts, and adds the row to itself. The
 * constructor stores the article and its content mentions, then calls initialize, which does all
 * the binding in one pass through the public setters; those setters can re-bind single fields
 * afterwards. sPost comes from DetailView, and the author and mention sections are built by
 * DetailView helpers.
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

import com.squareup.picasso.Picasso;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.Article;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.model.Mention;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;

import java.text.DateFormatSymbols;
import java.util.ArrayList;

public class ArticleViewDetail extends DetailView {
    /**
     * sPost.getArticle() must be non-null, because its content mentions are read straight away in
     * the constructor.
     */
    private final Article article;
    private TextView created_at;
    private TextView publisher;
    private TextView pub_type;
    private TextView title;
    private TextView commented_count;
    private TextView article_type;
    private TextView article_text;
    private TextView description;
    private TextView views_text;
    private ImageView image;
    private ImageView ribbon;
    private ImageView pub_img;
    private ImageView dottedLine;
    private View rowView;
    private ArrayList<Mention> mentions;
    private Context context;
    public ArticleViewDetail(Context context,FeedPost sPost,  ActionClickListener listener) {
        super(context,sPost, listener);

        this.article = sPost.getArticle();
        this.mentions = article.getContent_mentions();
        this.context = context;
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The row is inflated with no parent and is attached at the end of initialize through
        // addView.
        rowView = inflater.inflate(R.layout.con_article_detail,null);

        title = (TextView) rowView.findViewById(R.id.title);
        description = (TextView) rowView.findViewById(R.id.description);
        image = (ImageView) rowView.findViewById(R.id.image);
        ribbon = (ImageView) rowView.findViewById(R.id.ribbon_img);
        created_at = (TextView) rowView.findViewById(R.id.created_time);
        publisher = (TextView) rowView.findViewById(R.id.publisher);
        pub_img = (ImageView) rowView.findViewById(R.id.pub_image);
        dottedLine = (ImageView) rowView.findViewById(R.id.dotted_line);
        pub_type = (TextView) rowView.findViewById(R.id.pub_type);
        article_type = (TextView) rowView.findViewById(R.id.article_type);
        article_text = (TextView) rowView.findViewById(R.id.article_text);
        views_text = (TextView) rowView.findViewById(R.id.views_text);
        commented_count = (TextView) rowView.findViewById(R.id.commented_count);

        FontStyleHelper.setFont(getContext(), title, "roboto_bold");
        FontStyleHelper.setFont(getContext(), publisher, "arial");
        FontStyleHelper.setFont(getContext(), created_at, "arial");
        FontStyleHelper.setFont(getContext(), pub_type, "arial");
        FontStyleHelper.setFont(getContext(), views_text, "catamaran");
        FontStyleHelper.setFont(getContext(), commented_count, "catamaran");
        FontStyleHelper.setFont(getContext(), rowView.findViewById(R.id.comments), "catamaran");
        FontStyleHelper.setFont(getContext(), description, "catamaran");

        setView_count(article.getView_count());
        setCommented_count(article.getComment_count());
        setArticle_type(article.getType());
        setArticle_text();
        setRibbon(R.drawable.bookmark_article);
        setDescription(article.getDetail());
        setTitle(article.getTitle());

        // The publisher is optional; without one, the name and image keep their layout defaults.
        if (sPost.getPublisher() != null) {
            setPublisher(sPost.getPublisher().getName());
            setPublisher_image(sPost.getPublisher().getImage());
        }

        setDisplay_image(article.getImage_urls());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               AppUtils.expandImageView(context, article.getImage_urls());
            }
        });

        setPubType();

        // If the time difference cannot be computed, the failure is only logged and created_at
        // keeps its layout text.
        try {
            setCreated_at(DateUtils.getTimeDifference(sPost.getTime()));
        }catch (Exception e){
            System.out.println("SAY : failed to parse date.\n"+e.getMessage());
        }
        initAuthorViews(rowView);
        initMentionViews(rowView, mentions);
        // When mentions is a non-null empty list, the dotted separator and the business-mentioned
        // section are hidden; in every other case the business mentions view is built.
        if(mentions == null || mentions.size() != 0)
            initBusinessMentionsView(rowView,mentions);
        else{
            dottedLine.setVisibility(GONE);
            rowView.findViewById(R.id.businessMentioned).setVisibility(GONE);
        }
        addView(rowView);
    }

    public void setView_count(String txt){
        AppUtils.setTextView(views_text,txt);
    }
    public void setCommented_count(String txt){
        AppUtils.setTextView(commented_count,txt);
    }
    public void setArticle_type(String txt){
        AppUtils.setTextView(article_type,txt);
    }
    /**
     * Expects created_at in a year-month-day form followed by a space and a time. Splitting on "-"
     * gives year, month and the day with time; splitting the third part on a space isolates the
     * day. Month "03" maps to "Mar", giving "Posted on DD Mar YYYY by " followed by the publisher
     * name. The orange span covers only that name; with no publisher, start and end both stay 0
     * and the span is empty. Any parsing failure is caught, and the text is left unset.
     */
    public void setArticle_text(){
        try {
            String created_at=sPost.getCreated_at();
            String datesec[]=created_at.split("-");
            String datemonth[]=datesec[2].split(" ");
            String date=datemonth[0];
            String fulldate="";
            fulldate+="Posted on ";
            fulldate+=date;
            fulldate+=" ";
            fulldate+=getMonth(Integer.parseInt(datesec[1])).substring(0,3);
            fulldate+=" ";
            fulldate+=datesec[0];
            fulldate+=" ";
            int start = 0,end = 0;
            if(sPost.getPublisher()!=null && !sPost.getPublisher().getName().isEmpty()) {
                fulldate+="by ";
                start = fulldate.length();
                fulldate += sPost.getPublisher().getName();
                end = fulldate.length();
            }
            SpannableString str = new SpannableString(fulldate);
            // A relative size of 1.0 keeps the size unchanged; the visible effect is the colour
            // span below.
            str.setSpan(new RelativeSizeSpan(1.0f), start, end, 0);
            str.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9800")), start, end, 0);
            article_text.setText(str);
        }catch (Exception e){
            System.out.println("SAY : failed to parse date.\n"+e.getMessage());
        }


    }
    public void setPublisher(String txt){
        AppUtils.setTextView(publisher,txt);
    }
    public void setCreated_at(String txt){
        AppUtils.setTextView(created_at,txt);
    }
    public void setPublisher_image(ImageUrl urls){
        AppUtils.picasoViewThumb(urls, pub_img, getContext());
    }
    @Override
    public void setPublisher_image(String imageUrl){
        // A null or empty URL leaves the image view as it was. Otherwise Picasso shows the
        // placeholder until the image loads, with no fade-in.
        if(imageUrl != null && !imageUrl.isEmpty()){
            Picasso.with(getContext()).load(imageUrl).noFade().placeholder(R.drawable.image_placeholder).into(pub_img);
        }
    }
    public void setDisplay_image(ImageUrl urls) {
        // With no URLs the image is hidden, although the expand click listener is still attached
        // in initialize.
        if(urls == null){
            image.setVisibility(GONE);
        }
        else{
            AppUtils.picasoViewThumbOfflineSupport(urls, image, getContext());
        }
    }
    public void setDescription(String txt){
        try {
            // When the article detail is null or empty, the summary is shown instead; both are
            // rendered as HTML.
            if (txt != null && !(txt.isEmpty())) {
                System.out.println("Description :" + txt);
                AppUtils.setHtmlContent(description, txt, context);
            } else {
                System.out.println("Description :" + txt);
                AppUtils.setHtmlContent(description, article.getSummary(), context);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public void setTitle(String txt){
        AppUtils.setTextView(title,txt);
    }
    public void setRibbon(int drawable){
        try {
            ribbon.setImageResource(drawable);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public String getMonth(int month) {
        // The month is 1-based, so 3 maps to index 2, which is March in the default locale. Values
        // outside 1–12 lead to an exception that setArticle_text catches.
        return new DateFormatSymbols().getMonths()[month-1];
    }
    public void setPubType(){
        // The pub_type label shows the post's relevance string.
        AppUtils.setTextView(pub_type,sPost.getRelevance());
    }

}
