/*
 * Hosts a Facebook login button and turns a successful login into an access token plus the user's
 * email for the host activity. The SDK and a CallbackManager are set up in onCreate. The button
 * registers its callback in onViewCreated, and login results come back through onActivityResult
 * into that manager. On success a Graph "me" request fetches the email. If an email arrives, the
 * host receives the token and email; otherwise it is told the sign-in failed and the session is
 * logged out. The host activity must implement FacebookLoginSuccess.
 */
package com.norsavel.firstmyle_lib.designUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.norsavel.firstmyle_lib.R;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginApiFragment extends Fragment {

    private CallbackManager callbackManager;

    private FacebookLoginSuccess facebookLoginSuccess;
    private AccessToken accessToken;
    private ProfileTracker mProfileTracker;
    private String userEmail;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("FaceBook Activity OnCreate");
        // The SDK is initialized before any Facebook call, and one CallbackManager per fragment
        // receives the login results.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("FaceBook Activity OnCreateView");
        View view = inflater.inflate(R.layout.facebookloginlayout, container,
                false);
        // The cast throws ClassCastException if the activity does not implement
        // FacebookLoginSuccess.
        facebookLoginSuccess = (FacebookLoginSuccess) getActivity();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        System.out.println("FaceBook Activity viewcreated");
        LoginButton loginButton = (LoginButton) getView().findViewById(R.id.login_button);
        // Binding the button to this fragment routes the login result to this fragment's
        // onActivityResult.
        loginButton.setFragment(this);
        // These are the read permissions requested at login; the email sent to the host comes from
        // the "email" field of the Graph request.
        loginButton.setReadPermissions(Arrays.asList(
                "user_photos", "public_profile", "email", "user_friends", "read_custom_friendlists"));
         loginButton.registerCallback(callbackManager, loginResult);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("FaceBook ACtivity OnActivity Result");
        // Forwarding here is what lets the registered login callback run; without it no login
        // outcome is delivered.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any tracker still waiting for a profile, so it does not outlive the fragment.
        if (mProfileTracker != null) {
            mProfileTracker.stopTracking();
        }
    }

    /**
     * Clears the Facebook login session; errors are printed and swallowed.
     */
    public void logout(){
        try{
        LoginManager.getInstance().logOut();}catch (Exception e){
            System.out.println("Error :"+e);
        }
    }

    private FacebookCallback<LoginResult> loginResult = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult loginResult) {
            System.out.println("FaceBook ACtivity OnSuccess");
            // Kept in a field so the Graph callback can hand this token to the host.
            accessToken = loginResult.getAccessToken();
            System.out.println("Access Token received");
            Profile profile = Profile.getCurrentProfile();
            // With no cached profile, a tracker is started that stops itself on the first profile
            // change; any earlier tracker is stopped first.
            if(profile == null) {
                if (mProfileTracker != null) {
                    mProfileTracker.stopTracking();
                }
                mProfileTracker = new ProfileTracker() {
                    @Override
                    protected void onCurrentProfileChanged(Profile profile, Profile profile2) {
                        mProfileTracker.stopTracking();
                    }
                };
                mProfileTracker.startTracking();
            }
            // The completion callback runs only after executeAsync below, when the Graph response
            // arrives.
            GraphRequest request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(
                                JSONObject object,
                                GraphResponse response) {

                            // A response without an "email" field throws JSONException, which is
                            // caught here, and userEmail stays null.
                            userEmail = null;
                            if (response.getJSONObject() != null) {
                                try {
                                    userEmail = response.getJSONObject().getString("email");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // A missing email counts as a failed sign-in and also logs the user
                            // out of Facebook.
                            if(userEmail!=null) {
                                System.out.println("userEmail :" + userEmail);
                                facebookLoginSuccess.onSignInAccessTokenEmail(accessToken, userEmail);
                            }else{
                                facebookLoginSuccess.OnSignInFailed();
                                logout();
                            }
                        }
                    });

            Bundle parameters = new Bundle();
            // Asks for id, name and email; only email is read from the response.
            parameters.putString("fields", "id,name,email");
            request.setParameters(parameters);
            request.executeAsync();
        }

        // Cancel is only logged; an error is reported to the host activity as a failed sign-in.
        @Override
        public void onCancel() {
            System.out.println("FaceBook ACtivity Oncancel");
        }



        @Override
        public void onError(FacebookException e) {
            // The exception is only printed before the host is told.
            System.out.println("FaceBook ACtivity OnError :"+e.toString());
            facebookLoginSuccess.OnSignInFailed();
        }
    };


    public interface FacebookLoginSuccess {
        void onSignInAccessTokenEmail(AccessToken accessToken, String userEmail);
        void OnSignInFailed();
    }


}
