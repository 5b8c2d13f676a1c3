/*
 * Shows and edits the user's profile: name, email, phone, age group, gender and picture. onCreate
 * hides the form, shows a progress dialog and requests the profile; callback_getProfileDetail then
 * reveals the form and calls drawData to fill it and cache the neighbourhood names. The menu item
 * validates the three text fields, caches them and sends updateProfile. Its callback stores the
 * returned image and user id, then either moves on to ProfileLocation on a first run or closes the
 * page. The progress dialog made in onCreate is reused for both requests.
 */
package com.norsavel.firstmyle.consumer.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norsavel.firstmyle.consumer.FirstMyleApp;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.model.ProfileDetail;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle.consumer.utils.SharedPref;
import com.norsavel.firstmyle.consumer.utils.ShowToast;
import com.norsavel.firstmyle.consumer.utils.Utils;
import com.norsavel.firstmyle_lib.model.AuthToken;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import java.util.Random;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProfilePage extends AppCompatActivity {

    /**
     * name, email and mobileNumber stay null until drawData binds them after the profile loads;
     * onOptionsItemSelected tests name for null to tell whether that has happened.
     */
    private FormEditText name;
    private FormEditText email;
    private RelativeLayout profilePicLayout;
    /**
     * Set only by the age spinner's selection listener in drawData, and sent unchanged in
     * updateProfile.
     */
    private String age_group;
    private FormEditText mobileNumber;
    /**
     * One dialog serves both requests: it is shown in onCreate for the load and again before
     * updateProfile, and each callback dismisses it.
     */
    private ProgressDialog progress;
    /**
     * Reply from getProfile; drawData reads every field from it, and the picture click reads its
     * image URL.
     */
    private ProfileDetail profile;
    private Spinner user_dob;
    private ImageView profile_pic;

    /**
     * The gender shown: set through onRadioButtonClicked, by drawData for the loaded gender
     * and by each tap.
     */
    private String gender = "male";
    private RadioButton radioFemale;
    private RadioButton radioMale;
    private ScrollView scrollView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.activity_profile_page);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        myToolbar.setTitleTextColor(Color.WHITE);
        myToolbar.setBackgroundColor(Color.parseColor("#4D4D4D"));

        View toolbar_view = getLayoutInflater().inflate(R.layout
                .detail_page_toolbar,null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        toolbar_view.setLayoutParams(layoutParams);
        // The header view is added before post_type, back_arrow and share_to_other_apps are looked
        // up, because those lookups run against the activity's views afterwards.
        myToolbar.addView(toolbar_view);
        TextView post_type = (TextView) findViewById(R.id.post_type);
        post_type.setText("Profile");

        final ImageView back_arrow = (ImageView) findViewById(R.id.back_arrow);
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageView share_to_other_apps = (ImageView) findViewById(R.id
                .share_to_other_apps);
        share_to_other_apps.setVisibility(View.GONE);


        setSupportActionBar(myToolbar);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // The form stays hidden until the profile arrives; callback_getProfileDetail makes it
        // visible.
        scrollView.setVisibility(View.GONE);
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.show();
        RestClient.getRouteService().getProfile(callback_getProfileDetail);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        //change the title of the icon to next if its useful for geeting started with myle.
        MenuItem item = menu.findItem(R.id.action_preview);
        // The preview item reads "Next" while FIRST_TIME is set and "Close" otherwise, matching
        // the update callback's choice between opening ProfileLocation and finishing.
        if(!LibSharedPref.getBooleanValue("FIRST_TIME"))
        {
            item.setTitle("Close");
        }
        else
        {
            item.setTitle("Next");
        }
        System.out.println("FirstTime "+ LibSharedPref.getBooleanValue("FIRST_TIME"));
        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            // Reloads the cached picture on each resume. On the first resume after onCreate,
            // profile_pic is still null, so setImageView does nothing; a missing IMAGE value gives
            // "", which is skipped as well.
            setImageView(LibSharedPref.getStringValue("IMAGE", ""), profile_pic, this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Paired with FirstMyleApp.activityPaused in onPause.
        FirstMyleApp.activityResumed();
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        FirstMyleApp.activityPaused();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean bool;
        int id = item.getItemId();
        if (id != R.id.action_preview)
        {
            bool = super.onOptionsItemSelected(item);
        }
        else
        {
            try
            {
                // A null name means the profile never loaded and drawData never ran, so there is
                // no form to save.
                if(name == null)
                {
                    ShowToast.setText("Profile could not be loaded. Try again later");
                }
                else if(name.testValidity() &&
                        email.testValidity() && mobileNumber.testValidity() )
                {

                    // Reached only when all three fields pass; the && stops at the first field
                    // that fails. Name and number go to both SharedPref and LibSharedPref, and
                    // email to LibSharedPref only, before the request is sent, so they stay stored
                    // even if the update later fails.
                    SharedPref.setStringValue("NAME",name.getText().toString());
                    System.out.println("Name:"+name.getText().toString());

                    LibSharedPref.setStringValue("NAME",name.getText().toString());
                    LibSharedPref.setStringValue("EMAIL",email.getText().toString());
                    LibSharedPref.setStringValue("NUMBER",mobileNumber.getText().toString());
                    SharedPref.setStringValue("NUMBER",mobileNumber.getText().toString());

                    // Gender comes from the radio state and age_group from the spinner, as last
                    // set by drawData or by the user.
                    ProfileDetail profile_detail = new ProfileDetail();
                    profile_detail.setEmail(email.getText().toString());
                    profile_detail.setName(name.getText().toString());
                    profile_detail.setPhone_no(mobileNumber.getText().toString());
                    profile_detail.setGender(gender);
                    profile_detail.setAge_group(age_group);
                    // Reuses the dialog created in onCreate; callback dismisses it on either
                    // outcome.
                    progress.show();
                    RestClient.getRouteService().updateProfile(profile_detail,callback);
                }
                else
                {
                    ShowToast.setText("Please enter all the details.");
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            bool = true;
        }
        return bool;
    }

    /**
     * Reply to updateProfile. On success with an image URL, Picasso's cache entry for that URL is
     * invalidated and the URL is stored under IMAGE, which onResume loads. A null reply or a false
     * success flag shows a toast and keeps the page open.
     */
    private final Callback<AuthToken> callback = new Callback<AuthToken>()
    {
        @Override
        public void failure(RetrofitError error)
        {
            progress.dismiss();
            ShowToast.setText("Profile Update Failed. Try Again Later");
        }

        @Override
        public void success(AuthToken authToken, Response response)
        {
            progress.dismiss();
            try
            {
                if (authToken != null && authToken.getSuccess())
                {

                    if(authToken != null && authToken.getImage() != null)
                    {
                        Picasso.with(getApplicationContext()).invalidate(authToken.getImage());
                        LibSharedPref.setStringValue("IMAGE",authToken.getImage());
                    }
                    // USER_ID is written even when no image came back.
                    LibSharedPref.setStringValue("USER_ID",authToken.getUser_id());
                    // On a first run the flow moves on to ProfileLocation and this page stays
                    // beneath it; otherwise the page closes.
                    if(LibSharedPref.getBooleanValue("FIRST_TIME"))
                    {
                        Intent intent = new Intent(getApplicationContext(),ProfileLocation.class);
                        startActivity(intent);
                    }
                    else
                    {
                        finish();
                    }
                }
                else
                {
                    ShowToast.setText("Profile update failed, try again later");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };


    /**
     * Gives the checked button the regular font and dark text, and the other the light font and
     * grey text; an unchecked view or any other id changes nothing. drawData calls this once with
     * whichever button it checked, so gender and styling match the loaded profile.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.male:
                if (checked)
                {
                    gender = "male";
                    FontStyleHelper.setFont(this,radioFemale,
                            "roboto_light");
                    FontStyleHelper.setFont(this,radioMale,
                            "roboto");
                    radioMale.setTextColor(Color.parseColor("#4d4d4d"));
                    radioFemale.setTextColor(Color.parseColor("#bcbec0"));
                }

                break;
            case R.id.female:
                if (checked)
                {
                    gender = "female";
                    FontStyleHelper.setFont(this,radioFemale,
                            "roboto");
                    FontStyleHelper.setFont(this,radioMale,
                            "roboto_light");
                    radioFemale.setTextColor(Color.parseColor("#4d4d4d"));
                    radioMale.setTextColor(Color.parseColor("#bcbec0"));
                }
                break;
        }
    }

    /**
     * On failure the dialog closes, the form stays hidden and the user is told.
     */
    private final Callback<ProfileDetail> callback_getProfileDetail = new Callback<ProfileDetail>() {
        @Override
        public void failure(RetrofitError error) {
            error.printStackTrace();
            System.out.println("callback failed");
            progress.dismiss();
            ShowToast.setText("Profile could not be loaded. Try again later");
        }

        @Override
        public void success(final ProfileDetail data, Response response) {
            // Stores the reply and shows the form before drawData runs; drawData's errors are
            // caught so the dialog below is still dismissed.
            profile = data;
            ProfilePage.this.scrollView.setVisibility(View.VISIBLE);
            try
            {
                drawData();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            progress.dismiss();

        }
    };

    public void drawData()
    {
        try
        {
            // Each neighbourhood write has its own try, so a failure in one does not stop the
            // next; the names go under the same "office", "home" and "custom" keys that
            // ProfileMapWithInterest writes.
            if(profile.getWork_nb() != null && profile.getWork_nb().getNeighborhood() != null)
                LibSharedPref.setStringValue("office",profile.getWork_nb().getNeighborhood().getName());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            if(profile.getStay_nb() != null && profile.getStay_nb().getNeighborhood() != null)
                LibSharedPref.setStringValue("home",profile.getStay_nb().getNeighborhood().getName());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            if(profile.getOther_nb() != null && profile.getOther_nb().getNeighborhood() != null)
                LibSharedPref.setStringValue("custom", profile.getOther_nb().getNeighborhood().getName());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        radioFemale = (RadioButton) findViewById(R.id.female);
        radioMale = (RadioButton) findViewById(R.id.male);

        user_dob = (Spinner)findViewById(R.id.user_dob);
        name = (FormEditText) findViewById(R.id.name);
        email = (FormEditText) findViewById(R.id.email);
        mobileNumber = (FormEditText)findViewById(R.id.mobileNumber);
        profile_pic = (ImageView) findViewById(R.id.profile_pic);
        profilePicLayout = (RelativeLayout) findViewById(R.id.profilePicLayout);
        // Age choices come from the age_group_array resource, and the profile's age group is later
        // selected by its position in this adapter.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.age_group_array, R.layout.profile_userdob_spinner_item);
       

        user_dob.setAdapter(adapter);
        // Male is checked only as a starting state; the gender check below overrides it.
        radioMale.setChecked(true);
        radioMale.setTextColor(Color.parseColor("#4d4d4d"));
        radioFemale.setTextColor(Color.parseColor("#bcbec0"));

        Utils.ValidateTextView(name,profile.getName());
        Utils.ValidateTextView(mobileNumber,profile.getPhone_no());
        Utils.ValidateTextView(email,profile.getEmail());
        
        user_dob.setSelection(adapter.getPosition(profile.getAge_group()));
        try
        {
            setImageView(profile.getImage(), profile_pic, this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Any gender other than "male", null included, checks female.
        if("male".equals(profile.getGender()))
            radioMale.setChecked(true);
        else
            radioFemale.setChecked(true);
        onRadioButtonClicked(radioMale.isChecked() ? radioMale : radioFemale);


        user_dob.setOnItemSelectedListener
                (new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int pos, long id) {
                        // Spinner item selected
                        age_group = parent.getItemAtPosition(pos).toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        // Opens the picture viewer only when the loaded profile has an image URL, passing that URL
        // as "pic_url".
        profilePicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(profile != null && profile.getImage()!= null) {
                    Intent intent = new Intent(ProfilePage.this, ProfilePicActivity.class);
                    intent.putExtra("pic_url", profile.getImage());
                    startActivity(intent);
                }
            }
        });
    }



    /**
     * A null view or a null or empty URL does nothing, and any exception during loading is only
     * logged.
     */
    public void setImageView(String user_image_url, ImageView user_image, Context context){
        try{
            if(user_image != null) {
                if (user_image_url != null && !user_image_url.isEmpty()) {
                    Random rand = new Random();
                    // A random value from 0 to 9999 is appended as a query, so "pic.jpg" might
                    // become "pic.jpg?a=4821" and each call requests a different URL.
                    String url = user_image_url+"?a="+rand.nextInt(10000);
                    // Memory and network caching are both off, so every call fetches a fresh copy
                    // and shows the placeholder until it arrives.
                    Picasso.with(context).load(url)
                            .noFade()
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .placeholder(R.drawable.image_placeholder)
                            .fit()
                            .centerCrop()
                            .into(profile_pic);
                }
            }
        }
        catch(Exception ex)
        {
            Log.d("image", "error");
        }
    }
}
