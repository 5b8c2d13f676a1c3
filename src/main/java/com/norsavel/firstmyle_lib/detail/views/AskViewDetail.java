/*
 * Builds the detail screen for an ask post and adds it to this view as a single child. The
 * constructor takes the Ask and its content mentions from the FeedPost, stores the context, and
 * then calls initialize. initialize inflates ask_detail_view, looks up its child views into
 * fields, sets their fonts, and fills them from the post and the ask. It then sets up the author
 * and mention sections through DetailView helpers. The public setters write to those view fields,
 * so they only work once initialize has assigned the fields.
 */
package com.norsavel.firstmyle_lib.detail.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.Ask;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.model.Mention;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;

import java.util.ArrayList;

public class AskViewDetail extends DetailView {

    private View rowView;
    private TextView title;
    private TextView description;
    private TextView created_at;
    private ImageView pub_img;
    private ImageView image;
    private ImageView ribbon;
    private ImageView dottedLine;
    private TextView publisher;
    private TextView pub_type;
    private ArrayList<Mention> mentions;
    private Context context;

    /**
     * Set from sPost.getAsk(). The constructor calls getContent_mentions on it at once, so a post
     * whose getAsk returns null makes construction throw a NullPointerException.
     */
    private final Ask ask;

    public AskViewDetail(Context context, FeedPost sPost, ActionClickListener listener) {
        super(context, sPost, listener);
        ask = sPost.getAsk();
        mentions = ask.getContent_mentions();
        // This is assigned before initialize runs, because setDescription and the image click
        // listener read this field.
        this.context = context;
        // This runs last, so that ask, mentions and context are already set when initialize reads
        // them.
        initialize();
    }

    private void initialize() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is inflated with no parent. It is attached only by the addView call at the
        // end of initialize, after all its views are filled.
        rowView = inflater.inflate(R.layout.ask_detail_view, null);

        /*Initializing the views*/

        title = (TextView) rowView.findViewById(R.id.title);
        description = (TextView) rowView.findViewById(R.id.description);
        image = (ImageView) rowView.findViewById(R.id.image);
        ribbon = (ImageView) rowView.findViewById(R.id.ribbon_img);
        created_at = (TextView) rowView.findViewById(R.id.created_time);
        pub_img = (ImageView) rowView.findViewById(R.id.pub_image);
        dottedLine = (ImageView) rowView.findViewById(R.id.dotted_line);
        publisher = (TextView) rowView.findViewById(R.id.publisher);
        pub_type = (TextView) rowView.findViewById(R.id.pub_type);

        //set views font style
        FontStyleHelper.setFont(getContext(), title, "roboto_bold");
        FontStyleHelper.setFont(getContext(), created_at, "arial");
        FontStyleHelper.setFont(getContext(), description, "catamaran");
        // The comments view gets its font here but is not kept in a field.
        FontStyleHelper.setFont(getContext(), rowView.findViewById(R.id.comments), "catamaran");
        FontStyleHelper.setFont(getContext(), publisher, "arial");
        FontStyleHelper.setFont(getContext(), pub_type, "arial");

        /*Setting data to the view*/
        try {
            // A date failure is only printed. The created_at view then keeps whatever text the
            // layout gives it, and the rest of the view is still built.
            setCreated_at(DateUtils.getTimeDifference(sPost.getTime()));
        } catch (Exception e) {
            System.out.println("ASK : failed to parse date.\n" + e.getMessage());
        }

        setDisplay_image(ask.getImage_urls());
        // The listener reads ask.getImage_urls() again each time it is tapped. It is attached even
        // when setDisplay_image has set the image to GONE.
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.expandImageView(context, ask.getImage_urls());
            }
        });
        setPublisher_image(sPost.getPublisher().getImage());
        setRibbon(R.drawable.bookmark_ask);
        setDescription(ask.getDetail());
        setPublisher(sPost.getPublisher().getName());
        setPubType();
        initAuthorViews(rowView);
        initMentionViews(rowView, mentions);
        // Only a non-null, empty list hides the dotted line and the businessMentioned section. For
        // example, zero mentions hides them, while a null list or one with two mentions goes on to
        // initBusinessMentionsView.
        if(mentions != null && mentions.size() == 0){
            dottedLine.setVisibility(View.GONE);
            rowView.findViewById(R.id.businessMentioned).setVisibility(View.GONE);
        }else {
            initBusinessMentionsView(rowView, mentions);
        }

        addView(rowView);
    }

    public void setCreated_at(String txt) {
        AppUtils.setTextView(created_at, txt);
    }

    public void setPublisher_image(ImageUrl urls) {
        AppUtils.picasoViewThumb(urls,pub_img,getContext());
    }

    @Override
    public void setPublisher_image(String imageUrl) {
        // Nothing loads for a null or empty URL, so pub_img keeps its current drawable. Otherwise
        // Picasso shows image_placeholder while the image loads, and noFade turns off the fade-in.
        if (imageUrl != null && !imageUrl.isEmpty())
            Picasso.with(getContext()).load(imageUrl).noFade().placeholder(R.drawable.image_placeholder).into(pub_img);;
    }

    /**
     * The image is loaded only when the ImageUrl and its thumb URL are both present. Otherwise the
     * view is removed from the layout.
     */
    public void setDisplay_image(ImageUrl urls) {
        if (urls!=null&&urls.getThumb_url() !=null)
        AppUtils.picasoViewThumbOfflineSupport(urls,image,getContext());
        else
            image.setVisibility(GONE);
    }

    /**
     * A null or empty detail falls back to the ask's summary. Any exception thrown while rendering
     * the HTML is printed, so construction still goes on.
     */
    public void setDescription(String txt) {
        try {

            if(txt != null && !txt.isEmpty()){
                AppUtils.setHtmlContent(description, txt, context);
            }else {
                AppUtils.setHtmlContent(description, ask.getSummary(),
                        context);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setTitle() {
        // The title text is fixed and does not depend on the post.
        AppUtils.setTextView(title,"Asks");
    }

    public void setPublisher(String txt) {
        AppUtils.setTextView(publisher,txt);
    }

    public void setRibbon(int drawable) {
        ribbon.setImageResource(drawable);
    }

    /**
     * The pub_type view shows the post's relevance value.
     */
    public void setPubType() {
        AppUtils.setTextView(pub_type,sPost.getRelevance());
    }
}
