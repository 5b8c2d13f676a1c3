/*
 * Lets the user pick, crop and upload a new profile picture, then sends it with the stored name to
 * the profile update service. The current picture URL arrives as the "pic_url" intent extra, and
 * the update icon opens ImagePickAndCropFragment in the crop container with the action bar hidden.
 * Each of the fragment's three callbacks shows the bar again and hides the container; only
 * onCropClick keeps the image string for upload. The "Next" menu item shows a progress dialog and
 * sends the request, and the shared callback dismisses that dialog before handling the result.
 */
package com.norsavel.firstmyle.consumer.home;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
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
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.model.ProfileDetail;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle.consumer.utils.ShowToast;
import com.norsavel.firstmyle.consumer.utils.Utils;
import com.norsavel.firstmyle_lib.designUtils.ImagePickAndCropFragment;
import com.norsavel.firstmyle_lib.model.AuthToken;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProfilePicActivity extends AppCompatActivity implements ImagePickAndCropFragment.OnImageCropFragment {

    /** Shows the profile picture. */
    ImageView profilePic;
    /** Raw Cropped Image from the ImagePickAndCropFragment */
    String profilePicRawString;
    /**
     * Assigned only in onOptionsItemSelected just before the request is sent, so both callback
     * branches can dismiss it; it stays null until then.
     */
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_pic);

        profilePic = (ImageView) findViewById(R.id.profile_pic);
        // Assigned here, although the field is declared further down next to onCreateOptionsMenu.
        updateProfilePic = (ImageView) findViewById(R.id.updateProfilePic);

        String url = getIntent().getStringExtra("pic_url");

        // Without the extra, the view keeps whatever image the layout gives it.
        if(url!=null) {
            Utils.picasoViewImage(url, profilePic, this);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setBackgroundColor(Color.parseColor("#4D4D4D"));
        View customActionBarView = getLayoutInflater().inflate(
                R.layout.detail_page_toolbar, null);

        customActionBarView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The custom view is attached to the toolbar before the toolbar becomes the support action
        // bar, and its title, back and share views are then looked up through the activity.
        toolbar.addView(customActionBarView);

        TextView post_type = (TextView) findViewById(R.id.post_type);
        post_type.setText("Profile");

        ImageView back_arrow = (ImageView) findViewById(R.id.back_arrow);
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView share_to_other_apps = (ImageView) findViewById(R.id.share_to_other_apps);
        share_to_other_apps.setVisibility(View.GONE);

        setSupportActionBar(toolbar);

        // Any exception while opening the picker is printed and swallowed, so a tap never ends the
        // activity.
        updateProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    showFilterPopup(v);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    ImageView updateProfilePic;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        MenuItem item=menu.findItem(R.id.action_preview);
        // The item's title is replaced in code, so the text in the menu resource does not show.
        item.setTitle("Next");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.action_preview){
            try{
                ProfileDetail profile_detail=new ProfileDetail();
                // The image is sent only after a crop and the name only when a non-empty one is
                // stored, so with neither the request carries an empty ProfileDetail.
                if (profilePicRawString != null && !profilePicRawString.isEmpty()) {
                    profile_detail.setImage(profilePicRawString);
                }
                if (!LibSharedPref.getStringValue("NAME").isEmpty()) {
                    profile_detail.setName(LibSharedPref.getStringValue("NAME"));
                }
                // The dialog must exist before the call, because the callback dismisses it without
                // a null check.
                progress = new ProgressDialog(this);
                progress.setTitle("Loading");
                progress.setMessage("Wait while loading...");
                progress.show();
                RestClient.getRouteService().updateProfile(profile_detail,callback);
            }catch (Exception e){
                e.printStackTrace();
            }
            // The item counts as handled even when building or sending the request threw.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both branches dismiss the progress dialog first. Only the success branch calls finish(), so
     * a failure leaves the screen open for another try.
     */
    private final Callback<AuthToken> callback=  new Callback<AuthToken>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            progress.dismiss();
            ShowToast.setText("Profile Update Failed. Try Again Later");
        }

        @Override
        public void success(AuthToken temp, Response response) {
            progress.dismiss();
            try{
                // If the server answers with success false, the user sees a toast, but the
                // activity still finishes.
                if (temp != null && temp.getSuccess()) {
                    if(temp != null && temp.getImage() != null) {
                        // Dropping Picasso's cached copy for this URL makes the next load fetch
                        // the new image rather than the old cached one.
                        Picasso.with(getApplicationContext()).invalidate(temp.getImage());
                        LibSharedPref.setStringValue("IMAGE",temp.getImage());
                    }
                    LibSharedPref.setStringValue("USER_ID",temp.getUser_id());
                }else {
                    ShowToast.setText("Profile update failed, try again later");
                }
                finish();
            }catch (Exception e){e.printStackTrace();}
        }
    };


    private void showFilterPopup(View v) {
        FrameLayout fragment_container_gallery=(FrameLayout) findViewById(R.id.frame_crop_container);

        ImagePickAndCropFragment frag = new ImagePickAndCropFragment();
        frag.setIntentType(ImagePickAndCropFragment.GALLERY_FLAG);
        frag.setHandlerColor(ImagePickAndCropFragment.BUSINESS_COLOR);
        //Setting Ratio
        int imageWidth=270;
        int imageHeight=130;
        frag.setratio(imageWidth,imageHeight);
        frag.setCenterCrop(1);
        // The transaction goes on the back stack, so Back removes the crop fragment before it
        // closes this activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_crop_container, frag).addToBackStack("frag_gallery").commit();
        fragment_container_gallery.setVisibility(View.VISIBLE);
        if(getSupportActionBar()!=null) {
            getSupportActionBar().hide();
        }
    }
    @Override
    public void onCropClick(Bitmap croppedImage,String imageString) {
        if(getSupportActionBar()!=null) {
            getSupportActionBar().show();
        }

        System.out.println("Image :" + imageString);

        try {
            profilePic.setImageBitmap(croppedImage);
            /* Saving raw image string */
            profilePicRawString = imageString;
        } catch (Exception e) {
            System.out.println("Error :"+e);
        }
        FrameLayout croppedContainer = (FrameLayout) findViewById(R.id.frame_crop_container);
        // INVISIBLE hides the container but keeps its layout space.
        croppedContainer.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onNothingSelected() {
        if(getSupportActionBar()!=null) {
            getSupportActionBar().show();
        }
        FrameLayout croppedContainer = (FrameLayout) findViewById(R.id.frame_crop_container);
        croppedContainer.setVisibility(View.INVISIBLE);
        Toast.makeText(this, "You haven't picked anything", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onfileisgreater2MB() {
        if(getSupportActionBar()!=null) {
            getSupportActionBar().show();
        }

        FrameLayout croppedContainer = (FrameLayout) findViewById(R.id.frame_crop_container);
        croppedContainer.setVisibility(View.INVISIBLE);
        Toast.makeText(this, "Image should not be greater than 2MB", Toast.LENGTH_SHORT).show();
    }
}
