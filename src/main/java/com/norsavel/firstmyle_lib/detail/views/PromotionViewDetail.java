/*
 * Builds the detail screen for a promotion post. The constructor takes the Promotion out of the
 * FeedPost. initialize then inflates the layout, binds its widgets, fills them from the promotion
 * and the post, and adds the inflated row to this view. The call-to-action button sends a
 * "CallToAction" action for the post's feed id through the REST service. While that request runs,
 * the button is hidden and a progress bar shown. On success the button turns green and the post's
 * action-taken flag is set, so later taps send nothing.
 */
package com.norsavel.firstmyle_lib.detail.views;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.feed.model.Promotion;
import com.norsavel.firstmyle_lib.model.AuthToken;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;
import com.norsavel.firstmyle_lib.utils.RectangleTransform;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PromotionViewDetail extends DetailView {

    /**
     * Read by initialize and by the image click handler, so it has to be assigned before
     * initialize runs.
     */
    private final Promotion promotion;
    private TextView title;
    private TextView description;
    private ImageView image;
    private ImageView ribbon;
    private TextView created_at;
    private TextView action_msg ;
    private ImageView pub_img;
    private Button actionButton;
    /**
     * Inflated with no parent, so it stays detached until the addView call that ends initialize.
     */
    private View rowView;
    private ProgressBar progress;

    public PromotionViewDetail(Context context, FeedPost sPost, ActionClickListener listener) {
        super(context, sPost, listener);
        // Must come before initialize, which reads promotion throughout.
        promotion = sPost.getPromotion();
        initialize();
    }

    private void initialize()  {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        rowView = inflater.inflate(R.layout.con_promotion_detail, null);
        final Context c = getContext();
        title = (TextView) rowView.findViewById(R.id.title);
        description = (TextView) rowView.findViewById(R.id.description);
        image = (ImageView) rowView.findViewById(R.id.image);
        ribbon = (ImageView) rowView.findViewById(R.id.ribbon_img);
        created_at = (TextView) rowView.findViewById(R.id.created_time);
        pub_img = (ImageView) rowView.findViewById(R.id.pub_image);
        actionButton = (Button) rowView.findViewById(R.id.action_button);
        action_msg = (TextView)rowView.findViewById(R.id.action_msg);
        progress = (ProgressBar)rowView.findViewById(R.id.call_action_load);

        // A post whose action was already taken opens with the button in its green completed
        // style.
        if(sPost.getAction_taken_flag()){

            actionButton.setClickable(false);
            actionButton.setBackgroundResource(R.drawable.green_button);
            actionButton.setTextColor(Color.WHITE);

        }

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This flag check is what stops repeat requests, both for posts already acted on
                // and after a tap that succeeded.
                if(!sPost.getAction_taken_flag()){

                    // Hiding the button while the progress bar spins keeps the user from tapping
                    // again during the request.
                    actionButton.setVisibility(View.GONE);

                    progress.setVisibility(View.VISIBLE);

                    // The feed id and the action name are the only data sent. The AuthToken body
                    // of the reply is not used.
                    LibRestClient.getRouteService().promoAction(sPost.getFeed_id(), "CallToAction", new Callback<AuthToken>() {
                        @Override
                        public void success(AuthToken authtoken, Response response) {
                            actionButton.setClickable(false);
                            actionButton.setBackgroundResource(R.drawable.green_button);
                            actionButton.setTextColor(Color.WHITE);

                            // Recording the action on the post makes the check above turn every
                            // later tap into a no-op.
                            sPost.setAction_taken_flag(true);

                            actionButton.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            // The flag is left false and the button shown again, so the user can
                            // retry.
                            Log.d("callToAction:", "failed");
                            actionButton.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

        FontStyleHelper.setFont(getContext(), title, "roboto_bold");
        FontStyleHelper.setFont(getContext(), created_at, "arial");
        FontStyleHelper.setFont(getContext(), description, "catamaran");
        FontStyleHelper.setFont(getContext(), rowView.findViewById(R.id.comments), "catamaran");

        setRibbon(R.drawable.iconpromotion);
        // An empty or null detail falls back to the promotion's summary inside setDescription.
        setDescription(promotion.getDetail());
        setTitle(promotion.getTitle());
        setPublisher_image(sPost.getPublisher().getImage());
        setDisplay_image(promotion.getImage_urls());

        // Tapping the image opens an expanded view of the same promotion image URLs.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.expandImageView(c,promotion.getImage_urls());
            }
        });

        setAction_msg(promotion.getCal_to_action_msg());
        setActionButton(promotion.getAction());
        // A time that cannot be turned into a relative string is only logged, and created_at keeps
        // its layout text.
        try {
            setCreated_at(DateUtils.getTimeDifference(sPost.getTime()));
        } catch (Exception e) {
            System.out.println("SAY : failed to parse date.\n"
                    + e.getMessage());
        }

        initAuthorViews(rowView);

        addView(rowView);
    }

    public void setCreated_at(String txt) {
        AppUtils.setTextView(created_at, txt);
    }

    /**
     * A null ImageUrl hides the publisher image instead of loading one.
     */
    public void setPublisher_image(ImageUrl urls) {
        if(urls==null)
            pub_img.setVisibility(View.GONE);
        else
            AppUtils.picasoViewThumb(urls, pub_img, getContext());
    }

    @Override
    public void setPublisher_image(String imageUrl) {
        // Null or empty URLs leave pub_img untouched. Otherwise the image is fitted,
        // centre-cropped and passed through RectangleTransform before display.
        if (imageUrl != null && !imageUrl.isEmpty())
            Picasso.with(getContext())
                    .load((imageUrl))
                    .noFade()
                    .placeholder(R.drawable.image_placeholder)
                    .fit()
                    .centerCrop()
                    .transform(new RectangleTransform(0, 15, Color.WHITE))
                    .into(pub_img);
    }

    /**
     * A null ImageUrl hides the main image. Otherwise it loads through the loader that can fall
     * back to offline copies.
     */
    public void setDisplay_image(ImageUrl urls) {
        if (urls == null) {
            image.setVisibility(View.GONE);
        }
        else
            AppUtils.picasoViewThumbOfflineSupport(urls, image, getContext());
    }

    public void setDescription(String txt) {
        try {
            // Empty or null text is replaced by the promotion's summary. Any exception from HTML
            // rendering is printed and the description is left as it was.
            if(txt!=null&&!txt.isEmpty())
                AppUtils.setHtmlContent(description, txt, context);
            else
                AppUtils.setHtmlContent(description, promotion.getSummary(), context);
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
     * An empty or null label hides the button. Because this runs after the click listener is
     * attached, a hidden button simply never fires.
     */
    public void setActionButton(String txt){
        if(txt != null && !txt.isEmpty()){
            actionButton.setText(txt);
        }else
            actionButton.setVisibility(View.GONE);
    }

    /**
     * An empty or null message hides the message view rather than showing blank text.
     */
    public void setAction_msg(String txt){
        if(txt != null && !txt.isEmpty()){
            action_msg.setText(txt);
        }else{
            action_msg.setVisibility(View.GONE);
        }
    }
}
