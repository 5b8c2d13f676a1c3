/*
 * Shows and saves the signed-in user's profile: name, email, phone, age group, gender, picture and
 * home location. onCreate hides the form, shows a progress dialog and requests the profile; the
 * reply's callback runs drawData, which binds the views, fills them and wires their listeners.
 * Tapping the location field swaps the form for a map picker fragment in R.id.container, and
 * onLocationSelected swaps back with the chosen place. Save validates the fields, sends the
 * update, and the update callback stores the returned values in preferences and moves on to the
 * next screen.
 */
package com.norsavel.firstmyle.consumer.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;
import com.norsavel.firstmyle.consumer.model.FmLocation;
import com.norsavel.firstmyle.consumer.model.ProfileDetail;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle.consumer.utils.SharedPref;
import com.norsavel.firstmyle.consumer.utils.ShowToast;
import com.norsavel.firstmyle.consumer.utils.Utils;
import com.norsavel.firstmyle_lib.model.AuthToken;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import java.util.Random;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SignUpProfilePage extends AppCompatActivity implements SelectLocationMapsFragment.OnlistSelectedListener {
    private Menu menu;
    private FormEditText mobileNumber, setLocation, email, name;
    private Spinner user_dob;
    private FragmentManager fragmentManager;
    private SelectLocationMapsFragment loc_fragment;
    private RadioButton radioFemale;
    private RadioButton radioMale;
    private ProgressDialog progress;
    private ImageView profile_pic;
    /**
     * Only changes when onRadioButtonClicked sees a checked button; drawData calls it once, so the
     * loaded profile's gender replaces this default.
     */
    private String gender = "male";
    private String age_group;
    private ProfileDetail profile;
    private Context context;
    private RelativeLayout profilePicLayout;
    /**
     * Null until drawData takes the stay neighbourhood from the profile or onLocationSelected
     * builds one; Save is refused while it is null.
     */
    private FmLocation homeLocation;
    private ScrollView scrollView;
    /**
     * Handles the reply to the profile update sent from the Save menu action, which showed the
     * progress dialog that both branches dismiss.
     */
    private final retrofit.Callback<com.norsavel.firstmyle_lib.model.AuthToken> callback = new retrofit.Callback<AuthToken>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            progress.dismiss();
            ShowToast.setText("Profile Update Failed. Try Again Later");
        }

        @Override
        public void success(AuthToken authToken, Response response) {
            progress.dismiss();
            try {
                // A reply with getSuccess() false is treated like a failure and only shows a
                // toast.
                if (authToken != null && authToken.getSuccess()) {
                    if (authToken != null && authToken.getImage() != null) {
                        // Drops Picasso's cached copy for the returned image URL before storing
                        // it, so later loads of that URL fetch it again.
                        Picasso.with(getApplicationContext()).invalidate(authToken.getImage());
                        LibSharedPref.setStringValue("IMAGE", authToken.getImage());
                    }
                    LibSharedPref.setStringValue("USER_ID", authToken.getUser_id());
                     LibSharedPref.setStringValue("home", homeLocation.getName());

                    // The firstTime preference picks the next screen: on a first run the interest
                    // topics screen opens on top of this one; otherwise HomeActivity starts as a
                    // new task that clears the back stack, and this screen finishes.
                    if (LibSharedPref.getBooleanValue("firstTime")) {
                        Intent intent = new Intent(getApplicationContext(), InterestFollowTopicsActivity.class);
                        intent.putExtra("fromProfile", true);
                        intent.putExtra("fromDrawerInterest", false);
                        startActivity(intent);
                    } else {
                        Intent in = new Intent(getApplicationContext(), HomeActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(in);
                        finish();
                    }
                } else {
                    ShowToast.setText("Profile update failed, try again later");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Handles the profile fetched in onCreate, stores it in profile and fills the form through
     * drawData.
     */
    private final retrofit.Callback<ProfileDetail> callback_getProfileDetail = new retrofit.Callback<ProfileDetail>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            retrofitError.printStackTrace();
            ShowToast.setText("Callback failed,please try later");
            progress.dismiss();
        }

        @Override
        public void success(ProfileDetail data, Response response) {
            profile = data;
            // The form is shown before drawData fills it; if drawData throws, the form is hidden
            // again so a half-filled profile is never left on screen.
            scrollView.setVisibility(View.VISIBLE);
            try {
                drawData();
            } catch (Exception e) {
                e.printStackTrace();
                scrollView.setVisibility(View.GONE);
                ShowToast.setText("Profile could not be loaded, please try later");
            }
            progress.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_profile_page);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setBackgroundColor(Color.parseColor("#4D4D4D"));

        // The custom view fills the toolbar's width and supplies the title text, back arrow and
        // share icon used below.
        View customActionBarView = null;
        LayoutInflater inflater = getLayoutInflater();
        customActionBarView = inflater.inflate(R.layout.detail_page_toolbar, null);
        customActionBarView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        toolbar.addView(customActionBarView);

        TextView mtitle = (TextView) findViewById(R.id.post_type);
        mtitle.setText("Profile");
        final ImageView back_arrow = (ImageView) findViewById(R.id.back_arrow);
        back_arrow.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A visible container means the location picker is open, so back closes
                        // the picker and shows the form again instead of leaving the screen.
                        if (findViewById(R.id.container).getVisibility() == View.VISIBLE) {
                            scrollView.setVisibility(View.VISIBLE);
                            findViewById(R.id.container).setVisibility(View.GONE);
                        } else {
                            finish();
                        }
                    }
                }
        );
        final ImageView share_to_other_apps = (ImageView) findViewById(R.id.share_to_other_apps);
        share_to_other_apps.setVisibility(View.GONE);
        setSupportActionBar(toolbar);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // The form stays hidden until the profile reply arrives, and the dialog covers the wait.
        scrollView.setVisibility(View.GONE);
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.show();

        // Kept so onLocationSelected can hide the soft keyboard with this activity as the context.
        context = this;

        RestClient.getRouteService().getProfile(callback_getProfileDetail);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        this.menu = menu;
        // The action_preview item from the shared menu serves as the Save button here;
        // onOptionsItemSelected matches on this id.
        menu.findItem(R.id.action_preview).setTitle("Save");
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // On the first resume profile_pic is still null because drawData has not run, so
            // setImageView does nothing; later resumes, such as returning from ProfilePicActivity,
            // reload the picture stored under IMAGE.
            setImageView(LibSharedPref.getStringValue("IMAGE", ""), profile_pic, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Same rule as the toolbar back arrow: close the open picker first, finish only when the
        // form is showing.
        if (findViewById(R.id.container).getVisibility() == View.VISIBLE) {
            scrollView.setVisibility(View.VISIBLE);
            findViewById(R.id.container).setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_preview) {

            try {
                // Saving is blocked while the picker covers the form, since the location has not
                // been chosen yet.
                if (findViewById(R.id.container).getVisibility() == View.VISIBLE) {
                    ShowToast.setText("Please set location of interest");
                } else if (name.testValidity() && email.testValidity() && mobileNumber.testValidity() && homeLocation != null) {
                    // Name and number go to both preference stores; email only to LibSharedPref.
                    SharedPref.setStringValue("NAME", name.getText().toString());
                    System.out.println("Name:" + name.getText().toString());
                    LibSharedPref.setStringValue("NAME", name.getText().toString());
                    LibSharedPref.setStringValue("EMAIL", email.getText().toString());
                    LibSharedPref.setStringValue("NUMBER", mobileNumber.getText().toString());

                    SharedPref.setStringValue("NUMBER", mobileNumber.getText().toString());
                    ProfileDetail profile_detail = new ProfileDetail();
                    profile_detail.setEmail(email.getText().toString());
                    profile_detail.setName(name.getText().toString());
                    profile_detail.setPhone_no(mobileNumber.getText().toString());
                    // age_group is only written by the spinner listener in drawData, so it stays
                    // null until the spinner reports a selection.
                    profile_detail.setAge_group(age_group);
                    profile_detail.setGender(gender);
                    profile_detail.setHomeLocation(homeLocation);
                    // The update callback dismisses this dialog on both success and failure.
                    progress.show();

                    RestClient.getRouteService().updateProfile(profile_detail, callback);

                } else {
                    ShowToast.setText("Please enter all the details.");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ShowToast.setText("Profile not loaded yet, please try again later");
            }
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs only after the profile reply has set profile, and must finish before Save can work,
     * because it binds every form view and fills it. Each of the three neighbourhood blocks has
     * its own try, so a failure reading one neighbourhood does not stop the others from being
     * stored.
     */
    public void drawData() {
        try
        {
            if (profile.getWork_nb()!= null && profile.getWork_nb().getNeighborhood()!=null)
                LibSharedPref.setStringValue("office", profile.getWork_nb().getNeighborhood().getName());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            if (profile.getStay_nb()!= null && profile.getStay_nb().getNeighborhood()!=null)
                LibSharedPref.setStringValue("home", profile.getStay_nb().getNeighborhood().getName());

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            if (profile.getOther_nb()!= null && profile.getOther_nb().getNeighborhood()!=null)
            LibSharedPref.setStringValue("custom", profile.getOther_nb().getNeighborhood().getName());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        fragmentManager = getSupportFragmentManager();
        setLocation = (FormEditText) findViewById(R.id.setLocation);
        user_dob = (Spinner) findViewById(R.id.user_dob);
        name = (FormEditText) findViewById(R.id.name);
        email = (FormEditText) findViewById(R.id.email);
        mobileNumber = (FormEditText) findViewById(R.id.mobileNumber);
        profile_pic = (ImageView) findViewById(R.id.profile_pic);
        profilePicLayout = (RelativeLayout) findViewById(R.id.profilePicLayout);
        radioFemale = (RadioButton) findViewById(R.id.female);
        radioMale = (RadioButton) findViewById(R.id.male);


        // When the profile has a stay neighbourhood, its name was just stored under "home", so the
        // field shows that name and homeLocation takes the neighbourhood object. With no stay
        // neighbourhood, homeLocation stays null and Save is refused until a place is picked.
        if (!LibSharedPref.getStringValue("home", "").isEmpty()
                && profile.getStay_nb() != null && profile.getStay_nb().getNeighborhood() != null) {
              homeLocation = profile.getStay_nb().getNeighborhood();
            setLocation.setText(LibSharedPref.getStringValue("home", ""));

        }


        // The spinner's entries come from the age_group_array resource, and the saved age group is
        // selected by finding its text among those entries.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.age_group_array, R.layout.profile_userdob_spinner_item);

        user_dob.setAdapter(adapter);


        Utils.ValidateTextView(name, profile.getName());
        Utils.ValidateTextView(mobileNumber,  profile.getPhone_no());

        Utils.ValidateTextView(email,  profile.getEmail());
        user_dob.setSelection(adapter.getPosition(profile.getAge_group()));

        try {
            setImageView(profile.getImage(), profile_pic, this);
        } catch (Exception e) {
            e.printStackTrace();
        }



        // The listener is attached after the initial setSelection above and is the only writer of
        // age_group.
        user_dob.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {

                age_group = parent.getItemAtPosition(pos).toString();

// An item was selected. You can retrieve the selected item using
// parent.getItemAtPosition(pos)
            }

            public void onNothingSelected(AdapterView<?> parent) {
// Another interface callback
            }
        });

        profilePicLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The full picture screen opens only when the loaded profile has an image
                        // URL; without one the tap does nothing.
                        if (profile != null && profile.getImage() != null) {

                            Intent intent = new Intent(SignUpProfilePage.this, ProfilePicActivity.class);
                            intent.putExtra("pic_url", profile.getImage());
                            startActivity(intent);
                        }

                    }
                }
        );
        // The focus and click listeners run the same steps, so the picker opens whether the field
        // gains focus or is tapped. The fragment is made once and kept in loc_fragment; later
        // openings only show the container again and hide the form.
        setLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {


            public void onFocusChange(View v, boolean hasFocus) {


                if (hasFocus) {
                    try {
                        System.out.println("setLocation");
                        if (loc_fragment == null) {
                            Bundle bundle = new Bundle();
                            loc_fragment = new SelectLocationMapsFragment();
                            loc_fragment.setArguments(bundle);
                            loc_fragment.signUpFlow(true);
                            loc_fragment.setCalledFrom("Consumer");
                            // replace puts the picker into R.id.container, and onLocationSelected
                            // reports the chosen place back to this activity.
                            fragmentManager.beginTransaction().replace(R.id.container, loc_fragment).commit();
                            findViewById(R.id.container).setVisibility(View.VISIBLE);
                            scrollView.setVisibility(v.GONE);

                        } else {
                            findViewById(R.id.container).setVisibility(View.VISIBLE);
                            scrollView.setVisibility(v.GONE);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });


        setLocation.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            System.out.println("setLocation");
                            if (loc_fragment == null) {
                                Bundle bundle = new Bundle();
                                loc_fragment = new SelectLocationMapsFragment();
                                loc_fragment.setArguments(bundle);
                                loc_fragment.signUpFlow(true);
                                loc_fragment.setCalledFrom("Consumer");
                                fragmentManager.beginTransaction().replace(R.id.container, loc_fragment).commit();
                                findViewById(R.id.container).setVisibility(View.VISIBLE);
                                scrollView.setVisibility(v.GONE);

                            } else {
                                findViewById(R.id.container).setVisibility(View.VISIBLE);
                                scrollView.setVisibility(v.GONE);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );

        // Male is checked as a starting state; the check below then keeps it or moves the check to
        // female. Any gender other than "male", including null, ends up as female.
        radioMale.setChecked(true);
        radioMale.setTextColor(Color.parseColor("#4d4d4d"));

        // The gender field follows the checked button, as after a tap.
        if ("male".equals(profile.getGender())) {
            radioMale.setChecked(true);


        } else {
            radioFemale.setChecked(true);

        }
        onRadioButtonClicked(radioMale.isChecked() ? radioMale : radioFemale);

    }


    /**
     * Loads the picture with the URL made unique each time, skipping Picasso's memory and network
     * caches and showing a placeholder until it arrives. A null or empty URL, or a null image
     * argument, leaves the picture unchanged. The load always targets the profile_pic field, and
     * any exception is only logged.
     */
    public void setImageView(String url, ImageView image, Context context) {
        try {
            if (image != null && url != null && !url.isEmpty()) {
                Random r = new Random();
                // random query parameter defeats any cached copy of the picture
                url = url + "?a=" + r.nextInt(10000);
                Picasso.with(context)
                        .load(url)
                        .noFade()
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .placeholder(R.drawable.image_placeholder)
                        .fit()
                        .centerCrop()
                        .into(profile_pic);
            }
        } catch (Exception e) {
            Log.d("image", "error");
        }

    }

    /**
     * Styles the two gender buttons and sets gender from the checked one; a button that is not
     * checked changes nothing. drawData calls it once with whichever button ended up checked, so
     * gender follows the loaded profile.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.male:
                if (checked) {
                    gender = "male";
                    // The checked button gets the regular font and dark text (#4d4d4d); the other
                    // gets the light font and grey text (#bcbec0).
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

    @Override
    public void onSearchClicked() {

    }

    @Override
    public void onLocationSelected(String name, String place_id) {

        homeLocation = new FmLocation();
        homeLocation.setName(name);
        homeLocation.setPlace_id(place_id);

        setLocation.setText(name);
        // Closes the picker and shows the form again; the keyboard is hidden because the location
        // field may still hold focus.
        findViewById(R.id.container).setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        AppUtils.hideSoftKeyboard(setLocation, context);

    }
}
