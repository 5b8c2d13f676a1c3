/*
 * Lets the user view and edit their profile: name, phone, email, age group, gender, picture, and
 * home and office locations. onCreate shows a loading dialog and requests the profile
 * asynchronously. callback_getProfileDetail stores the result in profile and calls drawData, which
 * binds the views, wires their listeners and fills them in. Location picks come back through
 * onLocationSelected and picture crops through onCropClick; both write shared fields that the save
 * action later packs into a ProfileDetail for updateProfile. The form views are assigned only in
 * drawData, so saving depends on the profile having loaded first.
 */
package com.norsavel.firstmyle.consumer.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.IconTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.andreabaccega.widget.FormEditText;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norsavel.firstmyle.consumer.Config;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;
import com.norsavel.firstmyle.consumer.model.FmLocation;
import com.norsavel.firstmyle.consumer.model.ProfileDetail;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle.consumer.rest.service.RouteService;
import com.norsavel.firstmyle.consumer.utils.SharedPref;
import com.norsavel.firstmyle.consumer.utils.ShowToast;
import com.norsavel.firstmyle.consumer.utils.Utils;
import com.norsavel.firstmyle_lib.designUtils.ImagePickAndCropFragment;
import com.norsavel.firstmyle_lib.model.AuthToken;
import com.norsavel.firstmyle_lib.placecomplete.LocationSelectFragment;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import java.util.Random;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

 /****
  *
  * Activity where the user edits their profile: name, contact details, age group,
  * gender, picture and home/office locations.
  */


public class ProfileEntryPage extends AppCompatActivity implements View.OnClickListener, LocationSelectFragment.OnlistSelectedListener, ImagePickAndCropFragment.OnImageCropFragment {


    /**
     * Toggle icons that choose whether the home or the office location row is active; the active
     * one is drawn orange by onClick.
     */
    private IconTextView icon_home, icon_office;

    private FormEditText user_name, user_phone, user_email;

    private Spinner user_dob;

    private LinearLayout home, office;

    private RadioButton radioFemale, radioMale;

    private RadioGroup radioGroup;

    private ImageView user_image;

    private TextView select_location, select_location1;

    private FrameLayout frame_container;

    /**
     * 0 selects home and 1 selects office. It indexes atLocation, is passed to
     * LocationSelectFragment, and decides which location onLocationSelected fills.
     */
    private int button_id = 0;

    /**
     * Label text for home [0] and office [1], kept so onClick can restore a row's text when the
     * user switches between the two rows.
     */
    private String[] atLocation = {"Select Location", "Select Location"};

    /**
     * Starts as "male" and is changed only by onRadioButtonClicked; the string is sent unchanged
     * in the save request.
     */
    private String gender = "male";

    private Uri fileUri;

    private String imgPath = null;

    /**
     * Encoded picture from the crop fragment. While it stays empty, the save request carries no
     * image.
     */
    private String user_image_string = "";

    private LocationSelectFragment loc_fragment;

    /**
     * Server copy of the profile; drawData reads every initial value from it.
     */
    private ProfileDetail profile;

    private LinearLayout main_layout;

    /**
     * One dialog serves both the load and the save request, and each callback dismisses it.
     */
    private ProgressDialog progress;

    private RouteService restClient;

    /**
     * Stays null until the loaded profile has a home neighborhood or the user picks one. Saving is
     * refused while it is null.
     */
    private FmLocation homeLocation;
    /**
     * Optional; it may still be null when the profile is sent.
     */
    private FmLocation officeLocation;
    private ProgressBar progress_bar;
    /**
     * Set only by the age spinner's selection listener, so it is null until the spinner reports a
     * selection.
     */
    private String age_group;
    /**
     * Each timeEvent call starts a timer that the later track call with the same event name
     * closes.
     */
    MixpanelAPI mixpanel;
    private static int RESULT_LOAD_IMG = 1;
    private static int RESULT_CAPTURE_IMAGE = 2;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_preview is handled here, and it acts as the save action; every other item
        // falls through to the default handling.
        boolean returnVal = true;
        int id = item.getItemId();
        if (id == R.id.action_preview) {
            try {
                // A home location is required before the profile can be saved
                if (user_phone.testValidity() && user_name.testValidity() && user_email.testValidity() && homeLocation != null) {

                    // The name is written to both preference stores, while email goes only to
                    // LibSharedPref and the number goes to both. Because && short-circuits, an
                    // invalid phone stops the check there, so the name and email fields are not
                    // tested.
                    SharedPref.setStringValue("NAME", user_name.getText().toString());
                    System.out.println("Name:" + user_name.getText().toString());

                    LibSharedPref.setStringValue("NAME", user_name.getText().toString());
                    LibSharedPref.setStringValue("EMAIL", user_email.getText().toString());
                    LibSharedPref.setStringValue("NUMBER", user_phone.getText().toString());

                    SharedPref.setStringValue("NUMBER", user_phone.getText().toString());
                    ProfileDetail profile_detail = new ProfileDetail();
                    profile_detail.setEmail(user_email.getText().toString());
                    profile_detail.setName(user_name.getText().toString());
                    profile_detail.setPhone_no(user_phone.getText().toString());
                    profile_detail.setGender(gender);
                    profile_detail.setAge_group(age_group);

                    // The image is set only after a crop produced a string; otherwise the request
                    // leaves that property unset.
                    if (user_image_string != null && ! user_image_string.isEmpty())
                        profile_detail.setImage(user_image_string);

                    profile_detail.setHomeLocation(homeLocation);
                    profile_detail.setOfficeLocation(officeLocation);
                    // The dialog stays up until callback reports success or failure.
                    progress.show();
                    // Starts the timer that callback closes by tracking "Profile Update".
                    mixpanel.timeEvent("Profile Update");

                    // The request is asynchronous; navigation and error messages happen in
                    // callback.
                    RestClient.getRouteService().updateProfile(profile_detail, callback);

                }else if(homeLocation == null){
                    // Reached when the three fields are valid but no home location exists, or when
                    // any field is invalid and home is also missing.
                    ShowToast.setText("Home location can't be blank.");
                }

            } catch (Exception e) {
                // Any exception while validating or building the request is printed, and the menu
                // event is still reported as handled.
                e.printStackTrace();
            }


        } else {
            returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }

     /****
      *
      * @param savedInstanceState
      * sets up the toolbar and loading dialog, then requests the profile from the server
      */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dark gray background applied to the toolbar below.
        int color = Color.parseColor("#4D4D4D");
        setContentView(R.layout.profile_entry_layout);

        mixpanel = MixpanelAPI.getInstance(this.getApplicationContext(), "YOUR_MIXPANEL_TOKEN");

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(0xFFFFFFFF);
        toolbar.setBackgroundColor(color);

        // The custom title bar is added inside the toolbar before the toolbar becomes the support
        // action bar.
        View customActionBarView = getLayoutInflater().inflate(R.layout.detail_page_toolbar,null);
        customActionBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        toolbar.addView(customActionBarView);

        TextView post_type = (TextView) findViewById(R.id.post_type);
        post_type.setText("FirstMyle");

        ImageView back_arrow = (ImageView) findViewById(R.id.back_arrow);
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView share_page_button = (ImageView) findViewById(R.id.share_to_other_apps);
        // The share button from the shared toolbar layout has no use on this page, so it is
        // removed from the layout.
        share_page_button.setVisibility(View.GONE);
        setSupportActionBar(toolbar);

        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        // The dialog is shown before the request and is dismissed by either branch of
        // callback_getProfileDetail.
        progress.show();

        // This layout is made visible only after a successful load.
        main_layout = (LinearLayout) findViewById(R.id.main_layout);
        /********
         * fetching the profile from the server and filling it into the view
         */
        mixpanel.timeEvent("ProfileEntryPage GetProfileData RemoteCall");
        // The form is filled later, from the callback, once the response arrives.
        RestClient.getRouteService().getProfile(callback_getProfileDetail);
    }

    @Override
    protected void onDestroy() {


        if (mixpanel != null) {
            // Sends any queued analytics events before the activity goes away.
            mixpanel.flush();
        }

        super.onDestroy();
    }

    private final Callback<AuthToken> callback = new Callback<AuthToken>() {
        @Override
        public void success(AuthToken o, Response response) {




            // The dialog is dismissed first, so it closes on every branch below.
            progress.dismiss();
            try {
                if (o != null && o.getSuccess()) {

                    if (o != null && o.getImage() != null) {
                        // Drops Picasso's cached bitmap for this URL, so the next load of the
                        // picture downloads it again.
                        Picasso.with(getApplicationContext()).invalidate(o.getImage());
                        LibSharedPref.setStringValue("IMAGE", o.getImage());
                    }

                    LibSharedPref.setStringValue("USER_ID",o.getUser_id());
                    try {
                        mixpanel.track("Profile Update");
                        System.out.println("MIX: " + mixpanel.getSuperProperties());
                    } catch (Exception e) {
                        Log.e("MYAPP", "Unable to add properties to JSONObject", e);
                    }
                    // Opens the home screen and finishes this activity, so Back does not return to
                    // the form.
                    startActivity(new Intent(ProfileEntryPage.this, HomeActivity.class));
                    finish();
                } else {
                    ShowToast.setText("Profile update failed, try again later");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception while handling a successful reply still leads to the home screen.
                startActivity(new Intent(ProfileEntryPage.this, HomeActivity.class));
                finish();
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            progress.dismiss();
            ShowToast.setText("Profile Update Failed. Try Again Later");
            // Tracks the same event name as a success, which closes the timer started before the
            // request.
            mixpanel.track("Profile Update");
        }
    };


    private final Callback<ProfileDetail> callback_getProfileDetail = new Callback<ProfileDetail>() {
        @Override
        public void success(ProfileDetail data, Response response) {

            // profile must be assigned before drawData runs, because drawData reads every value
            // from it.
            profile = data;
            drawData();


            // The form becomes visible only here, after drawData has filled it.
            main_layout.setVisibility(View.VISIBLE);
            progress.dismiss();

            mixpanel.track("ProfileEntryPage GetProfileData RemoteCall");
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // On failure the form is not filled and is not made visible here; only an error
            // message is shown.
            retrofitError.printStackTrace();
            System.out.println("callback failed");
            progress.dismiss();
            ShowToast.setText("Unable to load profile. Try Again Later");


            mixpanel.track("ProfileEntryPage GetProfileData RemoteCall");
        }
    };

    public void drawData() {

        // The views are looked up here rather than in onCreate, so they stay null until a profile
        // loads.
        user_name = (FormEditText) findViewById(R.id.user_name);
        user_phone = (FormEditText) findViewById(R.id.user_phone);
        user_email = (FormEditText) findViewById(R.id.user_email);
        user_dob = (Spinner) findViewById(R.id.user_dob);
        // Spinner entries come from the age_group_array resource.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.age_group_array, R.layout.profile_userdob_spinner_item);
        user_dob.setAdapter(adapter);

        if (profile.getAge_group() != null) {
            // ArrayAdapter.getPosition returns -1 when the saved age group is not among the
            // entries.
            int spinnerPosition = adapter.getPosition(profile.getAge_group());
            user_dob.setSelection(spinnerPosition);
        }


        // Returning false lets the spinner still open after the keyboard is hidden.
        user_dob.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                hideSoftKeyboard (user_dob);
                return false;
            }
        });

        user_dob.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The only place age_group is assigned; the save request sends whatever entry is
                // selected last.
                age_group = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        user_image = (ImageView) findViewById(R.id.user_image);
        icon_home = (IconTextView) findViewById(R.id.icon_home);
        icon_office = (IconTextView) findViewById(R.id.icon_office);
        select_location = (TextView) findViewById(R.id.select_location);
        select_location1 = (TextView) findViewById(R.id.select_location1);
        frame_container = (FrameLayout) findViewById(R.id.frame_container);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        radioGroup.setVisibility(View.VISIBLE);
        radioMale = (RadioButton) findViewById(R.id.male);
        radioFemale = (RadioButton) findViewById(R.id.female);

        icon_home.setOnClickListener(this);
        icon_office.setOnClickListener(this);

        // Default male styling, which the gender check below replaces with the loaded value.
        radioMale.setChecked(true);
        radioMale.setTextColor(Color.parseColor("#4d4d4d"));
        radioFemale.setTextColor(Color.parseColor("#bcbec0"));
        FontStyleHelper.setFont(this, radioFemale, "roboto_light");
        FontStyleHelper.setFont(this, radioMale, "roboto");
        FontStyleHelper.setFont(this, findViewById(R.id.text), "roboto");
        // These touch listeners hide the keyboard and return false, so the radio buttons still
        // toggle normally.
        radioFemale.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                hideSoftKeyboard (radioFemale);
                return false;
            }
        });

        radioMale.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                hideSoftKeyboard (radioMale);
                return false;
            }
        });

        home = (LinearLayout) findViewById(R.id.home);
        office = (LinearLayout) findViewById(R.id.office);
        // Tapping either location row only hides the keyboard.
        home.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {
                        hideSoftKeyboard(home);
                    }
                });

        office.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideSoftKeyboard(office);

            }
        });

        // Opens the place picker for the row chosen by button_id. The picker replaces the contents
        // of frame_container without being added to the back stack, so onBackPressed closes it by
        // hiding that container.
        select_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle bund = new Bundle();
                bund.putInt("button_id", button_id);
                loc_fragment = new LocationSelectFragment();
                loc_fragment.setArguments(bund);
                loc_fragment.setCalledFrom("Consumer");
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.frame_container, loc_fragment).commit();

                if (getSupportActionBar() != null)
                    getSupportActionBar().hide();

                // Finally show the hidden frame layout where we are replacing the layout
                frame_container.setVisibility(View.VISIBLE);

            }
        });

        // Same picker flow for the office label; button_id tells the picker and onLocationSelected
        // which row is being filled.
        select_location1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle bund = new Bundle();
                bund.putInt("button_id", button_id);
                loc_fragment = new LocationSelectFragment();
                loc_fragment.setArguments(bund);
                loc_fragment.setCalledFrom("Consumer");
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.frame_container, loc_fragment).commit();

                if (getSupportActionBar() != null)
                    getSupportActionBar().hide();

                // Finally show the hidden frame layout where we are replacing the layout
                frame_container.setVisibility(View.VISIBLE);

            }
        });

        // Tapping the picture offers gallery or camera through showFilterPopup1.
        user_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showFilterPopup1(v);
            }
        });


        // Fills the three text fields from the loaded profile.
        Utils.ValidateTextView(user_name, profile.getName());
        Utils.ValidateTextView(user_phone, profile.getPhone_no());
        Utils.ValidateTextView(user_email, profile.getEmail());
        user_dob.setSelection(adapter.getPosition(profile.getAge_group()));
        try {
            // Loads the stored picture; a failure here leaves the placeholder and the rest of the
            // form still fills.
            setImageView(profile.getImage(), user_image, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any gender other than exactly "male", null included, selects female.
        // onRadioButtonClicked is called directly because setChecked does not call it, and this
        // keeps gender and the styling in step with the buttons.
        if ("male".equals(profile.getGender())) {
            radioMale.setChecked(true);
            onRadioButtonClicked(radioMale);
        } else {
            radioFemale.setChecked(true);
            onRadioButtonClicked(radioFemale);
        }

        String temp = "";
        try{
            // Any exception while reading the nested home neighborhood is printed and leaves the
            // home row showing its prompt.
            if(profile.getStay_nb().getNeighborhood()!=null)
                temp = profile.getStay_nb().getNeighborhood().getName();
        if (temp != null && !temp.isEmpty()) {
            atLocation[0] = temp;
            select_location.setText(temp);

            // The loaded home keeps its server id and index 0, so saving without a new pick sends
            // the same home back.
            homeLocation = new FmLocation(temp, profile.getStay_nb().getNeighborhood().getId(), 0,
                    profile.getStay_nb().getNeighborhood().getPlace_id());

            select_location.setTextColor(Color.parseColor("#FF9800"));

        }}
        catch(Exception e)
        {
            e.printStackTrace();
        }
        try{
        // The office works the same way with index 1; a missing work neighborhood leaves
        // officeLocation null.
        temp = "";
        if(profile.getWork_nb()!=null)
            temp = profile.getWork_nb().getNeighborhood().getName();
        if (temp != null && !temp.isEmpty()) {
            atLocation[1] = temp;
            select_location1.setText(temp);
            officeLocation = new FmLocation(temp, profile.getWork_nb().getNeighborhood().getId(), 1,
                    profile.getWork_nb().getNeighborhood().getPlace_id());

            select_location1.setTextColor(Color.parseColor("#FF9800"));
        }}catch(Exception e){
            e.printStackTrace();
        }

        try {
            // A tracking failure is only logged and does not affect the form.
            mixpanel.track("ProfileEntryPage onCreate");
            System.out.println("MIX: " + mixpanel.getSuperProperties());
        } catch (Exception e) {
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }

    }

    /****
     *
     * @param name
     * @param place_id
     * Used to get the selected location from the list and and view it on the screen
    */

    @Override
    public void onLocationSelected(String name, String place_id) {
        // The action bar was hidden when the picker opened, so it is restored on every return.
        if (getSupportActionBar() != null)
            getSupportActionBar().show();
        try {
            mixpanel.track("ProfileEntryPage onLocationUpdate", Config.props);
            System.out.println("MIX: " + Config.props);
        } catch (Exception e) {
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }
        // An empty place_id stores nothing and leaves the picker container visible.
        if (!place_id.isEmpty()) {
            frame_container.setVisibility(View.GONE);
            if (button_id == 0) {
                // For example, with button_id 1 a pick named "X" fills atLocation[1], the office
                // label and officeLocation, and the home values stay unchanged.
                atLocation[button_id] = name;
                select_location.setText(name);
                select_location.setTextColor(Color.parseColor("#FF9800"));
                // A newly picked location has a null id, unlike the loaded ones, and carries only
                // the place_id and its row index.
                homeLocation = new FmLocation(name, null, button_id, place_id);
            } else {
                atLocation[button_id] = name;
                select_location1.setText(name);
                select_location1.setTextColor(Color.parseColor("#FF9800"));
                officeLocation = new FmLocation(name, null, button_id, place_id);
            }
        }
    }

     /****
      *
      * hides the location or image picker if it is showing, otherwise finishes the activity
      */

    @Override
    public void onBackPressed() {
        // The action bar is shown on every Back press, because either picker may have hidden it.
        if (getSupportActionBar() != null)
            getSupportActionBar().show();
        // Back first closes an open location or image picker and only finishes the activity when
        // no picker is showing.
        FrameLayout crop_container = (FrameLayout) findViewById(R.id.frame_crop_container);
        if (frame_container != null && frame_container.getVisibility() == View.VISIBLE)
            frame_container.setVisibility(View.GONE);
        else if (crop_container != null && crop_container.getVisibility() == View.VISIBLE) {
            // The crop fragments were added to the back stack, so this pop removes them; the
            // location picker was not, which is why it is only hidden.
            getSupportFragmentManager().popBackStack();
            crop_container.setVisibility(View.INVISIBLE);
        } else {
            finish();
        }
    }

     /****
      *
      * @param v
      * used to identify whether the view is for home or office in the location
      */

    @Override
    public void onClick(View v) {
        // Both icons are reset to gray first, so only the tapped one ends up highlighted.
        icon_home.setTextColor(Color.LTGRAY);
        icon_office.setTextColor(Color.LTGRAY);
        if (v.getId() == R.id.icon_home) {
            icon_home.setTextColor(0xFFff9800);
            // For example, after picking home "X", tapping the office icon sets button_id to 1 and
            // shows atLocation[1]; tapping home again shows "X".
            button_id = 0;
            select_location.setVisibility(View.VISIBLE);
            select_location1.setVisibility(View.GONE);
            hideSoftKeyboard(icon_home);
        } else if (v.getId() == R.id.icon_office) {
            icon_office.setTextColor(0xFFff9800);
            button_id = 1;
            select_location1.setVisibility(View.VISIBLE);
            select_location.setVisibility(View.GONE);
            hideSoftKeyboard(icon_office);
        }

        // A click from any other view keeps the previous button_id and just refreshes that row's
        // label.
        if(button_id == 0){
            select_location.setText(atLocation[button_id]);
        }else {
            select_location1.setText(atLocation[button_id]);
        }

    }

    /****
     *
     * @param view
     * function is used to identify whether the gender is male or female
     */

    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            // Each case acts only while its button is checked, which sets gender and makes the
            // chosen option bold and dark.
            case R.id.male:
                if (checked) {
                    gender = "male";
                    FontStyleHelper.setFont(this, radioFemale, "roboto_light");
                    FontStyleHelper.setFont(this, radioMale, "roboto");
                    radioMale.setTextColor(Color.parseColor("#4d4d4d"));
                    radioFemale.setTextColor(Color.parseColor("#bcbec0"));
                }
                break;
            case R.id.female:
                if (checked) {
                    gender = "female";
                    FontStyleHelper.setFont(this, radioFemale, "roboto");
                    FontStyleHelper.setFont(this, radioMale, "roboto_light");
                    radioFemale.setTextColor(Color.parseColor("#4d4d4d"));
                    radioMale.setTextColor(Color.parseColor("#bcbec0"));
                }
                break;
        }
    }

    public void hideSoftKeyboard(View v) {
        // The window token of the given view identifies which window's keyboard to hide.
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void setImageView(String url, ImageView image, Context context) {
        try {
            // A null or empty URL, or a null view, leaves the view as it is.
            if (image != null && url != null && !url.isEmpty()) {

                // Random query parameter forces a fresh download of the image
                Random random = new Random();
                // The random query parameter gives the URL a new cache key, for example
                // "pic.jpg?a=4821". Together with skipping both the memory and the network cache,
                // this makes Picasso fetch a fresh copy.
                String s = url + "?a=" + random.nextInt(10000);

                Picasso.with(context).load(s).noFade().memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.image_placeholder).fit()
                        .centerCrop().into(image);
            }

        } catch (Exception e) {
            // Load errors are only logged, so the caller continues normally.
            Log.d("image", "error");
        }

    }


    private void showFilterPopup1(View v)
    {
        // The popup offers gallery and camera items from popup_gallery_camera, anchored to the
        // tapped picture.
        PopupMenu popup = new PopupMenu(this,v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_gallery_camera, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            public boolean onMenuItemClick(MenuItem item)
            {
                final FrameLayout fragment_container_gallery;
                final FrameLayout fragment_container_camera;
                switch (item.getItemId())
                {
                    // The gallery picker opens in frame_crop_container with a 400 by 270 ratio. It
                    // is added to the back stack as "frag_gallery" so Back can pop it, and the
                    // action bar is hidden while it shows.
                    case R.id.gallery:
                            fragment_container_gallery = (FrameLayout) findViewById(R.id.frame_crop_container);
                            ImagePickAndCropFragment frag = new ImagePickAndCropFragment();
                            frag.setIntentType(ImagePickAndCropFragment.GALLERY_FLAG);
                            frag.setHandlerColor(ImagePickAndCropFragment.BUSINESS_COLOR);
                            frag.setratio(400,270);
                            frag.setCenterCrop(1);
                            getSupportFragmentManager().beginTransaction().replace(R.id.frame_crop_container,frag).addToBackStack("frag_gallery").commit();
                            fragment_container_gallery.setVisibility(View.VISIBLE);
                            if(getSupportActionBar() != null)
                                getSupportActionBar().hide();
                        return true;

                    // The camera branch mirrors the gallery one, differing only in the intent type
                    // and the back stack name "frag_camera".
                    case R.id.camera:
                            fragment_container_camera = (FrameLayout) findViewById(R.id.frame_crop_container);
                            ImagePickAndCropFragment cameraFrag = new ImagePickAndCropFragment();
                            cameraFrag.setIntentType(ImagePickAndCropFragment.CAMERA_FLAG);
                            cameraFrag.setHandlerColor(ImagePickAndCropFragment.BUSINESS_COLOR);
                            cameraFrag.setratio(400,270);
                            cameraFrag.setCenterCrop(1);
                            getSupportFragmentManager().beginTransaction().replace(R.id.frame_crop_container,cameraFrag).addToBackStack("frag_camera").commit();
                            fragment_container_camera.setVisibility(View.VISIBLE);
                            if(getSupportActionBar() != null)
                                getSupportActionBar().hide();
                        return true;
                    default:
                        // Items not handled here report false, so the popup does not treat them as
                        // handled.
                        return false;
                }
            }
        });

        popup.show();
    }

    @Override
    public void onCropClick(Bitmap croppedImage, String imageString) {
        // Restores the action bar that was hidden when the picker opened.
        if(getSupportActionBar() != null)
            getSupportActionBar().show();

        System.out.println("Image :" + imageString);
        try{
            // Both the preview bitmap and the encoded string are kept; only the string is sent
            // when the profile is saved.
            user_image.setImageBitmap(croppedImage);
            user_image_string = imageString;
        }catch (Exception e){
            System.out.println("Error :" + e);
        }
        FrameLayout fragment_crop_container = (FrameLayout) findViewById(R.id.frame_crop_container);
        // The container is made invisible rather than popped, so the next Back press no longer
        // sees it as visible and finishes the activity.
        fragment_crop_container.setVisibility(View.INVISIBLE);
        mixpanel.track("ProfileEntryPage ProfilePic Updated");
    }

    @Override
    public void onNothingSelected() {
        if(getSupportActionBar() != null)
            getSupportActionBar().show();
        FrameLayout fragment_crop_container = (FrameLayout) findViewById(R.id.frame_crop_container);
        fragment_crop_container.setVisibility(View.INVISIBLE);
        Toast.makeText(this,"You haven't picked anything",Toast.LENGTH_SHORT).show();
        mixpanel.track("ProfileEntryPage ProfilePic Not Changed");
    }

    @Override
    public void onfileisgreater2MB() {
        if(getSupportActionBar() != null)
            getSupportActionBar().show();
        FrameLayout fragment_crop_container = (FrameLayout) findViewById(R.id.frame_crop_container);
        fragment_crop_container.setVisibility(View.INVISIBLE);
        Toast.makeText(this,"Image should not be greater than 2MB",Toast.LENGTH_SHORT).show();
        mixpanel.track("ProfileEntryPage ImageSize > 2MB");
    }
}
