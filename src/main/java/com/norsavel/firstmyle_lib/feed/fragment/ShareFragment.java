/*
 * Shows a post view, handed in before display, inside this fragment's container and hides that
 * view's footer or share icon. It also lets the user type a description, which goes to the hosting
 * activity when the share button is pressed. The activity is cast to OnButtonClick in
 * onCreateView. setPostView must be called before onActivityCreated for the post to appear. A
 * shared-preference flag recolours the text field and button and hides the post's footer layout.
 */
package com.norsavel.firstmyle_lib.feed.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

public class ShareFragment extends Fragment {

    /**
     * Set from the host activity in onCreateView; stays null if the activity does not implement
     * OnButtonClick.
     */
    OnButtonClick listener;

    View view;

    /**
     * Must be called before onActivityCreated, which adds this view to the fragment's container.
     */
    public void setPostView(View view) {
        this.view = view;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {


        try {

            listener = (OnButtonClick) getActivity();

        } catch (Exception e) {
            System.out.println("Error :" + e);
        }

        return inflater.inflate(R.layout.share_fragment, container, false);


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final LinearLayout container = ((LinearLayout) getView().findViewById(R.id.container));

        // The footer takes priority: the share icon is hidden only when the post has no
        // initiator_footer.
        if (view != null && container != null) {
            View con_footer = view.findViewById(R.id.initiator_footer);
            if (con_footer != null) {

                con_footer.setVisibility(View.GONE);

            } else {
                ImageView share = (ImageView) view.findViewById(R.id.share);
                if(share != null)
                share.setVisibility(View.GONE);
            }
            container.addView(view);
        }
        final EditText description = (EditText) getView().findViewById(R.id.description);
        final Button sharebutton = (Button) getView().findViewById(R.id.sharebutton);
        if (sharebutton != null) {
            sharebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Falls back to an empty string when no description field exists, so the
                    // listener never receives null.
                    String temp = null;
                    if (description != null) {
                        temp = description.getText().toString();
                    }
                    if (temp == null) {
                        temp = "";
                    }

                    listener.onShareButtonClicked(temp);
                }
            });
        }
        // When the CON_APP flag is set, the text and button turn orange and the post's footer
        // layout is hidden; a missing post view or footer is caught and logged.
        if (LibSharedPref.getBooleanValue("CON_APP")) {
            description.setHintTextColor(Color.parseColor("#FF9800"));
            description.setTextColor(Color.parseColor("#FF9800"));
            sharebutton.setBackgroundColor(Color.parseColor("#FF9800"));
            try {
                view.findViewById(R.id.footerLayout).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Implemented by the hosting activity to receive the typed description.
     */
    public interface OnButtonClick {
        public void onShareButtonClicked(String des);
    }
}
