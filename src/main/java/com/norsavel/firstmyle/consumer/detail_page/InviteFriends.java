/*
 * Invite screen with two choices. The SMS row opens ShowContactActivity, while the email row shows
 * a progress dialog and asks the server for the invite subject and body. callback_email_invite
 * then opens a Gmail compose screen filled with them. The progress field is shared by the click
 * handler, the callback and onDestroy, and each of them dismisses the dialog only if it exists and
 * is showing. The Mixpanel timed event "Get Share Content" starts at the email tap and ends with
 * the track call in whichever callback runs.
 */
package com.norsavel.firstmyle.consumer.detail_page;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.model.InviteContent;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle.consumer.utils.Utils;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class InviteFriends extends AppCompatActivity {
    LinearLayout sms,email;
    Toolbar toolbar;
    private MixpanelAPI mixpanel;
    /**
     * A new dialog is created on each email tap; it stays null until the first tap, which is why
     * every dismiss checks for null.
     */
    private ProgressDialog progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        mixpanel = MixpanelAPI.getInstance(InviteFriends.this, "YOUR_MIXPANEL_TOKEN");
        sms = (LinearLayout)findViewById(R.id.sms);
        email = (LinearLayout)findViewById(R.id.email);
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(getApplicationContext(),ShowContactActivity.class));
                }catch (Exception e){e.printStackTrace();}
            }
        });
//for sharing email
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Invite Friends", "Email");
                progress = new ProgressDialog(InviteFriends.this);
                progress.setMessage("Wait while loading...");
                progress.show();
                Log.d("InviteFriend","After progress");
                mixpanel.timeEvent("Get Share Content");
                // The request is asynchronous; the dialog stays up until callback_email_invite
                // dismisses it in success or failure.
                RestClient.getRouteService().getInviteContent(callback_email_invite);

            }
        });
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setBackgroundColor(Color.parseColor("#4D4D4D"));
        View customActionBarView = LayoutInflater.from(this).inflate(R.layout.create_post_toolbar, null);
        toolbar.addView(customActionBarView);
        TextView post_title = (TextView)findViewById(R.id.post_type);
        ImageView back_arrow = (ImageView)findViewById(R.id.back_arrow);
        Utils.ValidateTextView(post_title,"Invite friends");
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        try{
            mixpanel.track("InviteFriends - onCreate ");
            System.out.println("MIX: "+ mixpanel.getSuperProperties());

        }catch(Exception e){
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_invite_friends, menu);
        return true;
    }



    @Override
    public void onDestroy() {
        if (mixpanel != null) {
            mixpanel.flush();
        }
        // Dismissing here keeps the dialog from outliving its activity window when the screen
        // closes before the request returns.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private final retrofit.Callback<InviteContent> callback_email_invite = new retrofit.Callback<InviteContent>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            // Dismissed first so the dialog does not stay up after the request; the failure itself
            // is shown to the user as a short message.
            if (progress != null && progress.isShowing()) progress.dismiss();
            retrofitError.printStackTrace();
            System.out.println("Failed,Try again later");
            Toast.makeText(getApplicationContext(), "Failed,Try again later", Toast.LENGTH_SHORT).show();
            mixpanel.track("Get Share Content");
        }

        @Override
        public void success(InviteContent data, Response response) {
            if (progress != null && progress.isShowing()) progress.dismiss();
            try{
                    // The explicit Gmail class name means no app chooser appears; if that activity
                    // cannot be started, startActivity throws, and the outer catch only prints it,
                    // so the user sees no message.
                    Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW);
                    sendIntent.setType("plain/text");
                    sendIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
                    // Subject and body are added only when present, so a null or partial response
                    // still opens an empty or partly filled compose screen.
                    if (data != null && data.getSubject() != null)
                        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, data.getSubject());
                    if (data != null && data.getContent() != null)
                        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, data.getContent());
                    startActivity(sendIntent);

                // Tracking is reached only after startActivity returns, and its own catch keeps a
                // tracking error from being reported as a send failure.
                try{
                    mixpanel.track("Get Share Content");
                    System.out.println("MIX: "+ mixpanel.getSuperProperties());

                }catch(Exception e){
                    Log.e("MYAPP", "Unable to add properties to JSONObject", e);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
}
