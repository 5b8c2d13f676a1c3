/*
 * Shows a text box above a prediction list backed by GooglePlacesAutocompleteAdapter, which uses a
 * Places GEO_DATA GoogleApiClient and fixed search bounds. onAttach captures the host as the
 * listener, and onCreateView builds the client and adapter. onStart and onStop then connect and
 * disconnect the client. Typing filters the adapter and reveals the list, and an empty box hides
 * it. Tapping a prediction hides the keyboard, clears the box and reports the pick.
 */
package com.norsavel.firstmyle.consumer.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle_lib.placecomplete.GooglePlacesAutocompleteAdapter;
import com.norsavel.firstmyle_lib.utils.AppUtils;

/**
 * A place search without a map: the typed text lists matching place predictions, and tapping one
 * hands its description and place id to the host (an OnLocationPickedListener).
 */
public class MapsLocationSearchFragment extends Fragment {

    /**
     * South-west and north-east corners of the area handed to the adapter as its search bounds.
     */
    private static final LatLngBounds BOUNDS = new LatLngBounds(
            new LatLng(12.790729, 77.403132), new LatLng(13.143239, 77.834762));

    /**
     * Implemented by the host activity, which receives the picked place.
     */
    public interface OnLocationPickedListener {
        void onLocationPicked(CharSequence name, String id);
    }

    /**
     * Set in onAttach; a host that does not implement the interface makes attaching fail.
     */
    private OnLocationPickedListener mCallback;
    private GoogleApiClient mGoogleApiClient;
    private GooglePlacesAutocompleteAdapter dataAdapter;
    private Context context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast failure is rethrown with the host's name, so a wrong host fails when it
            // attaches rather than at the first pick.
            mCallback = (OnLocationPickedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnLocationPickedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View v = inflater.inflate(R.layout.fragment_maps_location_search, container, false);
        final EditText searchText = (EditText) v.findViewById(R.id.autocomplete_locations);
        final ListView predictionList = (ListView) v.findViewById(R.id.prediction_list_view);
        ImageView clearText = (ImageView) v.findViewById(R.id.cleartext);

        // Built here without connecting; the connection follows the fragment's start and stop.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Places.GEO_DATA_API)
                .build();
        dataAdapter = new GooglePlacesAutocompleteAdapter(context, mGoogleApiClient, BOUNDS, null);
        predictionList.setAdapter(dataAdapter);
        // Hidden until text is typed.
        predictionList.setVisibility(View.GONE);

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box hides the list without filtering; this includes the clear icon,
                // which sets the text to "".
                if (s.length() > 0) {
                    dataAdapter.getFilter().filter(s.toString());
                    predictionList.setVisibility(View.VISIBLE);
                } else {
                    predictionList.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchText.setText("");
            }
        });

        predictionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AutocompletePrediction item = dataAdapter.getItem(position);
                AppUtils.hideSoftKeyboard(searchText, context);
                // Clearing the box fires onTextChanged with an empty string, which hides the list
                // before the host is told of the pick.
                searchText.setText("");
                mCallback.onLocationPicked(item.getDescription(), item.getPlaceId());
            }
        });
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        // Disconnects before super.onStop, the reverse of the order in onStart.
        mGoogleApiClient.disconnect();
        super.onStop();
    }
}
