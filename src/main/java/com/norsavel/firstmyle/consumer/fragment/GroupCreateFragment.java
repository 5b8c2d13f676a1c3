/*
 * Collects the details of a new group (name, description, image, location) and hands them to the
 * hosting activity as one CreateGroup. The host supplies coordinates, location name, place id and
 * the chosen image through the setters. Tapping the image asks the host to pick one, and the host
 * later calls setImageViewAndImageString with the result. The create button checks for a non-empty
 * name, then for both coordinates, and shows a toast for the first check that fails.
 */
package com.norsavel.firstmyle.consumer.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.model.CreateGroup;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;

public class GroupCreateFragment extends Fragment {

    Context context;

    View rootView;
    /**
     * The hosting activity, cast in onCreateView; it must implement GroupCreateFragmentInterface
     * or the cast throws ClassCastException.
     */
    GroupCreateFragmentInterface groupCreateChooseImage;
    ImageView groupImage;

    /**
     * placeId starts as an empty string rather than null, so a group built before setPlaceId is
     * called still carries a value.
     */
    String lat = null, lon = null, locationName = null, imageString = null, placeId = "";

    public GroupCreateFragment() {

    }

    /**
     * Both values are read when create is tapped, and either one still null blocks the request.
     */
    public void setLatLon(String lat, String lon) {

        this.lat = lat;
        this.lon = lon;
    }

    /**
     * Shown in the location field only if set before onActivityCreated; the value sent on create
     * is this field, not the text the user may have edited.
     */
    public void setLocationName(String locationName) {

        this.locationName = locationName;
    }

    /**
     * The bitmap is shown only once the image view has been bound in onActivityCreated; the string
     * is stored in every case and is sent on create.
     */
    public void setImageViewAndImageString(Bitmap croppedImage, String imageString) {

        if ( groupImage != null && croppedImage != null ) {
            groupImage.setImageBitmap(croppedImage);
        }

        this.imageString = imageString;
    }

    public void setPlaceId(String id) {

        this.placeId = id;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        groupCreateChooseImage = (GroupCreateFragmentInterface) getActivity();
        rootView = inflater.inflate(R.layout.group_create_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if ( rootView == null ) {

            return;
        }

        TextView createText = (TextView) rootView.findViewById(R.id.create_text);
        if ( createText != null ) {

            FontStyleHelper.setFont(context, createText, "catamaran");
        }

        TextView descriptionText = (TextView) rootView.findViewById(R.id.description_text);
        if ( descriptionText != null ) {

            FontStyleHelper.setFont(context, descriptionText, "catamaran");
        }

        final EditText locationEditView = (EditText) rootView.findViewById(R.id.location_name);
        // With no location name the field keeps its layout text and its font is not changed.
        if ( locationEditView != null && locationName != null ) {

            locationEditView.setText(locationName);
            FontStyleHelper.setFont(context, locationEditView, "catamaran");
        }

        final EditText groupName, groupDescription;

        groupName = (EditText) rootView.findViewById(R.id.group_name);
        groupDescription = (EditText) rootView.findViewById(R.id.group_description);
        if ( groupName != null ) {

            FontStyleHelper.setFont(context, groupName, "catamaran");
        }
        if ( groupDescription != null ) {

            FontStyleHelper.setFont(context, groupDescription, "catamaran");
        }

        // Stored in a field so that setImageViewAndImageString can update the picture after this
        // point.
        groupImage = (ImageView) rootView.findViewById(R.id.group_image);
        TextView createButton = (TextView) rootView.findViewById(R.id.create_button);
        if ( createButton != null ) {

            FontStyleHelper.setFont(context, createButton, "catamaran");
        }

        if ( groupImage != null ) {

            groupImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    groupCreateChooseImage.groupCreateImageClick(v);
                }
            });
        }

        if ( createButton != null ) {

            createButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String name = groupName.getText().toString();
                    String description = groupDescription.getText().toString();

                    // An empty name shows the mandatory-name toast; a name with missing
                    // coordinates shows the location toast; only when both pass is a group sent.
                    if ( name != null && !name.isEmpty() ) {

                        if ( lat != null && lon != null ) {

                            CreateGroup createGroup = new CreateGroup();
                            createGroup.setLocation(locationName);
                            createGroup.setDescription(description);
                            // Null when no image has been picked.
                            createGroup.setGroup_image(imageString);
                            createGroup.setLat(lat);
                            createGroup.setLon(lon);
                            createGroup.setName(name);
                            createGroup.setPlaceId(placeId);
                            groupCreateChooseImage.groupCreateButtonClicked(createGroup);
                        } else {

                            Toast.makeText(context, "You haven't choose the location properly", Toast.LENGTH_LONG).show();
                        }

                    } else {

                        Toast.makeText(context, "Group Name is Mandatory", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    }

    public interface GroupCreateFragmentInterface {

        void groupCreateImageClick(View view);
        void groupCreateButtonClicked(CreateGroup createGroup);
    }
}
