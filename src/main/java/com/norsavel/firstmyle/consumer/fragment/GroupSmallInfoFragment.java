/*
 * Shows a small info window with a group's name and image. Tapping the image opens an enlarged
 * view of it, and tapping the area outside the window notifies the host activity through
 * GroupInfo. The name and image are handed in by setters and must be set before onActivityCreated
 * binds them. Until then the fragment uses a placeholder image URL and the name "Group".
 */
package com.norsavel.firstmyle.consumer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;

public class GroupSmallInfoFragment extends Fragment {

    Context context;
    GroupInfo groupInfoListener;

    View rootView;
    /**
     * Defaults used when no setter is called or a setter gets null.
     */
    String image = AppUtils.placeholderImageUrl("400x300/c70050/fff&text=G"), groupNameText = "Group";

    public GroupSmallInfoFragment() {

    }

    /**
     * Resets to the placeholder first, so a null argument replaces any earlier image rather than
     * keeping it.
     */
    public void setImage(String image) {

        this.image = AppUtils.placeholderImageUrl("400x300/c70050/fff&text=G");

        if ( image != null )
            this.image = image;
    }

    public void setGroupName(String name) {

        // A null name keeps whatever name was there before.
        if ( name != null )
            groupNameText = name;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        // The hosting activity must implement GroupInfo or this cast throws ClassCastException.
        groupInfoListener = (GroupInfo) getActivity();
        rootView = inflater.inflate(R.layout.group_small_info_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if ( rootView != null ) {

            TextView groupName = (TextView) rootView.findViewById(R.id.group_name);
            ImageView groupImage = (ImageView) rootView.findViewById(R.id.group_image);

            if (groupName != null) {
                AppUtils.setTextView(groupName, groupNameText);
                FontStyleHelper.setFont(context, groupName, "catamaran");

                groupName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A tap on the name only prints to standard output.
                        System.out.println("GroupName Clicked");
                    }
                });
            }

            if ( groupImage != null ) {

                AppUtils.picasoView(image, groupImage, context);

                groupImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Expands the image field's value at tap time, which is the URL loaded
                        // above unless a setter ran since.
                        AppUtils.expandImageView(context, image);
                    }
                });
            }

            RelativeLayout groupInfoWindowOutside = (RelativeLayout) rootView.findViewById(R.id.group_info_window_outside);
            if ( groupInfoWindowOutside != null ) {

                groupInfoWindowOutside.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Lets the host close or react to the window when the user taps outside
                        // it.
                        groupInfoListener.groupInfoWindowOutsideClicked();
                    }
                });
            }
        }
    }

    public interface GroupInfo {

        public void groupInfoWindowOutsideClicked();
    }
}
