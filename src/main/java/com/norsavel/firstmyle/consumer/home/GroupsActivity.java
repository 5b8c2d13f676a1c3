/*
 * Hosts the group screens: the user's own groups, picking a location to browse nearby groups,
 * creating a group with a cropped image, group profiles and join requests. Fragments are swapped
 * into a few FrameLayout containers (group_profile, location_map, frame_crop_container,
 * location_list, small_info_window). Every transaction is pushed under a back-stack name, and
 * onBackPressed reads the name now on top to decide which containers to show. The flag
 * flag_nearby_groups records whether a profile or create screen was reached through the
 * nearby-groups list, which decides how many entries are popped later. Retrofit callbacks fill the
 * fragments with server data, and on success pop the stack back to an earlier screen.
 */
package com.norsavel.firstmyle.consumer.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.adapter.GroupsInfoAdapter;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;
import com.norsavel.firstmyle.consumer.fragment.DescriptionFragment;
import com.norsavel.firstmyle.consumer.fragment.GroupCreateFragment;
import com.norsavel.firstmyle.consumer.fragment.GroupLocationList;
import com.norsavel.firstmyle.consumer.fragment.GroupProfileFragment;
import com.norsavel.firstmyle.consumer.fragment.GroupSmallInfoFragment;
import com.norsavel.firstmyle.consumer.fragment.YourGroupsFragment;
import com.norsavel.firstmyle.consumer.model.CreateGroup;
import com.norsavel.firstmyle.consumer.model.Groups;
import com.norsavel.firstmyle.consumer.model.GroupsInfo;
import com.norsavel.firstmyle_lib.create_post.model.RetroResponse;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle_lib.designUtils.ImagePickAndCropFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Each fragment reports user actions through one of these callback interfaces, and the activity
 * answers with fragment transactions and visibility changes on its containers.
 */
public class GroupsActivity extends AppCompatActivity implements YourGroupsFragment.YourGroupsCallbacks,
        SelectLocationMapsFragment.OnlistSelectedListener, GroupCreateFragment.GroupCreateFragmentInterface,
        ImagePickAndCropFragment.OnImageCropFragment, GroupProfileFragment.JoinAGroup,
        DescriptionFragment.RequestToGroup, SlidingUpPanelLayout.PanelSlideListener,
        GroupsInfoAdapter.GroupSmallInfo, GroupSmallInfoFragment.GroupInfo, GroupLocationList.LocationList {
    YourGroupsFragment yourGroupsFragment;
    FragmentManager fragmentManager = getSupportFragmentManager();
    SelectLocationMapsFragment selectLocationMapsFragment;
    GroupCreateFragment groupCreateFragment;
    /**
     * locationList stays null until onLocationSelected assigns it. createButtonClicked and
     * groupItemIsClicked use it without a null check, so they must only be reached from the
     * location list screen.
     */
    FrameLayout groupProfile, locationList, locationMap;
    GroupLocationList groupLocationList;
    ImageView dragImage;
    /**
     * Shared by group creation and join requests; requestButtonClicked replaces it with a new
     * dialog, while createGroupCallback dismisses it without a null check and relies on the one
     * built in onCreate.
     */
    ProgressDialog groupCreationDialog;
    Context context = this;
    ArrayList<GroupsInfo> groups = new ArrayList<>();
    /**
     * flag_nearby_groups is set when a profile or create screen is opened from the nearby list.
     * joinFromShare is set when a join was started from a share link, and makes back and join
     * success leave for HomeActivity.
     */
    Boolean flag_nearby_groups = false, joinFromShare = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups);
        // Built here so groupCreateButtonClicked can show it and createGroupCallback can dismiss
        // it later.
        groupCreationDialog = new ProgressDialog(context);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        } else if(getActionBar() != null) {
            getActionBar().hide();
        }

        // The response is written into yourGroupsFragment, which is assigned a few lines below,
        // before any callback can run on the main thread.
        getOwnGroupsdata();
        groupProfile = (FrameLayout) findViewById(R.id.group_profile);
        locationMap = (FrameLayout) findViewById(R.id.location_map);

        yourGroupsFragment = new YourGroupsFragment();
        // This is the bottom back-stack entry. When back pops it, the stack is empty and
        // onBackPressed falls through to HomeActivity.
        fragmentManager.beginTransaction().add(R.id.group_profile, yourGroupsFragment).addToBackStack("Your Groups").commit();

        // A share that opened a group profile; the group id comes from the "group_id" extra.
        if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("fromShare", false)){
            fromShareProfileImageClicked();
        }

        // A share that asked to join. This also shows the profile, then the join description if
        // the user is not yet a member.
        if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("toJoin", false)){
            fromShareFollowButtonClicked();
        }
    }

    @Override
    public void onBackPressed() {
        // The super call pops the top entry first, so the name read below belongs to the screen
        // being returned to. For example, with [Your Groups, group_profile], the pop leaves "Your
        // Groups": the group_profile container is shown and the groups are reloaded. With only
        // [Your Groups], the count becomes 0, currentItem keeps "HomeActivity" and the else branch
        // opens HomeActivity.
        super.onBackPressed();
        String currentItem = "HomeActivity";
        // The small info popup is hidden on any back press, whichever entry was popped.
        FrameLayout smallInfo = (FrameLayout)findViewById(R.id.small_info_window);
        if(smallInfo != null && smallInfo.getVisibility() == View.VISIBLE) {
            smallInfo.setVisibility(View.GONE);
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            currentItem = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
        }
        // Show the containers matching the back stack entry now on top
        if (currentItem != null && !joinFromShare) {
            if (currentItem.equals("Your Groups")) {
                setVisibilityOfFragments(View.VISIBLE,View.GONE, View.GONE, View.GONE);
                getOwnGroupsdata();
            } else if (currentItem.equals("LocationSelect")) {
                setVisibilityOfFragments(View.GONE, View.VISIBLE, View.GONE, View.GONE);
            } else if (currentItem.equals("create_new_group")) {
                setVisibilityOfFragments(View.VISIBLE, View.GONE, View.GONE, View.GONE);
            } else if (currentItem.equals("frag_gallery")) {
                setVisibilityOfFragments(View.GONE, View.GONE, View.VISIBLE, View.GONE);
            } else if (currentItem.equals("group_profile")) {
                setVisibilityOfFragments(View.VISIBLE, View.GONE, View.GONE, View.GONE);
            } else if (currentItem.equals("add description")) {
                setVisibilityOfFragments(View.VISIBLE,View.GONE, View.GONE, View.GONE);
            } else if (currentItem.equals("near_by_group_profile")) {
                setVisibilityOfFragments(View.VISIBLE, View.GONE, View.GONE, View.GONE);
            }else if(currentItem.equals("location_list")){
                // Back from a nearby profile or create screen lands on the list, so the nearby
                // path is over and the flag is cleared.
                flag_nearby_groups = false;
                setVisibilityOfFragments(View.GONE, View.GONE, View.GONE, View.VISIBLE);
            } else {
                Intent in = new Intent(context,HomeActivity.class);
                startActivity(in);
                finish();
            }
        } else {
            Intent in = new Intent(context,HomeActivity.class);
            startActivity(in);
            finish();
        }
    }

    /**
     * The arguments are, in order, visibilities for the group_profile, location_map,
     * frame_crop_container and location_list containers. The last one uses the locationList field,
     * so it has no effect until a location has been selected.
     */
    void setVisibilityOfFragments(int groupProfileVisiblity, int locationMapVisibility,
                                  int imagePickfragmentVisibility, int locationListVisibility){
        FrameLayout groupProfileFragment = (FrameLayout)findViewById(R.id.group_profile);
        FrameLayout locationMapFragment = (FrameLayout)findViewById(R.id.location_map);
        FrameLayout imagePickFragment = (FrameLayout)findViewById(R.id.frame_crop_container);
        if(groupProfileFragment != null)
            groupProfileFragment.setVisibility(groupProfileVisiblity);
        if(locationMapFragment != null)
            locationMapFragment.setVisibility(locationMapVisibility);
        if(imagePickFragment != null)
            imagePickFragment.setVisibility(imagePickfragmentVisibility);
        if(locationList != null)
            locationList.setVisibility(locationListVisibility);
    }

    @Override
    public void onGroupItemClick(GroupsInfo group) {
        GroupProfileFragment groupProfileFragment = new GroupProfileFragment();
        groupProfileFragment.setGroupsInfo(group);

        fragmentManager.beginTransaction().replace(R.id.group_profile, groupProfileFragment)
                .addToBackStack("group_profile").commit();
    }

    /**
     * Opens the map picker in the location_map container and hides group_profile; an exception is
     * only printed, and the screen may stay half switched.
     */
    @Override
    public void onCreateGroupClick() {
        try {
            selectLocationMapsFragment = new SelectLocationMapsFragment();
            selectLocationMapsFragment.setLocationFlag(true);
            selectLocationMapsFragment.setFromGroups(true);
            locationMap.setVisibility(View.VISIBLE);
            groupProfile.setVisibility(View.GONE);

            fragmentManager.beginTransaction().replace(R.id.location_map, selectLocationMapsFragment)
                    .addToBackStack("LocationSelect").commit();
        } catch (Exception e) {
            System.out.println("Error :"+e );
        }
    }

    @Override
    public void onBackFromYourGroupsPage() {
        Intent in = new Intent(context, HomeActivity.class);
        startActivity(in);
        finish();
    }

    @Override
    public void onLocationSelected(String name, String id) {
        try {
            // getCurrentFocus() can return null, and the resulting exception is caught and
            // printed, so the keyboard may simply stay up.
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), 0);
        } catch (Exception e) {
            System.out.println("Error :"+e );
        }

        // Geocoding takes only the first match. If there is no match or an IOException, lat and
        // lon stay null, yet they are still passed to the list fragment and the nearby-groups
        // request.
        List<Address> addresses = null;
        String lat = null, lon = null;
        Geocoder geocoder = new Geocoder(context);
        try {
            addresses = geocoder.getFromLocationName(name,1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (addresses != null && !addresses.isEmpty()) {
            lat = String.valueOf(addresses.get(0).getLatitude());
            lon = String.valueOf(addresses.get(0).getLongitude());
        }
        groupLocationList = new GroupLocationList();
        groupLocationList.setLatLon(lat, lon);
        groupLocationList.setPlaceNameId(name, id);
        // First assignment of locationList, which later enables its branches in
        // setVisibilityOfFragments, onBackFromProfilePage and joinGroup.
        locationList = (FrameLayout)findViewById(R.id.location_list);
        fragmentManager.beginTransaction().replace(R.id.location_list, groupLocationList)
                .addToBackStack("location_list").commit();
        // Sent after the list fragment is committed, because NearByGroupsCallback writes its
        // result into groupLocationList.
        RestClient.getRouteService().getNearByGroups(lat, lon, NearByGroupsCallback);

        locationList.setVisibility(View.VISIBLE);
        locationMap.setVisibility(View.GONE);


    }

    @Override
    public void createButtonClicked(String latitude, String longitude, String name, String id) {
        // Marks the nearby path. createGroupCallback later pops create_new_group, location_list
        // and LocationSelect to get back to Your Groups.
        flag_nearby_groups = true;
        groupCreateFragment = new GroupCreateFragment();
        groupCreateFragment.setLatLon(latitude, longitude);
        groupCreateFragment.setLocationName(name);
        groupCreateFragment.setPlaceId(id);
        fragmentManager.beginTransaction().replace(R.id.group_profile, groupCreateFragment)
                .addToBackStack("create_new_group").commit();
        groupProfile.setVisibility(View.VISIBLE);
        locationMap.setVisibility(View.GONE);
        locationList.setVisibility(View.GONE);
    }



    @Override
    public void editTextIsClicked(View view) {
        // Pops the location_list entry and shows the map again, so the user can edit the search
        // text, and raises the keyboard for the tapped view.
        fragmentManager.popBackStack();
        locationMap.setVisibility(View.VISIBLE);
        try{
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        }catch (Exception e){
            System.out.println("Error :"+e );
        }

    }

    @Override
    public void groupItemIsClicked(View view, int position, long id, GroupsInfo groupsInfo) {
        // Set so that onBackFromProfilePage brings back the nearby list, and leavingButtonClicked
        // pops three entries instead of one.
        flag_nearby_groups = true;
        GroupProfileFragment groupProfileFragment = new GroupProfileFragment();
        groupProfileFragment.setGroupsInfo(groupsInfo);

        fragmentManager.beginTransaction().replace(R.id.group_profile, groupProfileFragment)
                .addToBackStack("near_by_group_profile").commit();
        groupProfile.setVisibility(View.VISIBLE);
        locationMap.setVisibility(View.GONE);
        locationList.setVisibility(View.GONE);
    }

    @Override
    public void onSearchClicked() {
        System.out.println("OnSearchClicked");
    }


    private void getOwnGroupsdata(){
        // The result goes to callBack, which updates yourGroupsFragment.
        RestClient.getRouteService().getOwnGroups(callBack);

    }

    /**
     * Pushes a gallery image picker with a 400 by 270 crop ratio into frame_crop_container. The
     * result returns through onCropClick, onNothingSelected or onfileisgreater2MB, and each of
     * them hides the container and pops "frag_gallery".
     */
    private void showFilterPopup(View v) {
        FrameLayout fragment_container_gallery = (FrameLayout)findViewById(R.id.frame_crop_container);
        ImagePickAndCropFragment frag = new ImagePickAndCropFragment();
        frag.setIntentType(ImagePickAndCropFragment.GALLERY_FLAG);
        frag.setHandlerColor(ImagePickAndCropFragment.BUSINESS_COLOR);
        frag.setratio(400, 270);
        fragmentManager.beginTransaction()
                .replace(R.id.frame_crop_container, frag)
                .addToBackStack("frag_gallery").commit();
        fragment_container_gallery.setVisibility(View.VISIBLE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    public void groupCreateImageClick(View v) {
        showFilterPopup(v);
    }

    @Override
    public void groupCreateButtonClicked(CreateGroup createGroup) {
        // The nearby path ends once creation is requested; on success the stack is unwound by
        // createGroupCallback.
        flag_nearby_groups = false;
        if(groupCreationDialog != null){
            groupCreationDialog.setTitle("Requesting");
            groupCreationDialog.setMessage("Please Wait.");
            groupCreationDialog.show();
        }
        RestClient.getRouteService().createGroup(createGroup,createGroupCallback);
    }

    @Override
    public void onCropClick(Bitmap croppedImage, String imageString) {
        ((FrameLayout) findViewById(R.id.frame_crop_container)).setVisibility(View.INVISIBLE);
        // Pops the "frag_gallery" entry. The image only reaches the create form if
        // groupCreateFragment exists; otherwise the user is asked to pick again.
        fragmentManager.popBackStack();

        if(groupCreateFragment != null) {
            groupCreateFragment.setImageViewAndImageString(croppedImage, imageString);
        } else {
            Toast.makeText(context, "Please Pick Your Image Again", Toast.LENGTH_LONG ).show();
        }

    }

    @Override
    public void onNothingSelected() {
        ((FrameLayout) findViewById(R.id.frame_crop_container)).setVisibility(View.INVISIBLE);
        fragmentManager.popBackStack();
        Toast.makeText(this,"You haven't picked anything", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onfileisgreater2MB() {
        ((FrameLayout) findViewById(R.id.frame_crop_container)).setVisibility(View.INVISIBLE);
        fragmentManager.popBackStack();
        Toast.makeText(this, "Image should not be greater than 2MB", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void joinButtonClicked(String id, String groupName) {
        DescriptionFragment descriptionFragment = new DescriptionFragment();
        descriptionFragment.setGroupId(id);
        descriptionFragment.setGroupName(groupName);
        fragmentManager.beginTransaction().add(R.id.group_profile, descriptionFragment).addToBackStack("add description").commit();
    }

    @Override
    public void leavingButtonClicked(String id) {
        // On the nearby path the stack is [Your Groups, LocationSelect, location_list,
        // near_by_group_profile], and three pops return to Your Groups. Otherwise only the profile
        // entry is popped.
        if(flag_nearby_groups){
            fragmentManager.popBackStack();
            fragmentManager.popBackStack();
            fragmentManager.popBackStack();
            flag_nearby_groups = false;
        }else{
            fragmentManager.popBackStack();
        }

    }

    @Override
    public void leavingButtonSuccess() {
        getOwnGroupsdata();
    }

    @Override
    public void onBackFromProfilePage() {
        // If the profile came from the nearby list, which is now hidden, the list is shown again;
        // otherwise the own-groups list is reloaded. Both paths then pop the profile entry.
        if(locationList != null && locationList.getVisibility() == View.GONE && flag_nearby_groups){
            System.out.println("2nd if");
            locationList.setVisibility(View.VISIBLE);
            groupProfile.setVisibility(View.GONE);
            flag_nearby_groups = false;
        }else {
            getOwnGroupsdata();
        }
        fragmentManager.popBackStack();
    }

    @Override
    public void requestButtonClicked(String id, String description) {
         // After a share-started join, HomeActivity is opened and this activity finishes. The join
         // request is still sent, without a dialog.
         if(joinFromShare){
             Intent in = new Intent(context, HomeActivity.class);
             startActivity(in);
             finish();
             RestClient.getRouteService().joinGroup(id, description, joinGroup);
             return;
         }
        // A new dialog each time, so joinGroup dismisses the one just shown.
        groupCreationDialog = new ProgressDialog(context);
        groupCreationDialog.setTitle("Requesting Group");
        groupCreationDialog.setMessage("Please Wait");
        groupCreationDialog.show();
        RestClient.getRouteService().joinGroup(id, description, joinGroup);
    }

    /**
     * Handles the server answer to a join request and dismisses the progress dialog if it exists.
     */
    private final Callback<RetroResponse> joinGroup = new Callback<RetroResponse>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            if(groupCreationDialog != null){
                groupCreationDialog.dismiss();
            }
            Toast.makeText(context, "Request failed", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void success(RetroResponse retroResponse, Response response) {
            if(groupCreationDialog != null){
                groupCreationDialog.dismiss();
            }
            if(retroResponse.isSuccess()){
                // During a share-started join the activity has already finished, so only the toast
                // is shown.
                if(joinFromShare){
                    Toast.makeText(context, "Request sent", Toast.LENGTH_LONG).show();
                    return;
                }
                // Pops the "add description" entry and the profile under it.
                fragmentManager.popBackStack();
                fragmentManager.popBackStack();
                // The location list exists only after a location was selected
                if(locationList != null){
                    locationList.setVisibility(View.VISIBLE);
                    groupProfile.setVisibility(View.GONE);
                } else {
                    groupProfile.setVisibility(View.VISIBLE);
                }
                locationMap.setVisibility(View.GONE);
                Toast.makeText(context, "Request sent", Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(context, "Request failed", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Fills the own-groups list, or shows the empty or offline message in yourGroupsFragment.
     */
    private final Callback<Groups> callBack = new Callback<Groups>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            yourGroupsFragment.setNoListItemText("No Network Connection", true, false);


        }

        @Override
        public void success(Groups location_group, Response response) {
            if(location_group != null && location_group.getLocation_group() != null){
                // A non-null list is handed over and the message cleared. If that list is empty,
                // the check below then overwrites it with the empty-state text.
                yourGroupsFragment.setGroups(location_group.getLocation_group());
                yourGroupsFragment.setNoListItemText("", false, false);

            }
            if(location_group == null || location_group.getLocation_group() == null || location_group.getLocation_group().isEmpty()){
                yourGroupsFragment.setNoListItemText("No groups found.Form a new group \nor join others", true, true);
            }
        }
    };

    /**
     * Fills the nearby list; a null body is shown with the same network message as a failed call.
     */
    private final Callback<Groups> NearByGroupsCallback = new Callback<Groups>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            groupLocationList.setNoListItemText("No Network Connection");


        }

        @Override
        public void success(Groups location_group, Response response) {
            System.out.println("inside callback");
            if(location_group != null && location_group.getLocation_group()!= null){
                groupLocationList.setGroups(location_group.getLocation_group());
            }else {
                groupLocationList.setNoListItemText("No Network Connection");
            }
        }
    };

    /**
     * On success, pops create_new_group, location_list and LocationSelect, which returns to Your
     * Groups, then reloads the own groups so the new request shows.
     */
    private final Callback<RetroResponse> createGroupCallback = new Callback<RetroResponse>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            groupCreationDialog.dismiss();
            Toast.makeText(context, "Group request failed", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void success(RetroResponse retroResponse, Response response) {
            groupCreationDialog.dismiss();
            if(retroResponse.isSuccess()) {
                Toast.makeText(context, "Group requested", Toast.LENGTH_LONG).show();
                fragmentManager.popBackStack();
                fragmentManager.popBackStack();
                fragmentManager.popBackStack();
                getOwnGroupsdata();

            } else {
                Toast.makeText(context, "Group request failed", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Loads the shared group by id and opens its profile. commitAllowingStateLoss lets the commit
     * go through even if the response arrives after the activity state was saved.
     */
    public void fromShareProfileImageClicked() {
        RestClient.getRouteService().showGroupInfo(getIntent().getStringExtra("group_id"), new Callback<GroupsInfo>() {
            @Override
            public void success(GroupsInfo groupsInfo, Response response) {
                if(groupsInfo != null){
                    GroupProfileFragment groupProfileFragment = new GroupProfileFragment();
                    groupProfileFragment.setGroupsInfo(groupsInfo);
                    fragmentManager.beginTransaction().replace(R.id.group_profile, groupProfileFragment)
                            .addToBackStack("group_profile").commitAllowingStateLoss();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, "No Network Connection", Toast.LENGTH_LONG).show();
            }
        } );

    }

    /**
     * Same profile load as above. For a non-member, a description form is also added on top and
     * joinFromShare is set, so back and request leave for HomeActivity.
     */
    public void fromShareFollowButtonClicked() {
        RestClient.getRouteService().showGroupInfo(getIntent().getStringExtra("group_id"), new Callback<GroupsInfo>() {
            @Override
            public void success(GroupsInfo groupsInfo, Response response) {
                if(groupsInfo != null){
                    GroupProfileFragment groupProfileFragment = new GroupProfileFragment();
                    groupProfileFragment.setGroupsInfo(groupsInfo);
                    fragmentManager.beginTransaction().replace(R.id.group_profile, groupProfileFragment)
                            .addToBackStack("group_profile").commitAllowingStateLoss();

                    if(!groupsInfo.getCurrent_is_member()){
                        joinFromShare = true;
                        DescriptionFragment descriptionFragment = new DescriptionFragment();
                        descriptionFragment.setGroupId(groupsInfo.getId());
                        descriptionFragment.setGroupName(groupsInfo.getName());
                        fragmentManager.beginTransaction().add(R.id.group_profile, descriptionFragment).addToBackStack("add description").commitAllowingStateLoss();
                    } else {
                        Toast.makeText(context, "You already a member of this Group", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, "No Network Connection", Toast.LENGTH_LONG).show();

            }
        } );

    }

    @Override
    public void onPanelSlide(View view, float v) {

    }

    /**
     * Swaps the drag handle to the pull-up icon, looked up once and cached, and lets the map take
     * touches again.
     */
    @Override
    public void onPanelCollapsed(View view) {
        if(dragImage == null) {
            dragImage = (ImageView) findViewById(R.id.dragImage);
        }
        dragImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_pull_up));
        if(selectLocationMapsFragment != null){
            selectLocationMapsFragment.enableTouchEvents();
        }
    }

    /**
     * Hides the keyboard, shows the pull-down icon and stops the map from taking touches while the
     * panel is open.
     */
    @Override
    public void onPanelExpanded(View view) {
        System.out.println("Expanded");
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        if(dragImage == null) {
            dragImage = (ImageView) findViewById(R.id.dragImage);
        }
        dragImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_pull_down));
        if(selectLocationMapsFragment != null){
            selectLocationMapsFragment.disableTouchEvents();
        }
    }

    @Override
    public void onPanelAnchored(View view) {

    }

    @Override
    public void onPanelHidden(View view) {

    }

    /**
     * Shows a small popup with the group name and image in small_info_window, under back-stack
     * name "info_window".
     */
    @Override
    public void groupImageClicked(String name, String image) {
        GroupSmallInfoFragment groupSmallInfoFragment = new GroupSmallInfoFragment();
        groupSmallInfoFragment.setGroupName(name);
        groupSmallInfoFragment.setImage(image);
        fragmentManager.beginTransaction().replace(R.id.small_info_window, groupSmallInfoFragment)
                .addToBackStack("info_window").commit();
        FrameLayout smallInfo = (FrameLayout)findViewById(R.id.small_info_window);
        if(smallInfo != null)
            smallInfo.setVisibility(View.VISIBLE);

    }

    /**
     * Pops the "info_window" entry and hides its container.
     */
    @Override
    public void groupInfoWindowOutsideClicked() {
        fragmentManager.popBackStack();
        FrameLayout smallInfo = (FrameLayout)findViewById(R.id.small_info_window);
        if(smallInfo != null)
            smallInfo.setVisibility(View.GONE);

    }
}
