/*
 * Shows the user's three saved location slots (home, office and custom) and lets them add, change
 * or remove each one. A slot counts as set when its LibSharedPref string under the key "home",
 * "office" or "custom" is non-empty. onCreate binds the views and builds the toolbar, then calls
 * drawData, which fills the slots and wires the listeners. onResume repeats the fill so that
 * values saved by ProfileMapWithInterest appear on return. Delete taps go to the server through
 * removeNeighborhood, and the Close menu item goes on to HomeActivity only once at least one slot
 * is set.
 */
package com.norsavel.firstmyle.consumer.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;
import com.norsavel.firstmyle.consumer.model.NBStay;
import com.norsavel.firstmyle.consumer.model.NBWork;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle.consumer.utils.ShowToast;
import com.norsavel.firstmyle_lib.model.AuthToken;
import com.norsavel.firstmyle_lib.placecomplete.LocationSelectFragment;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Also acts as the listener for LocationSelectFragment picks, which onLocationSelected routes into
 * one of the three slots.
 */
public class ProfileLocation extends AppCompatActivity implements LocationSelectFragment.OnlistSelectedListener {
    private TextView locationOfficeTxtView;
    private TextView locationHomeTxtView;
    private TextView locationCustomTxtView;
    private ImageView select_location;
    private ImageView select_location_home;
    private ImageView select_location_office;
    private ImageView homeDelete;
    private ImageView officeDelete;
    private ImageView customDelete;
    /**
     * Chooses the slot that onLocationSelected fills: 0 is home, 1 is office, and any other value
     * is custom. It starts at 0, so picks land in the home row unless it is changed.
     */
    private int location_type = 0;
    private LinearLayout homeLocationLayout;
    private LinearLayout officeLocationLayout;
    private LinearLayout customLocationLayout;
    private NBWork work_nb;
    private NBStay stay_nb;
    private NBStay other_nb;
    private ProgressDialog progressDialog;
    /**
     * Server name of the slot being removed. It is set when delete is tapped, and each request
     * keeps its own copy to read when its response arrives.
     */
    private String type;
    private FrameLayout frame_container;
    private LocationSelectFragment loc_fragment;
    private String home;
    private String office;
    private String custom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole setup is wrapped, so any exception here is only printed and the activity stays
        // on screen with whatever was bound before the failure.
        try {
            System.out.println("ProfileLocation");
            setContentView(R.layout.activity_profile_location);

            select_location = (ImageView) findViewById(R.id.select_location);
            select_location_home = (ImageView) findViewById(R.id.select_location_home);
            select_location_office = (ImageView) findViewById(R.id.select_location_office);
            locationOfficeTxtView = (TextView) findViewById(R.id.locationOfficeTxtView);
            locationHomeTxtView = (TextView) findViewById(R.id.locationHomeTxtView);
            locationCustomTxtView = (TextView) findViewById(R.id.locationCustomTxtView);
            frame_container = (FrameLayout) findViewById(R.id.frame_container);
            homeDelete = (ImageView) findViewById(R.id.homeDelete);
            officeDelete = (ImageView) findViewById(R.id.officeDelete);
            customDelete = (ImageView) findViewById(R.id.customDelete);

            homeLocationLayout = (LinearLayout) findViewById(R.id.homeLocationLayout);
            officeLocationLayout = (LinearLayout) findViewById(R.id.OfficeLocationLayout);
            customLocationLayout = (LinearLayout) findViewById(R.id.customLocationLayout);
            // One dialog is reused by every delete request; it is shown before each call and
            // dismissed in both the success and failure callbacks.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Removing Neighborhood");

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setBackgroundColor(Color.parseColor("#4D4D4D"));

            // The view is inflated without a parent, so its layout params are set by hand before
            // it is added to the toolbar. post_type and back_arrow come from this inflated view,
            // so they can only be found after addView.
            View customActionBarView = getLayoutInflater().inflate(R.layout.detail_page_toolbar, null);
            customActionBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            toolbar.addView(customActionBarView);
            TextView post_type_text = (TextView) findViewById(R.id.post_type);
            post_type_text.setText("Set your location");
            ImageView back_arrow = (ImageView) findViewById(R.id.back_arrow);
            back_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();

                }
            });

            ImageView share_to_other_apps = (ImageView) findViewById(R.id.share_to_other_apps);
            share_to_other_apps.setVisibility(View.GONE);
            // The toolbar becomes the action bar only after it is styled and filled, and
            // onCreateOptionsMenu then adds the Close item to it.
            setSupportActionBar(toolbar);
            // Runs last because it uses every view bound above.
            drawData();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * One listener serves all three delete icons and maps the tapped view to the server's slot
     * name: homeDelete gives stay_nb, officeDelete gives work_nb, and any other view
     * (customDelete) gives other_nb.
     */
    View.OnClickListener removeNeighborhood = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            System.out.println("removed Neighborhood");
            if (view.getId() == R.id.homeDelete) {
                type = "stay_nb";

            } else if (view.getId() == R.id.officeDelete) {
                type = "work_nb";
            } else {
                type = "other_nb";

            }
            progressDialog.show();
            // The callback reads this final copy, so a second delete tapped before the first
            // response arrives cannot change which slot the first response clears.
            final String removedType = type;
            RestClient.getRouteService().removeNeighborhood(removedType, new Callback<AuthToken>() {
                @Override
                public void success(AuthToken authToken, Response response) {
                    progressDialog.dismiss();
                    // If the server answers with success false, the dialog closes and nothing else
                    // changes, with no toast. On success the matching pref is set to "", which the
                    // fill code treats as unset, the row is hidden and the add button is shown
                    // again. For example, stay_nb clears "home".
                    if (authToken.getSuccess()) {
                        ShowToast.setText("Successfully Removed");
                        if ("stay_nb".equals(removedType)) {
                            LibSharedPref.setStringValue("home", "");
                            homeLocationLayout.setVisibility(View.GONE);
                            select_location_home.setVisibility(View.VISIBLE);
                        } else if ("work_nb".equals(removedType)) {
                            LibSharedPref.setStringValue("office", "");
                            officeLocationLayout.setVisibility(View.GONE);
                            select_location_office.setVisibility(View.VISIBLE);
                        } else {
                            LibSharedPref.setStringValue("custom", "");
                            customLocationLayout.setVisibility(View.GONE);
                            select_location.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    progressDialog.dismiss();
                    ShowToast.setText(error.getMessage());
                }
            });

        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        // The profile menu's preview item is reused here as the Close action.
        menu.findItem(R.id.action_preview).setTitle("Close");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean result;
        if (item.getItemId() == R.id.action_preview) {
            // The activity can only be left forward when some slot is set. For example, home "",
            // office "Downtown" and custom "" passes the check, while all three empty only shows
            // the toast.
            if (LibSharedPref.getStringValue("home", "").isEmpty()
                    && LibSharedPref.getStringValue("office", "").isEmpty()
                    && LibSharedPref.getStringValue("custom", "").isEmpty()) {
                ShowToast.setText("Set at least one location");
            } else {
                // Open the home screen as a fresh task
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                // NEW_TASK together with CLEAR_TASK drops the existing back stack, so HomeActivity
                // becomes the task root and back cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }


            // Reports the item as handled whether or not navigation happened.
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each slot has its own try, so an error in one slot does not stop the other two from
        // being refreshed.
        try {
            if (!(LibSharedPref.getStringValue("home", "").isEmpty())) {
                homeLocationLayout.setVisibility(View.VISIBLE);
                select_location_home.setVisibility(View.GONE);
                locationHomeTxtView.setText(LibSharedPref.getStringValue("home"));
                locationHomeTxtView.setTextColor(Color.parseColor("#FF9800"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!(LibSharedPref.getStringValue("office", "").isEmpty())) {
                officeLocationLayout.setVisibility(View.VISIBLE);
                select_location_office.setVisibility(View.GONE);
                locationOfficeTxtView.setText(LibSharedPref.getStringValue("office"));
                locationOfficeTxtView.setTextColor(Color.parseColor("#FF9800"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!(LibSharedPref.getStringValue("custom", "").isEmpty())) {
                customLocationLayout.setVisibility(View.VISIBLE);
                select_location.setVisibility(View.GONE);
                locationCustomTxtView.setText(LibSharedPref.getStringValue("custom"));
                locationCustomTxtView.setTextColor(Color.parseColor("#FF9800"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLocationSelected(String name, String place_id) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }

        if (!place_id.isEmpty()) {
            frame_container.setVisibility(View.GONE);

            if (location_type == 0) {
                homeLocationLayout.setVisibility(View.VISIBLE);

                select_location_home.setVisibility(View.GONE);
                locationHomeTxtView.setText(name);
                locationHomeTxtView.setTextColor(Color.parseColor("#FF9800"));
            } else if (location_type == 1) {
                officeLocationLayout.setVisibility(View.VISIBLE);

                select_location_office.setVisibility(View.GONE);
                locationOfficeTxtView.setText(name);
                locationOfficeTxtView.setTextColor(Color.parseColor("#FF9800"));
            } else {
                customLocationLayout.setVisibility(View.VISIBLE);

                select_location.setVisibility(View.GONE);
                locationCustomTxtView.setText(name);
                locationCustomTxtView.setTextColor(Color.parseColor("#FF9800"));
            }
        }
    }

    /**
     * Wires the three delete icons first, then fills each slot from its pref, then attaches the
     * six navigation listeners. A slot's add button and its text row open the same picker with the
     * same type.
     */
    public void drawData() {
        officeDelete.setOnClickListener(removeNeighborhood);
        homeDelete.setOnClickListener(removeNeighborhood);
        customDelete.setOnClickListener(removeNeighborhood);
        getIntent();
        try {
            // A non-empty pref shows the filled row with the saved text in orange and hides the
            // add button. An empty pref leaves the layout's default visibility.
            if (!(LibSharedPref.getStringValue("home", "").isEmpty())) {
                homeLocationLayout.setVisibility(View.VISIBLE);
                select_location_home.setVisibility(View.GONE);
                locationHomeTxtView.setText(LibSharedPref.getStringValue("home"));
                locationHomeTxtView.setTextColor(Color.parseColor("#FF9800"));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        try {
            if (!(LibSharedPref.getStringValue("office", "").isEmpty())) {
                officeLocationLayout.setVisibility(View.VISIBLE);
                select_location_office.setVisibility(View.GONE);
                locationOfficeTxtView.setText(LibSharedPref.getStringValue("office"));
                locationOfficeTxtView.setTextColor(Color.parseColor("#FF9800"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!(LibSharedPref.getStringValue("custom", "").isEmpty())) {
                customLocationLayout.setVisibility(View.VISIBLE);
                select_location.setVisibility(View.GONE);
                locationCustomTxtView.setText(LibSharedPref.getStringValue("custom"));
                locationCustomTxtView.setTextColor(Color.parseColor("#FF9800"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The "type" extra uses the same strings as the pref keys (home, office, custom), which
        // tells ProfileMapWithInterest which slot is being edited.
        select_location_home.setOnClickListener(v -> {
            try {
                Intent intent1 = new Intent(ProfileLocation.this, ProfileMapWithInterest.class);
                intent1.putExtra("type", "home");
                ProfileLocation.this.startActivity(intent1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        select_location_office.setOnClickListener(v -> {
            try {
                Intent intent1 = new Intent(ProfileLocation.this, ProfileMapWithInterest.class);
                intent1.putExtra("type", "office");
                ProfileLocation.this.startActivity(intent1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        select_location.setOnClickListener(v -> {
            try {
                Intent intent1 = new Intent(ProfileLocation.this, ProfileMapWithInterest.class);
                intent1.putExtra("type", "custom");
                ProfileLocation.this.startActivity(intent1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Tapping a saved location's text opens the same picker as its add button, so an existing
        // slot is edited the same way a new one is set.
        locationHomeTxtView.setOnClickListener(v -> {
            try {
                Intent intent1 = new Intent(ProfileLocation.this, ProfileMapWithInterest.class);
                intent1.putExtra("type", "home");
                ProfileLocation.this.startActivity(intent1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        locationOfficeTxtView.setOnClickListener(v -> {
            try {
                Intent intent1 = new Intent(ProfileLocation.this, ProfileMapWithInterest.class);
                intent1.putExtra("type", "office");
                ProfileLocation.this.startActivity(intent1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        locationCustomTxtView.setOnClickListener(v -> {
            try {
                Intent intent1 = new Intent(ProfileLocation.this, ProfileMapWithInterest.class);
                intent1.putExtra("type", "custom");
                ProfileLocation.this.startActivity(intent1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }
}
