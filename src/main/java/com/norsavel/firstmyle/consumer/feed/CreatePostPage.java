/*
 * Runs the create-post screen by switching fragments and overlay panels inside one layout, mostly
 * by toggling container visibility. onCreate first calls onPostType, which assigns fragmentManager
 * and puts the default Say form in the main container, then lays the kind picker over that form;
 * choosing a kind calls onPostType again to replace the form. Location tagging, image cropping and
 * connection picking each open in their own container. Their callbacks hide that container, show
 * the form again and hand the result to the form's views or to frag1. The chosen image and
 * location id are stored in LibSharedPref under IMAGE_SAY and LOCATION_ID_SAY.
 */
package com.norsavel.firstmyle.consumer.feed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.norsavel.firstmyle.consumer.Config;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle_lib.create_post.CreatePostInitializer;
import com.norsavel.firstmyle_lib.create_post.fragment.AskFragment;
import com.norsavel.firstmyle_lib.create_post.fragment.BackHandledFragment;
import com.norsavel.firstmyle_lib.create_post.fragment.CreatePostFragment;
import com.norsavel.firstmyle_lib.create_post.fragment.EventFragment;
import com.norsavel.firstmyle_lib.create_post.fragment.MyConnectionFragment;
import com.norsavel.firstmyle_lib.create_post.fragment.PostTypeFragment;
import com.norsavel.firstmyle_lib.create_post.fragment.SayAboutFragment;
import com.norsavel.firstmyle_lib.create_post.fragment.SayFragment;
import com.norsavel.firstmyle_lib.designUtils.ImagePickAndCropFragment;
import com.norsavel.firstmyle_lib.placecomplete.LocationSelectFragment;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;
import com.norsavel.firstmyle_lib.utils.LibShowToast;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Each implemented listener is a callback that one of the hosted fragments invokes, so every
 * result flows back through this activity rather than between fragments.
 */
public class CreatePostPage extends AppCompatActivity implements CreatePostFragment.OnCreatePostFragmentListener, BackHandledFragment.BackHandlerInterface,PostTypeFragment.OnPostTypeListener,SayFragment.OnCreatePostLocationListener,LocationSelectFragment.OnlistSelectedListener,FragmentManager.OnBackStackChangedListener,ImagePickAndCropFragment.OnImageCropFragment,CreatePostFragment.OnMyConnectionClickListener,MyConnectionFragment.MyConnectionFragmentListener{
    private Toolbar toolbar;
    private BackHandledFragment selectedFragment;
    /**
     * The form currently shown in R.id.fragment, reassigned on every onPostType call; onKeyDown
     * checks whether it is visible, and onConnectionListItemSelected writes the picked connection
     * into it.
     */
    CreatePostFragment frag1;
    FragmentTransaction fragmentTransaction;
    FragmentManager fragmentManager;
    /**
     * Static so the anonymous back-arrow listener and CreatePostInitializer can reach the
     * activity; onDestroy clears it.
     */
    private static Context context;
    FrameLayout fragment_container;
    FrameLayout frame_container;
    /**
     * Once a location has been tagged this stays non-null, so from then on onKeyDown always asks
     * before leaving.
     */
    LocationSelectFragment loc_fragment;
    int screenHeight,screenWidth;
    TextView post_title;
    ImageView back_arrow,selected_imageView;
    /**
     * Set by onImageSelect and read by onCropClick, which shows the cropped bitmap here and hides
     * the trigger view stored beside it.
     */
    private ImageView selected_image_say;
    String image_string;
    TextView tag_location;

    private ImageView image_select_trigger_say;
    /**
     * Built once on first use and then only shown or hidden, so the connections list keeps its
     * state between openings.
     */
    private MyConnectionFragment myConnectionFragment;
    MixpanelAPI mixpanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_post_main);

        // Used for event tracking throughout the callbacks below and flushed in onDestroy.
        mixpanel = MixpanelAPI.getInstance(CreatePostPage.this, "YOUR_MIXPANEL_TOKEN");

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setBackgroundColor(Color.parseColor("#4D4D4D"));

        View customActionBarView = LayoutInflater.from(this).inflate(R.layout.create_post_toolbar, null);
        toolbar.addView(customActionBarView);

        context = this;
        fragment_container = (FrameLayout) findViewById(R.id.fragment);
        frame_container = (FrameLayout) findViewById(R.id.frame_container);
        post_title = (TextView) findViewById(R.id.post_type);

        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppUtils.hideSoftKeyboard(back_arrow,context);

                // With the connections panel open, the arrow only closes it and brings the form
                // back; otherwise the activity finishes without the exit prompt that the back key
                // shows.
                if((findViewById(R.id.frame_container2).getVisibility()) == View.VISIBLE){
                    findViewById(R.id.frame_container2).setVisibility(View.GONE);
                    findViewById(R.id.fragment).setVisibility(View.VISIBLE);
                }else{
                    finish();
                }
            }
        });

        // Must exist before onPostType runs, since that method asks it for the form fragment.
        createPostInitializer = new CreatePostInitializer(context);

        // Insertion order is kept, so the four kinds reach getPostTypeFragment in this order; the
        // label strings, including the embedded newline, are the same keys onPostType maps to form
        // classes.
        LinkedHashMap<String, Integer> hashMap = new LinkedHashMap<String, Integer>();
        hashMap.put("Say Something", R.drawable.icon_say);
        hashMap.put("Say Something\n About", R.drawable.icon_say_about);
        hashMap.put("Ask", R.drawable.icon_ask);
        hashMap.put("Event", R.drawable.icon_event);

        // Has to run before the picker is added, because fragmentManager is first assigned inside
        // onPostType and is still null until then.
        onPostType("Say Something");
        // The kinds to choose from cover the Say form; a kind's tap replaces both with its form.
        try {
            // Uses add rather than replace so the picker sits in the same container over the form,
            // and it is not put on the back stack; any failure is printed and the form stays
            // without a picker.
            fragmentManager.beginTransaction().add(R.id.fragment, createPostInitializer.getPostTypeFragment(hashMap)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("CreatePostPage OnCreate");

        try {
            mixpanel.track("CreatePostPage - onCreate ",Config.props);
            System.out.println("MIXCreatePost: "+mixpanel.getSuperProperties());
        } catch (Exception e) {
            Log.e("MYAPP", "Unable to add properties to JSONObject", e);
        }

    }

    private int result = 1;

    @Override
    public void onBackPressed() {

        // Clears the cropped image string that onCropClick stored before leaving.
        LibSharedPref.setStringValue("IMAGE_SAY",null);
        finish();
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    @Override
    public void onCreateFeed() {
        // Called by the form once the post has been created; shows a confirmation and closes the
        // screen.
        LibShowToast.setText("Feed Created");
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mixpanel != null) {
            mixpanel.flush(); // so the stuff is sent now
        }
        // Clears the static reference only if it still points at this instance, so a newer
        // instance that has since set it keeps its value.
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClose() {
        finish();
    }

    CreatePostInitializer createPostInitializer;

    @Override
    public void onPostType(String post_type) {

        // The toolbar title is set to the same text whatever kind is chosen.
        setSupportActionBar(toolbar);
        post_title.setText("Scribble");

        try {

            HashMap<String, Class<? extends CreatePostFragment>> hashMap = new HashMap<String, Class<? extends CreatePostFragment>>();
            hashMap.put("Say Something", SayFragment.class);
            hashMap.put("Say Something\n About", SayAboutFragment.class);
            hashMap.put("Ask", AskFragment.class);
            hashMap.put("Event", EventFragment.class);

            // Looks the kind up in the map below, so "Ask" yields an AskFragment; any exception is
            // printed and the previous form stays in place.
            frag1 = createPostInitializer.getCreatePostFragment(post_type, hashMap);

            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment,frag1);
            // Each kind change adds an entry named frag1, so fragment back navigation can step
            // back through earlier forms.
            fragmentTransaction.addToBackStack("frag1");
            fragmentTransaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checks run in order: an open connections panel is closed first and consumes the key;
        // otherwise an exit dialog is shown when a form is visible or a location picker has been
        // created, and only when neither applies does the default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if ((findViewById(R.id.frame_container2).getVisibility()) == View.VISIBLE) {
                findViewById(R.id.frame_container2).setVisibility(View.GONE);
                findViewById(R.id.fragment).setVisibility(View.VISIBLE);

                return true;
            }

            if ((frag1 != null && frag1.isVisible()) || loc_fragment != null) {


            AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage("Do you want to exit?").setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    LibSharedPref.setStringValue("IMAGE_SAY",null);
                    finish();

                }
            });

            AlertDialog alert = builder.create();
            alert.show();
            // The buttons can only be fetched after show, because the dialog builds its views
            // then; both are tinted with the same colour.
            Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);

            Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            nbutton.setTextColor(getResources().getColor(R.color.txt_orange));
            pbutton.setTextColor(getResources().getColor(R.color.txt_orange));

            return true;
        }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTagLocation( TextView textView) {
        System.out.println("CreatePostPage: onTagLocation");

        // Kept so onLocationSelected can write the picked place name into the form's field.
        this.tag_location = textView;
        Bundle bund = new Bundle();
        bund.putInt("button_id", 1);
        loc_fragment = new LocationSelectFragment();
        loc_fragment.setArguments(bund);
        loc_fragment.setCalledFrom("Consumer");
        // The picker is added on top inside frame_container with back-stack name maps; the toolbar
        // is hidden while it covers the screen.
        fragmentManager.beginTransaction().add(R.id.frame_container, loc_fragment).addToBackStack("maps").commit();

        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }

        frame_container.setVisibility(View.VISIBLE);
    }

    @Override
    public void onImageSelect(ImageView imageView,ImageView image) {
        System.out.println("CreatePostPage :OnImageSelect");
        selected_image_say=imageView;
        image_select_trigger_say=image;

        showFilterPopup(imageView);

    }

    @Override
    public void onLocationSelected(String name, String id) {
        System.out.println("CreatePostPage: onLocationSelected");
        frame_container.setVisibility(View.GONE);
        // Pops the top back-stack entry, which is the maps entry added by onTagLocation when the
        // picker is the last thing opened.
        fragmentManager.popBackStack();

        // The id goes to shared preferences for the form to use, while only the display name is
        // shown in the stored field.
        LibSharedPref.setStringValue("LOCATION_ID_SAY",id);
        tag_location.setText(name);

        if (getSupportActionBar() != null){
            getSupportActionBar().show();
        }
    }

    @Override
    public void onBackStackChanged() {
    }

    private void showFilterPopup(View v) {

        FrameLayout fragment_container_gallery =(FrameLayout) findViewById(R.id.frame_crop_container);

        // Opens the gallery-pick and crop flow with the consumer handle colour, a crop ratio of
        // 400 to 270 and center crop turned off.
        ImagePickAndCropFragment frag = new ImagePickAndCropFragment();
        frag.setIntentType(ImagePickAndCropFragment.GALLERY_FLAG);
        frag.setHandlerColor(ImagePickAndCropFragment.CONSUMER_COLOR);
        frag.setratio(400, 270);
        frag.setCenterCrop(0);
        // Replaces whatever sits in the crop container and adds a back-stack entry named
        // frag_gallery, then reveals the container and hides the toolbar.
        fragmentManager.beginTransaction().replace(R.id.frame_crop_container, frag).addToBackStack("frag_gallery").commit();
        System.out.println("CreatePostPage :gallery");
        fragment_container_gallery.setVisibility(View.VISIBLE);

        if (getSupportActionBar() != null){
           getSupportActionBar().hide();
        }
    }

    @Override
    public void onCropClick(Bitmap croppedImage,String imageString) {

        if (getSupportActionBar() != null){
            getSupportActionBar().show();
        }

        System.out.println("Image :"+imageString);
        // Guarded because the two views come from onImageSelect; if they were never set the
        // exception is printed and the bitmap is neither shown nor stored, but the layout below is
        // still restored.
        try {
            selected_image_say.setVisibility(View.VISIBLE);
            image_select_trigger_say.setVisibility(View.GONE);

            selected_image_say.setImageBitmap(croppedImage);

            image_string=imageString;

            // Stores the image string under the same IMAGE_SAY key that onBackPressed and the exit
            // dialog reset to null.
            LibSharedPref.setStringValue("IMAGE_SAY",imageString);

        } catch (Exception e) {
            System.out.println("Error :"+e);
        }

        // Restores the normal layout: crop and location containers hidden and the form container
        // shown; onNothingSelected and onfileisgreater2MB repeat the same three steps.
        FrameLayout fragment_container =(FrameLayout) findViewById(R.id.frame_crop_container);
        fragment_container.setVisibility(View.GONE);

        FrameLayout fragment =(FrameLayout) findViewById(R.id.fragment);
        fragment.setVisibility(View.VISIBLE);

        FrameLayout frame_container =(FrameLayout) findViewById(R.id.frame_container);
        frame_container.setVisibility(View.GONE);

        if (getSupportActionBar() != null){
            getSupportActionBar().show();
        }
        mixpanel.track("CreatePostPage :Image Changed");
    }

    @Override
    public void onNothingSelected() {
        // Called when the picker returns without an image; the form's image views are left as they
        // were.
        mixpanel.track("CreatePostPage ImageChange NothingSelected");
        if (getSupportActionBar() != null){
            getSupportActionBar().show();
        }

        FrameLayout fragment_container =(FrameLayout) findViewById(R.id.frame_crop_container);
        fragment_container.setVisibility(View.GONE);

        FrameLayout fragment =(FrameLayout) findViewById(R.id.fragment);
        fragment.setVisibility(View.VISIBLE);

        FrameLayout frame_container =(FrameLayout) findViewById(R.id.frame_container);
        frame_container.setVisibility(View.GONE);

        if (getSupportActionBar() != null){
            getSupportActionBar().show();
        }

        Toast.makeText(this, "You haven't picked anything" ,Toast.LENGTH_SHORT).show();
    }

    /**
     * Called when the chosen file exceeds the size limit; the layout is restored and the user is
     * told why no image was set.
     */
    @Override
    public void onfileisgreater2MB() {
        if (getSupportActionBar() != null){
            getSupportActionBar().show();
        }
        mixpanel.track("CreatePostPage ImageChange ImageSIze>2MB");

        FrameLayout fragment_container =(FrameLayout) findViewById(R.id.frame_crop_container);
        fragment_container.setVisibility(View.GONE);

        FrameLayout fragment =(FrameLayout) findViewById(R.id.fragment);
        fragment.setVisibility(View.VISIBLE);

        FrameLayout frame_container =(FrameLayout) findViewById(R.id.frame_container);
        frame_container.setVisibility(View.GONE);

        if (getSupportActionBar() != null){
            getSupportActionBar().show();
        }

        Toast.makeText(this, "Image should not be greater than 2MB" ,Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onMyConnectionClick() {

        // The fragment is added without a back-stack entry, so only the visibility checks in
        // onKeyDown, the back arrow and onConnectionListItemSelected ever hide it.
        if (myConnectionFragment == null) {
            Bundle bund = new Bundle();
            myConnectionFragment = new MyConnectionFragment();
            myConnectionFragment.setArguments(bund);
            fragmentManager.beginTransaction().add(R.id.frame_container2, myConnectionFragment).commit();
            this.findViewById(R.id.frame_container2).setVisibility(View.VISIBLE);
            this.findViewById(R.id.fragment).setVisibility(View.GONE);

        }else{
            this.findViewById(R.id.frame_container2).setVisibility(View.VISIBLE);
            this.findViewById(R.id.fragment).setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnectionListItemSelected(String name, String id, String type) {
        // Hides the connections panel and passes the chosen name, id and type to whichever form
        // frag1 currently holds.
        findViewById(R.id.frame_container2).setVisibility(View.GONE);
        this.findViewById(R.id.fragment).setVisibility(View.VISIBLE);

        frag1.setPostToData(name,id,type);

    }
}
