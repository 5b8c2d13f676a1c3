/*
 * Entry screen for an opened share link. onCreate copies the sharer and shared-item extras from
 * the launching Intent. A post share goes straight to PostActivity, and other types fill a
 * follow/join prompt through drawData, or show the error layout when required extras are missing.
 * Tapping the follow control makes onClick dispatch on type to followBusiness, followUser or
 * followNeighborhood, which send a follow request and, on a response, open the matching profile
 * screen; groups go to GroupsActivity with a join flag. The type, id and name fields set in
 * onCreate are shared state that drawData and onClick read later, so they must be populated before
 * the prompt is drawn.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.norsavel.firstmyle.consumer.FirstMyleApp;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;
import com.norsavel.firstmyle.consumer.feed.PostActivity;
import com.norsavel.firstmyle.consumer.home.GroupsActivity;
import com.norsavel.firstmyle_lib.create_post.model.RetroResponse;
import com.norsavel.firstmyle.consumer.model.SharedContent;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle.consumer.utils.ShowToast;
import com.norsavel.firstmyle_lib.utils.AppUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class HandleShareContentClick extends AppCompatActivity implements View.OnClickListener
{
    Button ok_button;
    Button follow_button;
    private Toolbar toolbar;
    private MixpanelAPI mixpanel;
    private ProgressDialog progress;
    TextView text;
    LinearLayout mainLayout;
    /**
     * type and the shared_* and sharer_* fields are copied from same-named Intent extras in
     * onCreate and read later by drawData and onClick; type is compared against exact upper-case
     * strings such as "POST", "BUSINESS" and "GROUP".
     */
    String url,type,temp_url,shared_id,shared_image,shared_name,sharer_id,sharer_image,sharer_name;
    private SharedContent sharedContent;
    int start = 0, end = 0;

    // Opens a shared post directly, otherwise shows the follow prompt for the shared content
    private final retrofit.Callback<SharedContent> callback_sharedcontent = new retrofit.Callback<SharedContent>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            retrofitError.printStackTrace();
            progress.dismiss();
            finish();
            mixpanel.track("Shared Url Click");
        }

        @Override
        public void success(SharedContent data, Response response) {
            progress.dismiss();
            try
            {
                // A response is accepted only when it has a publisher and is either a Post or
                // carries an entity_name_image; for example, a non-Post with a null
                // entity_name_image is treated as invalid and sends the user home.
                if(data != null && data.getPublisher() != null && ("Post".equals(data.getType()) || data.getEntity_name_image() != null))
                {
                    sharedContent = data;
                    if("Post".equals(sharedContent.getType()))
                    {
                        Intent in = new Intent(getApplicationContext(),PostActivity.class);
                        in.putExtra("post_id", sharedContent.getId());
                        in.putExtra("fromShare",true);
                        startActivity(in);
                        finish();
                    }
                    else
                    {
                        mainLayout.setVisibility(View.VISIBLE);
                        findViewById(R.id.action_layout).setVisibility(View.VISIBLE);
                        drawData();
                    }
                }
                else
                {
                    ShowToast.setText("Not a valid url");
                    Intent in = new Intent(getApplicationContext(),HomeActivity.class);
                    startActivity(in);
                    finish();
                }
                // Reached only on the normal paths; if anything above throws, the catch goes home
                // without tracking this event.
                mixpanel.track("Shared Url Click");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Intent in = new Intent(getApplicationContext(),HomeActivity.class);
                startActivity(in);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handle_share_content_click);
        // R.id.view is the follow/join button, and it is the same id that onClick matches to start
        // a follow.
        follow_button = (Button) findViewById(R.id.view);
        ok_button = (Button) findViewById(R.id.ok_button);
        mixpanel = MixpanelAPI.getInstance(HandleShareContentClick.this, "YOUR_MIXPANEL_TOKEN");
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);

        // Wired before any type checks, so OK still leads home when only the error layout is
        // visible.
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(),HomeActivity.class);
                startActivity(in);
                finish();
            }
        });

        Intent in = getIntent();
        if(in != null)
        {
            type = in.getStringExtra("type");
            shared_id = in.getStringExtra("shared_id");
            shared_image = in.getStringExtra("shared_image");
            shared_name = in.getStringExtra("shared_name");
            sharer_id = in.getStringExtra("sharer_id");
            sharer_name = in.getStringExtra("sharer_name");
            sharer_image = in.getStringExtra("sharer_image");

            // An empty type shows the error layout, but a null type is not caught here and falls
            // to the last branch, which then decides on the other extras alone; for example, type
            // null with all four ids and names present still draws the prompt.
            if(type != null && type.isEmpty())
            {
                findViewById(R.id.errorLayout).setVisibility(View.VISIBLE);
            }
            else if("POST".equals(type))
            {
                // A post link needs the sharer's id and name (a sharer may have no picture, which
                // a post never shows here); shared_id is passed on as the post id.
                if(sharer_id != null && !sharer_id.isEmpty() && sharer_name != null && !sharer_name.isEmpty())
                {
                    Intent in1 = new Intent(getApplicationContext(),PostActivity.class);
                    in1.putExtra("post_id", shared_id);
                    in1.putExtra("fromShare",true);
                    startActivity(in1);
                    finish();
                }
                else
                {
                    findViewById(R.id.errorLayout).setVisibility(View.VISIBLE);
                }
            }
            else
            {
                // Non-post types need all four of shared id/name and sharer id/name to be non-null
                // and non-empty; images are optional because drawData falls back to a placeholder.
                if(shared_id != null && !shared_id.isEmpty() && shared_name != null && !shared_name.isEmpty()
                        && sharer_id != null && !sharer_id.isEmpty() && sharer_name != null && !sharer_name.isEmpty())
                {
                    mainLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.action_layout).setVisibility(View.VISIBLE);
                    drawData();
                }
                else
                {
                    findViewById(R.id.errorLayout).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_handle_share_content_click, menu);
        return true;
    }

    /**
     * Back always goes to HomeActivity and finishes, rather than returning to whatever launched
     * the link.
     */
    @Override
    public void onBackPressed(){
        Intent in = new Intent(getApplicationContext(),HomeActivity.class);
        startActivity(in);
        finish();
    }
    @Override
    protected void onDestroy(){
        // Flushing sends the queued Mixpanel events before the activity is torn down.
        if (mixpanel != null) {
            mixpanel.flush();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Paired with activityPaused in onPause, this tells the app class each time this screen
        // enters or leaves the foreground.
        FirstMyleApp.activityResumed();
    }

    @Override
    protected void onPause(){
        super.onPause();
        FirstMyleApp.activityPaused();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent();
        // Handles the cancel and follow controls that drawData registers with
        // setOnClickListener(this); only the ids matched here have any effect.
        if(v.getId() == R.id.cancel)
        {
            in = new Intent(getApplicationContext(),HomeActivity.class);
            startActivity(in);
            finish();
        }
        else if(v.getId() == R.id.view)
        {

            try
            {
                // Business, user and neighborhood follows start a timed Mixpanel event here, and
                // the track call of the same name in the request callback ends it with a duration.
                // A group join instead hands off to GroupsActivity with toJoin and does not finish
                // this screen.
                if("BUSINESS".equals(type))
                {
                    mixpanel.timeEvent("Shared Content Business Poke");
                    followBusiness(shared_id);
                }
                else if("USER".equals(type))
                {
                    mixpanel.timeEvent("Shared Content User Poke");
                    followUser(shared_id);
                }
                else if("NEIGHBORHOOD".equals(type))
                {
                    mixpanel.timeEvent("Shared Content Neighborhood Poke");
                    followNeighborhood(shared_id);
                }
                else if("GROUP".equals(type))
                {
                    in = new Intent(getApplicationContext(), GroupsActivity.class);
                    in.putExtra("toJoin", true);
                    in.putExtra("group_id", shared_id);
                    startActivity(in);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }




    /**
     * Fills in the prompt: it registers the click handlers, adds the custom toolbar view, shows
     * the sharer's and shared item's pictures and names, and picks the invite wording by type. It
     * is called only after onCreate has checked the required fields.
     */
    private void drawData() {
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.view).setOnClickListener(this);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setBackgroundColor(Color.parseColor("#4D4D4D"));
        View customActionBarView = LayoutInflater.from(this).inflate(R.layout.create_post_toolbar, null);
        // The inflated toolbar layout supplies back_arrow and post_type, which are looked up
        // below, so addView must come before those findViewById calls.
        toolbar.addView(customActionBarView);

        ImageView back_arrow = (ImageView) findViewById(R.id.back_arrow);
        ImageView user_image = (ImageView)findViewById(R.id.user_image);
        ImageView follow_image = (ImageView)findViewById(R.id.follow_image);

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(),HomeActivity.class);
                startActivity(in);
                finish();
            }
        });

        follow_image.setOnClickListener(this);

        TextView  title = (TextView)findViewById(R.id.post_type);
        title.setText("Follow");

        TextView name = (TextView)findViewById(R.id.name);
        TextView follow_name = (TextView)findViewById(R.id.follow_name);
        text = (TextView)findViewById(R.id.text);


        // A missing sharer image falls back to a placeholder URL with the sharer's name appended
        // as the text parameter; for example, sharer_name "Ana" ends the URL with "&text=Ana".
        if(sharer_image != null && !sharer_image.isEmpty())
            AppUtils.setImageView(sharer_image,user_image,HandleShareContentClick.this);
        else
            AppUtils.setImageView(AppUtils.placeholderImageUrl("200x200/ffa500/fff&text="+sharer_name),user_image,HandleShareContentClick.this);


        if(sharer_name != null)
            AppUtils.setTextView(name,sharer_name);

        if(shared_name != null)
            AppUtils.setTextView(follow_name,shared_name);


        // Same fallback as for the sharer, but it uses shared_name and the rectangular image
        // setter.
        if(shared_image != null && !shared_image.isEmpty())
            AppUtils.setImageRectView(shared_image, follow_image, HandleShareContentClick.this);
        else
            AppUtils.setImageRectView(AppUtils.placeholderImageUrl("200x200/ffa500/fff&text=" + shared_name), follow_image, HandleShareContentClick.this);

        // GROUP sets the title to "Group Invite", the button label to "Join" and the line to
        // "invites you to join"; every other type keeps the "Follow" title and "invites you to
        // follow".
        if(type != null && "GROUP".equals(type))
        {
            AppUtils.setTextView(text," invites you to join ");
            title.setText("Group Invite");
            if(follow_button != null)
                follow_button.setText("Join");

            AppUtils.setTextView(text," invites you to join ");
        }
        else
            AppUtils.setTextView(text," invites you to follow ");

        // for mixpanel
        try{
            // Records a screen view; any error from tracking or from reading super properties is
            // logged and does not stop the screen from drawing.
            mixpanel.track("HandleShareContentClick - onCreate ");
            System.out.println("MIX: "+ mixpanel.getSuperProperties());

        }catch(Exception e){
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }

    }


    /**
     * Sends the follow request and, on success, shows the server's result as a toast. Whether or
     * not isSuccess is true, it then opens BusinessDetailActivity with the id and fromShare and
     * finishes this screen. On failure it only tracks and prints, so the user stays on the prompt
     * and can tap again.
     */
    public void followBusiness(final String id){
        RestClient.getRouteService().followBusiness(1,id,new retrofit.Callback<RetroResponse>() {
            @Override
            public void success(RetroResponse retroResponse, Response response) {
                if (retroResponse.isSuccess()) {
                    ShowToast.setText("Successfully Followed");
                } else {
                    ShowToast.setText(retroResponse.getError());
                }

                // The navigation happens even when the server reports an error, so the toast is
                // the only sign of a failed follow.
                Intent in  = new Intent(getApplicationContext(), BusinessDetailActivity.class);
                in.putExtra("id",id);
                in.putExtra("fromShare",true);
                startActivity(in);
                finish();
                mixpanel.track("Shared Content Business Poke");
            }
            @Override
            public void failure(RetrofitError error) {
                mixpanel.track("Shared Content Business Poke");
                System.out.println(error);
            }
        });
    }


    /**
     * Follows the same pattern as followBusiness but uses the follow route and opens
     * ConsumerDetailActivity.
     */
    public void followUser(final String id){
        RestClient.getRouteService().follow(1,id,new retrofit.Callback<RetroResponse>() {
            @Override
            public void success(RetroResponse retroResponse, Response response) {
                if (retroResponse.isSuccess()) {
                    ShowToast.setText("Successfully Followed");
                } else {
                    ShowToast.setText(retroResponse.getError());
                }

                Intent in  = new Intent(getApplicationContext(), ConsumerDetailActivity.class);
                in.putExtra("id", id);
                in.putExtra("fromShare",true);
                startActivity(in);
                finish();
                mixpanel.track("Shared Content User Poke");
            }
            @Override
            public void failure(RetrofitError error) {
                mixpanel.track("Shared Content User Poke");
                System.out.println(error);
            }
        });
    }


    /**
     * Follows the same pattern as followBusiness but uses the followNeighborhood route and opens
     * NeighborhoodProfilePage.
     */
    public void  followNeighborhood(final String id){
        RestClient.getRouteService().followNeighborhood(1,id, new retrofit.Callback<RetroResponse>() {
            @Override
            public void success(RetroResponse retroResponse, Response response) {
                if (retroResponse.isSuccess()) {
                    ShowToast.setText("Successfully Followed");
                } else {
                   ShowToast.setText(retroResponse.getError());
                }

                Intent in  = new Intent(getApplicationContext(), NeighborhoodProfilePage.class);
                in.putExtra("id", id);
                in.putExtra("fromShare",true);
                startActivity(in);
                finish();
                mixpanel.track("Shared Content Neighborhood Poke");
            }
            @Override
            public void failure(RetrofitError error) {
                mixpanel.track("Shared Content Neighborhood Poke");
                System.out.println(error);
            }
        });
    }

}
