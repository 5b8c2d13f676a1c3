/*
 * Loads one business by the id in the "id" extra and shows its page once the answer arrives. The
 * layout stays hidden behind a progress dialog until the load callback fills it through draw; an
 * empty answer or a failed request sends the user to NoDataActivity instead. Follow, like and
 * rating each send their own request with their own callback. Follow changes the screen before the
 * answer and undoes the change if the request fails, while like and rating change it only after a
 * successful answer. The shown counters are read back from their text views, so those views carry
 * the counts between taps.
 */
package com.norsavel.firstmyle.consumer.detail_page;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.FirstMyleApp;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;
import com.norsavel.firstmyle.consumer.model.Business;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle.consumer.utils.ShareUtils;
import com.norsavel.firstmyle.consumer.utils.ShowToast;
import com.norsavel.firstmyle.consumer.utils.Utils;
import com.norsavel.firstmyle_lib.create_post.model.RetroResponse;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A business's page, for the business whose id comes in the "id" extra: its picture, name,
 * category, address, phone, description, average rating, likes and followers. The user can follow
 * or unfollow it, like it, rate it and share it. Opened from a shared link ("fromShare"), Back
 * leads to HomeActivity.
 */
public class BusinessDetailActivity extends AppCompatActivity {

    private ProgressDialog progress;
    private LinearLayout parent;
    private Business business;
    private boolean fromShare;
    /**
     * Whether the current user follows the business; set in draw from the follower list, then
     * flipped by each tap and by each undo.
     */
    private boolean following;
    private boolean liked;
    private ImageView followIcon, likeIcon;
    private TextView followersCount, likesCount, ratingText;
    private RatingBar avgRating, userRating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_detail_page);
        parent = (LinearLayout) findViewById(R.id.parent);
        // Hidden until the business arrives, so the unfilled layout is never seen.
        parent.setVisibility(View.GONE);
        fromShare = getIntent().getBooleanExtra("fromShare", false);

        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.show();
        // Both outcomes of this call dismiss the dialog, so the loading state always ends when the
        // request finishes.
        RestClient.getRouteService().getOrganization(getIntent().getStringExtra("id"), callbackBusiness);
    }

    @Override
    public void onBackPressed() {
        if (fromShare) {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirstMyleApp.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FirstMyleApp.activityPaused();
    }

    /**
     * A failed load or an empty answer leads to NoDataActivity and closes this page.
     */
    private final Callback<Business> callbackBusiness = new Callback<Business>() {
        @Override
        public void success(Business data, Response response) {
            progress.dismiss();
            // A null body is handled the same way as a failed request.
            if (data == null) {
                startActivity(new Intent(getApplicationContext(), NoDataActivity.class));
                finish();
                return;
            }
            business = data;
            draw();
            // Shown only after draw has filled every view.
            parent.setVisibility(View.VISIBLE);
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            retrofitError.printStackTrace();
            progress.dismiss();
            startActivity(new Intent(getApplicationContext(), NoDataActivity.class));
            finish();
        }
    };

    private void draw() {
        String userId = LibSharedPref.getStringValue("USER_ID", "");

        Utils.picasoViewImage(business.getImage(), (ImageView) findViewById(R.id.business_image), this);
        ((TextView) findViewById(R.id.business_name)).setText(business.getName());
        TextView category = (TextView) findViewById(R.id.business_category);
        try {
            category.setText(business.getCategory());
        } catch (NullPointerException e) {
            category.setVisibility(View.GONE);
        }
        // The full address wins whenever it is not null; an empty full address hides the line
        // instead of falling back to the short one.
        showText(R.id.business_address, business.getAddress() != null ? business.getAddress() : business.getShort_address());
        showText(R.id.business_phone, business.getPhone_no());
        showText(R.id.business_description, business.getDescription());

        avgRating = (RatingBar) findViewById(R.id.avg_rating);
        ratingText = (TextView) findViewById(R.id.rating_count);
        // A null average or count falls back to 0, so a business with neither shows "0.0 (0
        // ratings)".
        showRating(business.getAvg_rating() != null ? business.getAvg_rating() : 0f,
                business.getNo_of_rating() != null ? business.getNo_of_rating() : 0);

        userRating = (RatingBar) findViewById(R.id.user_rating);
        // The user's earlier rating is shown only when the business says the user rated it and the
        // value is present.
        if (Boolean.TRUE.equals(business.getRated()) && business.getRating() != null) {
            userRating.setRating(business.getRating());
        }
        userRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // fromUser skips the change made by setRating above; a rating of zero sends no
                // request.
                if (fromUser && rating > 0) {
                    RestClient.getRouteService().updateRating(business.getId(), rating, callbackRating);
                }
            }
        });

        followIcon = (ImageView) findViewById(R.id.follow_icon);
        followersCount = (TextView) findViewById(R.id.followers_count);
        following = business.findFollowers(userId);
        followersCount.setText(String.valueOf(business.getFollowers() != null ? business.getFollowers().size() : 0));
        showFollow();
        followIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State and count change before the server answers: with 5 shown, a follow tap
                // shows 6 at once, and callbackFollow puts back 5 if the request fails or is
                // refused.
                following = !following;
                int count = Integer.parseInt(followersCount.getText().toString());
                followersCount.setText(String.valueOf(following ? count + 1 : count - 1));
                showFollow();
                // Sends 1 to follow and 0 to unfollow, based on the state just switched.
                RestClient.getRouteService().followBusiness(following ? 1 : 0, business.getId(), callbackFollow);
            }
        });

        likeIcon = (ImageView) findViewById(R.id.like_icon);
        likesCount = (TextView) findViewById(R.id.likes_count);
        liked = business.findLikes(userId);
        likesCount.setText(String.valueOf(business.getLikes() != null ? business.getLikes().size() : 0));
        showLike();
        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A like is sent only while the business is not liked, and there is no unlike
                // call, so once it is liked this tap does nothing.
                if (!liked) {
                    RestClient.getRouteService().likeBusiness(business.getId(), callbackLike);
                }
            }
        });

        findViewById(R.id.share_to_other_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.triggerShareIntent(BusinessDetailActivity.this, null, business.getImage(), "BUSINESS",
                        business.getId(), business.getName(), business.getImage(),
                        LibSharedPref.getStringValue("USER_ID"), LibSharedPref.getStringValue("NAME"),
                        LibSharedPref.getStringValue("IMAGE"));
            }
        });
    }

    private void showText(int id, String text) {
        TextView view = (TextView) findViewById(id);
        // Null or empty text hides the view instead of leaving a blank line.
        if (text == null || text.isEmpty()) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    private void showRating(float average, int count) {
        avgRating.setRating(average);
        // Locale.US keeps the decimal point a dot; an average of 3.5 with 12 ratings reads "3.5
        // (12 ratings)".
        ratingText.setText(String.format(Locale.US, "%.1f (%d ratings)", average, count));
    }

    private void showFollow() {
        followIcon.setImageResource(following ? R.drawable.userconnect : R.drawable.ic_action_follow);
    }

    private void showLike() {
        // A liked business shows the icon fully opaque, an unliked one faded to 40%.
        likeIcon.setAlpha(liked ? 1f : 0.4f);
    }

    /**
     * The follow state is switched before the call; a refusal or a failure switches it back and
     * tells the user.
     */
    private final Callback<RetroResponse> callbackFollow = new Callback<RetroResponse>() {
        @Override
        public void success(RetroResponse retroResponse, Response response) {
            // A refusal still arrives as a successful call, so the switch is undone here and the
            // server's error text is shown.
            if (!retroResponse.isSuccess()) {
                undoFollow();
            }
            // following is read after any undo, so on success it names the state the server
            // accepted.
            ShowToast.setText(retroResponse.isSuccess()
                    ? (following ? "Successfully Followed" : "Successfully Unfollowed")
                    : retroResponse.getError());
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            undoFollow();
            ShowToast.setText("Internet Error:Follow failed");
        }
    };

    private void undoFollow() {
        // Flips the state back and moves the count the other way: undoing a follow takes 6 back to
        // 5, and undoing an unfollow takes 4 back to 5.
        following = !following;
        int count = Integer.parseInt(followersCount.getText().toString());
        followersCount.setText(String.valueOf(following ? count + 1 : count - 1));
        showFollow();
    }

    private final Callback<RetroResponse> callbackLike = new Callback<RetroResponse>() {
        @Override
        public void success(RetroResponse retroResponse, Response response) {
            // The count and icon change only once the server accepts, and the count rises by one
            // from the number the view shows.
            if (retroResponse.isSuccess()) {
                liked = true;
                likesCount.setText(String.valueOf(Integer.parseInt(likesCount.getText().toString()) + 1));
                showLike();
            } else {
                ShowToast.setText(retroResponse.getError());
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            ShowToast.setText("Internet Error:Like failed");
        }
    };

    /**
     * The server answers with the business's new average rating.
     */
    private final Callback<String> callbackRating = new Callback<String>() {
        @Override
        public void success(String average, Response response) {
            // The count grows only on the user's first rating; later ratings replace the average
            // without adding one, so 8 ratings become 9 once and stay 9.
            int count = business.getNo_of_rating() != null ? business.getNo_of_rating() : 0;
            if (!Boolean.TRUE.equals(business.getRated())) {
                business.setRated(true);
                business.setNo_of_rating(++count);
            }
            // The body is the new average as text; it is parsed into the business and shown with
            // the count.
            business.setAvg_rating(Float.parseFloat(average));
            showRating(business.getAvg_rating(), count);
            ShowToast.setText("Rating updated");
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            ShowToast.setText("Internet Error:Rating failed");
        }
    };
}
