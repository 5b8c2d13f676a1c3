/*
 * Builds the feed row for a promotion post by inflating a layout, binding its subviews, filling
 * them from the post's Promotion and attaching the row to this view. The constructor stores the
 * promotion before calling initialize, which wires click handlers, applies fonts, passes the row
 * to the header and footer setup, and then populates the data. The action button sends one
 * "CallToAction" request through the REST client. On success it sets the post's action flag, and
 * that flag also disables the button when a row is built for a post that already took the action.
 * Taps on the title, description or image all request the DETAIL action.
 */
package com.norsavel.firstmyle_lib.feed.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.norsavel.firstmyle_lib.utils.ActionEnums;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;
import com.norsavel.firstmyle_lib.utils.RectangleTransform;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PromotionView extends PostView {
    /**
     * Assigned in the constructor before initialize runs, because initialize and setDescription
     * read it.
     */
    private final Promotion promotion;
    private TextView title;
    private TextView description;
    private ImageView image;
    private ImageView ribbon;
    private TextView created_at;
    private ImageView pub_img;
    private Button actionButton;
    private ProgressBar progress;

    private String feed_id;
    private View rowView;
    private Context context;

    public PromotionView(Context context, FeedPost sPost, ActionClickListener actionClickListener) {
        super(context, sPost, actionClickListener);
        this.context = context ;
        // This must come before initialize, or the populate step would dereference a null
        // promotion.
        this.promotion = sPost.getPromotion();
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is inflated without a parent and only joins the hierarchy through the addView
        // call at the end of initialize.
        rowView = inflater.inflate(R.layout.con_promotion, null);
        System.out.println("Promotion :");
        setLatestCommentView(rowView);

        this.title = (TextView) rowView.findViewById(R.id.title);
        this.description = (TextView) rowView.findViewById(R.id.description);
        this.image = (ImageView) rowView.findViewById(R.id.image);
        this.ribbon = (ImageView) rowView.findViewById(R.id.ribbon_img);
        this.created_at = (TextView) rowView.findViewById(R.id.created_time);
        this.pub_img = (ImageView) rowView.findViewById(R.id.pub_image);

        this.actionButton = (Button) rowView.findViewById(R.id.action_button);
        this.progress = (ProgressBar) rowView.findViewById(R.id.call_action_load);

        // The title is capped at two lines and ends with an ellipsis when the text is longer.
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);

        // For a post whose action is already taken, the button is styled as done up front. The
        // listener is still attached below, and attaching a click listener makes an Android view
        // clickable again, so the flag check inside onClick is what stops a second request.
        if(sPost.getAction_taken_flag()){
            actionButton.setClickable(false);
            actionButton.setBackgroundResource(R.drawable.green_button);
            actionButton.setTextColor(Color.WHITE);
        }

        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard stops a repeat request both for posts built with the flag set and
                // after an earlier success in this row.
                if(!sPost.getAction_taken_flag()) {
                    // Swapping the button for the progress bar while the request is in flight
                    // keeps the user from tapping again before a response arrives.
                    actionButton.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                    LibRestClient.getRouteService().promoAction(sPost.getFeed_id(), "CallToAction", new Callback<AuthToken>() {
                        @Override
                        public void success(AuthToken authtoken, Response response) {
                            // On success the button gets the same done styling as the pre-taken
                            // case, and the flag is set so later taps return without a request.
                            actionButton.setClickable(false);
                            actionButton.setBackgroundResource(R.drawable.green_button);
                            actionButton.setTextColor(Color.WHITE);
                            sPost.setAction_taken_flag(true);
                            actionButton.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            // On failure the button is restored without setting the flag, so the
                            // user can tap again and retry.
                            Log.d("callToAction:", "failed");
                            actionButton.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setActionOnClick(ActionEnums.DETAIL);
            }
        });
        description.setOnClickListener(new OnClickListener() {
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
        FontStyleHelper.setFont(getContext(),title,"roboto_bold");
        FontStyleHelper.setFont(getContext(),created_at,"arial");
        FontStyleHelper.setFont(getContext(),description, "catamaran");
        // set the header and footer click handlers
        initHeaderAction(rowView);
        initFooterAction(rowView);

        // populate the data
        this.setRibbon(R.drawable.bookmark_promotion);
        this.setDescription(promotion.getSummary());
        this.setTitle(promotion.getTitle());
        this.setPublisher_image(sPost.getPublisher().getImage());
        this.setDisplay_image(promotion.getImage_urls());
        this.setCallToAction(promotion.getAction());
        // If the time can't be turned into a difference string, the failure is only printed and
        // created_at keeps whatever text the layout gave it.
        try {
            this.setCreated_at(DateUtils.getTimeDifference(sPost.getTime()));
        } catch (Exception e) {
            System.out.println("SAY : failed to parse date.\n" + e.getMessage());
        }

        // add the root view to this
        addView(rowView);
    }

    @Override
    public void setPublisher_image(String url) {
        // A null or empty url leaves pub_img untouched. The ImageUrl overload below hides the view
        // on null instead.
        if((url!=null) && !url.isEmpty()){
            Picasso.with(getContext())
                    .load(url)
                    .noFade()
                    .placeholder(R.drawable.image_placeholder)
                    .fit().centerCrop()
                    .transform(new RectangleTransform(0, 15, -1))
                    .into(pub_img);
        }
    }

    public void setCreated_at(String txt) {
        AppUtils.setTextView(created_at, txt);
    }

    /**
     * A null ImageUrl hides the publisher image; otherwise the thumbnail load is handed to
     * AppUtils.
     */
    public void setPublisher_image(ImageUrl urls) {
        if (urls==null)
            pub_img.setVisibility(View.GONE);
        else {
            AppUtils.picasoViewThumb(urls, pub_img, getContext());
        }
    }
    public void setDisplay_image(ImageUrl urls ) {
        // With no image urls the main image is removed from the layout with GONE rather than left
        // as an empty slot.
        if (urls==null)
            image.setVisibility(View.GONE);
        else {
            AppUtils.picasoViewThumbOfflineSupport(urls, image, getContext() );
        }
    }

    public void setDescription(String txt) {
        try {
            // A null or empty summary falls back to the promotion's detail text. Any exception is
            // printed and leaves the description as the layout set it.
            if (txt!=null && !txt.isEmpty()) {
                AppUtils.setHtmlContentOneImage(description, txt, context, true);
            }
            else {
                AppUtils.setHtmlContentOneImage(description, promotion.getDetail(), context, true);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitle(String txt) {
        AppUtils.setTextView(title, txt);
    }

    public void setRibbon(int icon) {
        ribbon.setImageResource(icon);
    }

    public void setCallToAction (String btnText) {
        // With no button text the call-to-action button is hidden entirely, so that post offers no
        // action request.
        if (btnText!=null && !btnText.isEmpty())
            actionButton.setText(btnText);
        else
            actionButton.setVisibility(View.GONE);
    }
}
