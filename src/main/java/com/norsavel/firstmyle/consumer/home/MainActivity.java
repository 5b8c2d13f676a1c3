/*
 * Entry point that sends a signed-in user straight on and otherwise runs sign-in. The stored
 * AUTH_TOKEN is checked before any layout is set. Without it, Send code requests a code and Sign
 * in validates it, and this code path and the Facebook fragment both report to the shared
 * signInCallback. That callback stores the account fields, then sends new users to
 * SignUpProfilePage or fetches the profile, so savedNeighbourhoods can cache neighbourhood names
 * before openApp picks the destination. openApp finishes this activity once it has chosen where to
 * go.
 */
package com.norsavel.firstmyle.consumer.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.detail_page.HandleShareContentClick;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;
import com.norsavel.firstmyle.consumer.feed.PostActivity;
import com.norsavel.firstmyle.consumer.model.FmLocation;
import com.norsavel.firstmyle.consumer.model.ProfileDetail;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle.consumer.utils.ShowToast;
import com.norsavel.firstmyle_lib.designUtils.FacebookLoginApiFragment;
import com.norsavel.firstmyle_lib.model.AuthToken;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import org.json.JSONObject;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The launcher. Signed in (a stored AUTH_TOKEN), it opens the shared link it was started with,
 * the post of a push (extra feed_id) or Home. Otherwise it signs the user in with a phone number
 * and a one-time code, or through Facebook, and then goes on to the profile screens for a new
 * user or to the same places.
 */
public class MainActivity extends AppCompatActivity implements FacebookLoginApiFragment.FacebookLoginSuccess {

    /**
     * Keys copied one by one from the deep-link parameters into the HandleShareContentClick
     * intent; a key absent from the parameters is sent as "", since optString returns "" for
     * missing keys.
     */
    private static final String[] SHARE_EXTRAS = {"type", "shared_id", "shared_image", "shared_name",
            "sharer_id", "sharer_name", "sharer_image"};

    /**
     * The three views are assigned only when the sign-in layout is inflated, and stay null when
     * onCreate returns early for a signed-in user.
     */
    private EditText phoneNumber;
    private EditText otp;
    private Button signIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty stored token counts as signed in. The return skips setContentView, so no
        // sign-in view or Facebook fragment is created on this path.
        if (!LibSharedPref.getStringValue("AUTH_TOKEN").isEmpty()) {
            openApp();
            return;
        }
        setContentView(R.layout.activity_sign_in);
        phoneNumber = (EditText) findViewById(R.id.phone_number);
        otp = (EditText) findViewById(R.id.otp);
        signIn = (Button) findViewById(R.id.sign_in);
        findViewById(R.id.send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the code as typed and the phone number trimmed; the reply goes to
                // signInCallback, the same handler the Facebook path uses.
                LibRestClient.getRouteService().validateOTP(otp.getText().toString(),
                        phoneNumber.getText().toString().trim(), signInCallback);
            }
        });
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one and a second add would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.facebook_login, new FacebookLoginApiFragment()).commit();
        }
    }

    private void sendCode() {
        // Blank or whitespace-only input shows a prompt and makes no request.
        if (phoneNumber.getText().toString().trim().isEmpty()) {
            ShowToast.setText("Please enter your mobile number.");
            return;
        }
        LibRestClient.getRouteService().userAuthenticate(phoneNumber.getText().toString().trim(), new Callback<AuthToken>() {
            @Override
            public void success(AuthToken authToken, Response response) {
                // The code field and Sign in button become visible only after the server reports
                // success; otherwise they keep the visibility the layout gives them.
                if (authToken.getSuccess()) {
                    otp.setVisibility(View.VISIBLE);
                    signIn.setVisibility(View.VISIBLE);
                    ShowToast.setText("A code has been sent to your number.");
                } else {
                    ShowToast.setText("Failed. Try Again Later");
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                ShowToast.setText("Failed. Try Again Later");
            }
        });
    }

    private final Callback<AuthToken> signInCallback = new Callback<AuthToken>() {
        @Override
        public void success(AuthToken authToken, Response response) {
            if (!authToken.getSuccess()) {
                ShowToast.setText("Sign in failed. Check the code.");
                return;
            }
            // Every account field is stored under its own key before any navigation, so the
            // screens opened next can read them.
            LibSharedPref.setStringValue("AUTH_TOKEN", authToken.getAuth_token());
            LibSharedPref.setStringValue("USER_ID", authToken.getUser_id());
            LibSharedPref.setStringValue("NAME", authToken.getName());
            LibSharedPref.setStringValue("EMAIL", authToken.getEmail());
            LibSharedPref.setStringValue("NUMBER", authToken.getPhone_no());
            LibSharedPref.setStringValue("IMAGE", authToken.getImage());
            // New users get both first-run flags set true and go to profile setup, and
            // InterestFollowTopicsActivity later sets them false. Returning users instead trigger
            // a profile fetch.
            if (authToken.getNew_user()) {
                LibSharedPref.setBooleanValue("firstTime", true);
                LibSharedPref.setBooleanValue("FIRST_TIME", true);
                startActivity(new Intent(MainActivity.this, SignUpProfilePage.class));
                finish();
            } else {
                RestClient.getRouteService().getProfile(savedNeighbourhoods);
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            ShowToast.setText("Failed. Try Again Later");
        }
    };

    /**
     * Stores a returning user's home, office and custom neighbourhood names where ProfileLocation
     * and the drawer read them ("" for none), as the profile screens do, then opens the app.
     */
    private final Callback<ProfileDetail> savedNeighbourhoods = new Callback<ProfileDetail>() {
        @Override
        public void success(ProfileDetail profile, Response response) {
            // Each slot falls back to "" when either the slot or its neighborhood is null; for
            // example, a profile with no work_nb stores office as "".
            LibSharedPref.setStringValue("home", profile.getStay_nb() == null ? "" : name(profile.getStay_nb().getNeighborhood()));
            LibSharedPref.setStringValue("office", profile.getWork_nb() == null ? "" : name(profile.getWork_nb().getNeighborhood()));
            LibSharedPref.setStringValue("custom", profile.getOther_nb() == null ? "" : name(profile.getOther_nb().getNeighborhood()));
            openApp();
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // A failed fetch still opens the app, leaving the three neighbourhood keys as they
            // were.
            openApp();
        }
    };

    private static String name(FmLocation neighbourhood) {
        return neighbourhood == null ? "" : neighbourhood.getName();
    }

    private void openApp() {
        // Launch data (a link URI) takes priority over a push's feed_id. Branch resolves the link,
        // and here finish runs only inside its callback.
        if (getIntent().getData() != null) {
            Branch.getInstance().initSession(new Branch.BranchReferralInitListener() {
                @Override
                public void onInitFinished(JSONObject referringParams, BranchError error) {
                    // Only a confirmed Branch link click opens the shared content; otherwise Home
                    // opens.
                    if (referringParams.optBoolean("+clicked_branch_link")) {
                        Intent in = new Intent(MainActivity.this, HandleShareContentClick.class);
                        for (String key : SHARE_EXTRAS) {
                            in.putExtra(key, referringParams.optString(key));
                        }
                        startActivity(in);
                    } else {
                        startActivity(new Intent(MainActivity.this, HomeActivity.class));
                    }
                    finish();
                }
            }, getIntent().getData(), this);
            return;
        }
        String feedId = getIntent().getStringExtra("feed_id");
        // An empty feed_id is treated like a missing one and opens Home.
        if (feedId != null && !feedId.isEmpty()) {
            startActivity(new Intent(this, PostActivity.class).putExtra("post_id", feedId));
        } else {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }

    @Override
    public void onSignInAccessTokenEmail(AccessToken accessToken, String userEmail) {
        // Exchanges the Facebook token for the app's own token, passing the email, provider
        // "facebook" and the Facebook user id, and reuses signInCallback.
        LibRestClient.getRouteService().userLoginViaFbOrGplus(userEmail, accessToken.getToken(),
                "facebook", accessToken.getUserId(), signInCallback);
    }

    @Override
    public void OnSignInFailed() {
        ShowToast.setText("Sign in failed. Try Again Later");
    }
}
