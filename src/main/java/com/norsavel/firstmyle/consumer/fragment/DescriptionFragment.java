/*
 * Shows a request form for joining one group: a "Join <name>" title, a description field
 * pre-filled with the stored user name, and a request button. The group's name and id are handed
 * in by setters before the view is bound. A tap on the button passes the id and the field's
 * current text to the hosting activity through RequestToGroup. If no id was set, only a toast is
 * shown.
 */
package com.norsavel.firstmyle.consumer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.utils.SharedPref;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.FontStyleHelper;

public class DescriptionFragment extends Fragment {

    Context context;
    /**
     * The hosting activity, cast in onCreateView; an activity that does not implement
     * RequestToGroup makes that cast throw ClassCastException.
     */
    RequestToGroup requestToGroup;

    View rootView;
    String groupName = null, groupId = null, groupDescription= null;

    public DescriptionFragment() {

    }

    /**
     * Must be called before onActivityCreated for the title to show; with null the title keeps its
     * layout text.
     */
    public void setGroupName(String name) {

        groupName = name;
    }

    /**
     * Read only when the button is tapped, so it may be set any time before then.
     */
    public void setGroupId(String id) {

        groupId = id;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        requestToGroup = (RequestToGroup) getActivity();
        rootView = inflater.inflate(R.layout.join_group_description_fragment, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextView descriptionText = (TextView) rootView.findViewById(R.id.description_text);
        if (descriptionText != null) {
            FontStyleHelper.setFont(context, descriptionText, "catamaran");
        }

        TextView name = (TextView) rootView.findViewById(R.id.group_name);
        // The title font is applied only when a name was set.
        if ( name != null && groupName != null ) {

            AppUtils.setTextView(name, "Join " + groupName);
            FontStyleHelper.setFont(context, name, "catamaran");
        }

        final EditText description = (EditText) rootView.findViewById(R.id.group_description);
        if ( description != null) {
            // Starts the field with its layout text plus "- " and the stored NAME; the request
            // sends what the field holds at the tap.
            groupDescription = description.getText().toString();
            // The layout's initial text gets "- " and the stored NAME appended; with empty layout
            // text and NAME "X" the field starts as "- X".
            groupDescription += "- "+ SharedPref.getStringValue("NAME");
            description.setText(groupDescription);

            FontStyleHelper.setFont(context, description, "catamaran");
        }

        TextView requestButton = (TextView) rootView.findViewById(R.id.request_button);
        if (requestButton != null) {
            FontStyleHelper.setFont(context, requestButton, "catamaran");

            requestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without an id no request is sent and the user is asked to retry.
                    if ( groupId != null ) {

                        requestToGroup.requestButtonClicked(groupId, description.getText().toString());
                    } else {

                        Toast.makeText(context, "Something went Wrong :: Please try again", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    public interface RequestToGroup {

        void requestButtonClicked(String id, String description);
    }
}
