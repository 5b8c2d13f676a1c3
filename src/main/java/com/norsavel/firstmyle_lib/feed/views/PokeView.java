/*
 * Builds one feed row for a post that recommends an entity (business, consumer, location or
 * interest category), with a follow/unfollow button kept in step with server calls. The
 * constructor stores the context, post and listener and takes the poke from the post, then
 * initialize inflates the layout, fills its texts and image, and wires the click handlers. A
 * follow or unfollow tap shows "WAIT", removes the button's listener, and calls one of four REST
 * methods picked by the poke type, with flag 1 to follow or 0 to unfollow. Each callback passes
 * that flag to onSuccess or onFailure, which restyle the button and install the matching listener
 * again. The followButton field is set in initialize and is the button the callbacks later change.
 */
package com.norsavel.firstmyle_lib.feed.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.create_post.model.RetroResponse;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.Poke;
import com.norsavel.firstmyle_lib.model.Publisher;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.ActionEnums;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.DateUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PokeView extends PostView {


    /**
     * Stays null when the constructor receives a null post; otherwise it holds the poke read from
     * the post before initialize runs.
     */
    private Poke poke = null;
    private Context context;
    private FeedPost sPost;
    private PostView.ActionClickListener listener;

    /**
     * The fields are assigned before initialize is called because initialize and every listener it
     * installs read them.
     */
    public PokeView(Context context, FeedPost sPost, PostView.ActionClickListener listener) {
        super(context, sPost, listener);
        this.context = context;
        this.sPost = sPost;
        this.listener = listener;
        if (sPost != null) {
            this.poke = sPost.getPoke();
        }
        initialize();
    }
    /**
     * Assigned in initialize; the REST callbacks read this field rather than taking the button as
     * an argument.
     */
    private Button followButton;


    private void initialize() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent, so the row is only attached by the addView call near the end of
        // this method.
        View rowView = inflater.inflate(R.layout.follow_post_layout, null);
        System.out.println("Inside Poke View");

        try {

            if (rowView != null) {
                LinearLayout follow_post_container = (LinearLayout) rowView.findViewById(R.id.follow_post_container);
                // Setting any click listener makes the container clickable, so taps on it stop
                // here and do not reach the views that contain this row.
                follow_post_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks on the container are consumed without action
                    }
                });

                TextView title = (TextView) rowView.findViewById(R.id.title);
                // The publisher name is written into the title, but the title is then hidden, so
                // it does not show on screen.
                AppUtils.setTextView(title, sPost.getPublisher().getName());
                if (title != null) {
                    title.setTextColor(context.getResources().getColor(R.color.consumer_orange));
                    title.setVisibility(View.GONE);
                }

                TextView share = (TextView) rowView.findViewById(R.id.share);

                // Share text falls back in order: the poke title if it is non-empty, else
                // "Recommended " plus the type (type "Business" gives "Recommended Business"),
                // else plain "Recommended".
                if (poke.getTitle() != null && !poke.getTitle().isEmpty()) {
                    AppUtils.setTextView(share, poke.getTitle());
                } else {
                    if (poke.getType() != null) {
                        AppUtils.setTextView(share, "Recommended " + poke.getType());
                    } else {
                        AppUtils.setTextView(share, "Recommended");
                    }
                }

                TextView createdTime = (TextView) rowView.findViewById(R.id.created_time);
                AppUtils.setTextView(createdTime, DateUtils.getTimeDifference(sPost.getCreated_at()));


                TextView description = (TextView) rowView.findViewById(R.id.description);

                if (description != null) {
                    description.setVisibility(View.GONE);
                }

                TextView entityText = (TextView) rowView.findViewById(R.id.entity_text);
                // The entity text is wrapped in single quotes, so Coffee is shown as 'Coffee'; a
                // null value hides the view instead.
                if (sPost.getPoke().getEntity_text() != null) {
                    AppUtils.setTextView(entityText, "'"+sPost.getPoke().getEntity_text()+"'");
                    FontStyleHelper.setFont(context,entityText,"catamaran");
                } else {
                    entityText.setVisibility(View.GONE);
                }

                TextView entityDescription = (TextView) rowView.findViewById(R.id.entity_description);
                if (sPost.getPoke().getEntity_description() != null) {
                    AppUtils.setTextView(entityDescription, sPost.getPoke().getEntity_description());
                    FontStyleHelper.setFont(context, entityDescription, "arial_italic");
                } else {
                    entityDescription.setVisibility(View.GONE);
                }

                TextView entityNeighbourhood = (TextView) rowView.findViewById(R.id.entity_neighbourhood);
                if (sPost.getPoke().getLocation() != null) {
                    // The location gets a "| " prefix, so it reads as a separator after the text
                    // beside it.
                    AppUtils.setTextView(entityNeighbourhood, "| " + sPost.getPoke().getLocation());
                } else {
                    entityNeighbourhood.setVisibility(View.GONE);
                }


                ImageView entityImage = (ImageView) rowView.findViewById(R.id.entity_image);
                // Business and Consumer load the remote entity image, while Location and
                // InterestCategory use bundled icons; any other type keeps the image the layout
                // defines.
                if (poke.getType() != null && entityImage != null) {
                    if (poke.getType().equals("Business")) {
                        AppUtils.picasoView(poke.getEntity_image(), entityImage, context);
                    } else if (poke.getType().equals("Consumer")){
                        AppUtils.picasoView(poke.getEntity_image(), entityImage, context);
                    } else if (poke.getType().equals("Location")) {
                        entityImage.setImageDrawable(context.getResources().getDrawable(R.drawable.iconlocation));
                    } else if (poke.getType().equals("InterestCategory")) {
                        entityImage.setImageDrawable(context.getResources().getDrawable(R.drawable.iconinterestcategory));
                    }
                }

                TextView entity = (TextView) rowView.findViewById(R.id.entity);

                TextView entity_type = (TextView) rowView.findViewById(R.id.entity_type);

                followButton = (Button) rowView.findViewById(R.id.follow_button);
                // The entity name, type label and follow button are only filled when all three
                // views exist in the layout.
                if (entity != null && entity_type != null && followButton != null) {




                    if (poke != null) {
                        // Name, type and entity id must all be non-null and non-empty; otherwise
                        // these views keep their inflated content, and neither the entity text nor
                        // the button gets a click listener.
                        if (poke.getName() != null && !poke.getName().equals("") && poke.getType() != null && !poke.getType().equals("") && poke.getEntity_id() != null && !poke.getEntity_id().equals("")) {
                            AppUtils.setTextView(entity, poke.getName());

                            RatingBar ratingBar = (RatingBar) rowView.findViewById(R.id.ratingBar);
                            // A rating is only shown for a Business that has a category, and only
                            // if a rating value is present; every other case shows the type as the
                            // label and hides the rating bar.
                            if (sPost.getPoke().getType().equals("Business") && sPost.getPoke().getBusiness_category() != null) {
                                AppUtils.setTextView(entity_type, poke.getBusiness_category());
                                if (ratingBar != null) {
                                    if (poke.getBusiness_rating() != null) {
                                        ratingBar.setRating(poke.getBusiness_rating());
                                    }
                                }
                            } else {
                                AppUtils.setTextView(entity_type, poke.getType());
                                ratingBar.setVisibility(View.GONE);
                            }

                            FontStyleHelper.setFont(context,entity,"catamaran");
                            FontStyleHelper.setFont(context,followButton,"catamaran");

                            // A tap builds a bare FeedPost that carries only a Publisher with the
                            // entity id and type, which is enough for the listener to open the
                            // target. Business and Consumer go as PUBLISHER and Location as
                            // NEIGHBOURHOOD, while other types do nothing.
                            entity.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FeedPost feed = new FeedPost();
                                    Publisher publisher = new Publisher();
                                    publisher.setPublisher_id(poke.getEntity_id());
                                    publisher.setType(poke.getType());
                                    feed.setPublisher(publisher);
                                    if (poke.getType().equals("Business") || poke.getType().equals("Consumer")) {
                                        listener.onClick(ActionEnums.PUBLISHER, feed);
                                    } else if (poke.getType().equals("Location")) {
                                        listener.onClick(ActionEnums.NEIGHBOURHOOD, feed);
                                    }


                                }
                            });

                            // A followed value of 0 keeps the button's layout styling and attaches
                            // the follow handler; any other value switches it to UNFOLLOW styling
                            // with the unfollow handler.
                            if (poke.getFollowed() == 0) {
                                setFollowButtonClickListener(followButton);
                            } else {
                                followButton.setText("UNFOLLOW");
                                followButton.setTextColor(context.getResources().getColor(R.color.white));
                                followButton.setBackgroundColor(context.getResources().getColor(R.color.consumer_orange));
                                setUnFollowButtonClickListener(followButton);
                            }

                        }
                    }
                }
            }

            if (rowView != null) {
                // The row is added only after all the views are filled, so an exception earlier in
                // the try block leaves this view with no row.
                addView(rowView);
            } else {
                System.out.println("Rowview is null");
            }


        } catch (Exception e) {
            // Any exception thrown during setup is only printed; the row then stays partly built
            // or is not added at all.
            System.out.println("Error :" + e);
        }
    }

    void showToast(String text){
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clearing the listener right after showing "WAIT" means taps made while a request is pending
     * send nothing. An unrecognised type restores FOLLOW and puts this handler back, so the button
     * stays usable.
     */
    void setFollowButtonClickListener(final Button followButton){
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                followButton.setText("WAIT");
                followButton.setOnClickListener(null);

                if (poke.getType().equals("Business")) {
                    followBusiness(poke.getEntity_id(),1);
                } else if (poke.getType().equals("Consumer")) {
                    followUser(poke.getEntity_id(), 1);
                } else if (poke.getType().equals("Location")) {
                    followNeighborhood(poke.getEntity_id(), 1);
                } else if (poke.getType().equals("InterestCategory")) {
                    followInterestCategory(poke.getEntity_id(), 1);
                } else {
                    followButton.setText("FOLLOW");
                    setFollowButtonClickListener(followButton);
                }
            }
        });
    }

    /**
     * Mirror of the follow handler: it sends flag 0, and an unrecognised type restores UNFOLLOW
     * and puts this handler back.
     */
    void setUnFollowButtonClickListener(final Button followButton){
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                followButton.setText("WAIT");
                followButton.setOnClickListener(null);

                if (poke.getType().equals("Business")) {
                    followBusiness(poke.getEntity_id(),0);
                } else if (poke.getType().equals("Consumer")) {
                    followUser(poke.getEntity_id(), 0);
                } else if (poke.getType().equals("Location")) {
                    followNeighborhood(poke.getEntity_id(), 0);
                } else if (poke.getType().equals("InterestCategory")) {
                    followInterestCategory(poke.getEntity_id(), 0);
                } else {
                    followButton.setText("UNFOLLOW");
                    setUnFollowButtonClickListener(followButton);
                }
            }
        });
    }

    /**
     * Sends the flag, the entity id and the post's feed id; both outcomes pass the flag on, so
     * onSuccess and onFailure know which action was tried.
     */
    public void followBusiness(final String id, final int flag) {
        LibRestClient.getRouteService().followBusinessWithFeedUpdate(flag, id, sPost.getFeed_id(), new Callback<RetroResponse>() {

            @Override
            public void success(RetroResponse s, Response response) {
                onSuccess(followButton,flag);
            }

            @Override
            public void failure(RetrofitError error) {
                onFailure(followButton, flag);
            }
        });
    }

    /**
     * Same flow as followBusiness, but it calls the user-follow endpoint for Consumer entities.
     */
    public void followUser(final String id, final int flag) {
        LibRestClient.getRouteService().followUserWithFeedUpdate(flag, id,sPost.getFeed_id(), new Callback<RetroResponse>() {

            @Override
            public void success(RetroResponse s, Response response) {
                onSuccess(followButton,flag);
            }

            @Override
            public void failure(RetrofitError error) {
                onFailure(followButton, flag);
            }
        });
    }

    /**
     * Same flow as followBusiness, but it calls the neighbourhood endpoint for Location entities.
     */
    public void followNeighborhood(final String id, final int flag) {
        LibRestClient.getRouteService().followNeighborhoodWithFeedUpdate(flag,id, sPost.getFeed_id(), new Callback<RetroResponse>() {

            @Override
            public void success(RetroResponse s, Response response) {
                onSuccess(followButton,flag);
            }

            @Override
            public void failure(RetrofitError error) {
                onFailure(followButton, flag);
            }
        });
    }

    /**
     * Same flow as followBusiness, but it calls the interest endpoint for InterestCategory
     * entities.
     */
    public void followInterestCategory(final String id, final int flag) {
        LibRestClient.getRouteService().followInterestWithFeedUpdate(flag, id, sPost.getFeed_id(), new Callback<RetroResponse>() {

            @Override
            public void success(RetroResponse s, Response response) {
                onSuccess(followButton,flag);
            }

            @Override
            public void failure(RetrofitError error) {
                onFailure(followButton, flag);
            }
        });
    }

    /**
     * A successful follow (flag 1) switches to UNFOLLOW styling and the unfollow handler, and a
     * successful unfollow (flag 0) switches back. Any other flag leaves the button showing "WAIT"
     * with no listener.
     */
    void onSuccess(Button followButton, int flag){
        //After follow post, change the button text, color, and on click listener
        if (flag == 1) {
            showToast("Successfully Followed");
            followButton.setText("UNFOLLOW");
            followButton.setTextColor(context.getResources().getColor(R.color.white));
            followButton.setBackgroundColor(context.getResources().getColor(R.color.consumer_orange));
            setUnFollowButtonClickListener(followButton);
        } else if (flag == 0) {
            showToast("Successfully UnFollowed");
            followButton.setText("FOLLOW");
            followButton.setTextColor(context.getResources().getColor(R.color.consumer_orange));
            followButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_color));
            setFollowButtonClickListener(followButton);
        }
    }

    /**
     * Each branch puts back the state the button had before the tap, so the user can retry the
     * same action. A failed follow returns to FOLLOW and a failed unfollow returns to UNFOLLOW.
     */
    void onFailure(Button followButton, int flag){
        //Restore the button text, color and listener after a failed follow or unfollow
        if (flag == 1) {
            // A failed follow shows the toast text "Poke Failed", not a follow-specific message.
            showToast("Poke Failed");
            followButton.setText("FOLLOW");
            followButton.setTextColor(context.getResources().getColor(R.color.consumer_orange));
            followButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_color));
            setFollowButtonClickListener(followButton);
        } else if (flag == 0) {
            showToast("UnFollow Failed");
            followButton.setText("UNFOLLOW");
            followButton.setTextColor(context.getResources().getColor(R.color.white));
            followButton.setBackgroundColor(context.getResources().getColor(R.color.consumer_orange));
            setUnFollowButtonClickListener(followButton);
        }
    }
}
