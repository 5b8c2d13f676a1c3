/*
 * Shows a map with a search field above a list of place predictions, and reports a chosen place
 * back to the hosting activity. Typing filters an autocomplete adapter into the list. Tapping a
 * prediction geocodes its description, moves the camera, drops a marker and reveals the apply
 * button, which sends the description and place id to the host. Tapping the map or the my-location
 * icon also moves the single marker and fills the search field by reverse geocoding. onAttach must
 * run before onCreateView builds the map, and onCreateView before onActivityCreated wires the
 * listeners. The two API clients connect in onStart and disconnect in onStop.
 */
package com.norsavel.firstmyle_lib.placecomplete;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norsavel.firstmyle_lib.R;

import java.io.IOException;
import java.util.List;

/**
 * Both API clients register this fragment for their callbacks, so onConnected and
 * onConnectionFailed can run once for each client.
 */
public class LocationSelectFragment extends Fragment implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {


    /**
     * Set from getActivity in onCreateView and used later by the geocoders, toasts,
     * LocationManager lookups and the API client builders.
     */
    private Context context;
    public static final String TAG = "LocationSelectFragment";
    private GoogleApiClient mGoogleApiClient;
    private GooglePlacesAutocompleteAdapter mAdapter;
    /**
     * Backs prediction_list; its items are AutocompletePrediction objects, which the item click
     * listener reads by position.
     */
    private GooglePlacesAutocompleteAdapter dataAdapter;
    private EditText mAutocompleteView;

    private ListView prediction_list;
    private ImageView applybutton;

    /**
     * The southwest corner comes first and the northeast corner second; this rectangle is handed
     * to the adapter when it is built.
     */
    private static final LatLngBounds BOUNDS_BENGALURU = new LatLngBounds(
            new LatLng(12.790729, 77.403132), new LatLng(13.143239, 77.834762));

    private static final LatLngBounds BOUNDS_CALIFORNIA = new LatLngBounds(
            new LatLng(32.5, -114.1333), new LatLng(42.0, -124.4));


    /**
     * Both are written only by the prediction click listener and read only by the apply button.
     */
    private String selectedPlaceId = null;
    private CharSequence selectedLocationText = null;

    /**
     * Host activity, cast in onAttach; the apply button calls it.
     */
    private OnlistSelectedListener mCallback;
    private GoogleMap mMap;
    private MapView mView;

    private GoogleApiClient googleApiMapsClient;
    /**
     * Cached last known fused location; it is fetched only while null, so once set, later
     * my-location taps reuse the same fix.
     */
    private Location location = null;

    /**
     * Holds the one marker on the map; setMarker removes it before adding the next.
     */
    private Marker marker = null;
    /**
     * Shared between the handlers: the my-location icon sets it to MAP_ZOOM, a map tap copies the
     * camera's zoom, and a prediction click raises it to at least 15.
     */
    private float zoom = 12.0f;
    private float MAP_ZOOM = 17.0f;
    private float LIST_ZOOM = 12.0f;
    /**
     * Stays 0 until the first finished camera animation shows the hint toast, then 1, so the hint
     * appears once per fragment instance.
     */
    private int toast_flag = 0;

    private View footer;

    /**
     * Read only in onCreateView, so it must be set before the view is created to change the icons.
     */
    private String CalledFrom = null;

    public void setCalledFrom(String calledFrom) {
        CalledFrom = calledFrom;
    }

    // Container Activity must implement this interface
    public interface OnlistSelectedListener {
        /**
         * Receives the chosen prediction's description and its place id.
         */
        public void onLocationSelected(String address, String placeId);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails fast at attach time if the host does not implement the listener, rather than when
        // apply is pressed.
        try {
            mCallback = (OnlistSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Any failure while inflating or setting up the map is printed and a null view is
        // returned.
        try {
            context = getActivity();
            View v = inflater.inflate(R.layout.location_select_layout,
                    container, false);

            mView = (MapView) v.findViewById(R.id.mapview);
            // MapView needs its lifecycle forwarded; onCreate here, with onResume and onDestroy
            // forwarded further down.
            mView.onCreate(savedInstanceState);

            mMap = mView.getMap();

            // The "Consumer" caller gets orange variants of both icons; this local applybutton
            // shadows the field, which is assigned in onActivityCreated.
            if (CalledFrom != null && CalledFrom.equals("Consumer")) {
                ImageView mylocation = (ImageView) v.findViewById(R.id.mylocation);
                mylocation.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_location_orange));

                ImageView applybutton = (ImageView) v.findViewById(R.id.applybutton);
                applybutton.setImageDrawable(getResources().getDrawable(R.drawable.ic_apply_button_orange));
            }

            // Inflated without a parent so it can be added to the list as a footer in
            // onActivityCreated.
            footer = inflater.inflate(R.layout.googlepowered_footer, null, false);


            return v;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();

        // Hidden until a prediction is chosen, so apply cannot be pressed before
        // selectedLocationText and selectedPlaceId are set.
        applybutton = (ImageView) v
                .findViewById(R.id.applybutton);
        if (applybutton != null) {
            applybutton.setVisibility(View.GONE);
        }

        // fetch place details for the location you click on the list.

        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        // A second client carries LocationServices for fused last-location lookups; the first
        // carries the Places APIs used by the adapter and getPlaceById.
        googleApiMapsClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        mAutocompleteView = (EditText) v
                .findViewById(R.id.autocomplete_locations);
        prediction_list = (ListView) v.findViewById(R.id.prediction_list_view);

        prediction_list.setDivider(null);
        // The adapter queries through mGoogleApiClient and receives the Bengaluru bounds.
        dataAdapter = new GooglePlacesAutocompleteAdapter(context,
                mGoogleApiClient, BOUNDS_BENGALURU, null);

        // The footer is added before setAdapter and marked not selectable, so clicks on it do not
        // reach the item listener.
        prediction_list.addFooterView(footer, null, false);
        prediction_list.setAdapter(dataAdapter);
        prediction_list.setOnItemClickListener(mAutocompleteClickListener);
        prediction_list.setTextFilterEnabled(true);

        prediction_list.setVisibility(View.GONE);

        // fetch predictions while the user is typing in search bar

        try {
            // Fires for programmatic changes too, so setMarker's setText also hides apply and, for
            // a non-empty address, filters and shows the list.
            mAutocompleteView.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Any edit invalidates the previous selection, so apply is hidden until
                    // another prediction is clicked.
                    applybutton.setVisibility(View.GONE);
                    if (!s.toString().equals("")) {
                        dataAdapter.getFilter().filter(s.toString());
                        prediction_list.setVisibility(View.VISIBLE);
                    } else
                        prediction_list.setVisibility(View.GONE);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageView mylocation = (ImageView) v
                .findViewById(R.id.mylocation);
        ImageView cleartext = (ImageView) v
                .findViewById(R.id.cleartext);

        mylocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // Centering on the user always uses the close street-level zoom of 17.
                    zoom = MAP_ZOOM;

                    // Falls back to the fused provider only when nothing is cached; this returns
                    // null if the client is not connected or has no fix.
                    if (location == null)
                        location = LocationServices.FusedLocationApi
                                .getLastLocation(googleApiMapsClient);

                    if (location != null) {

                        System.out
                                .println("location lat :" + location.getLatitude());
                        System.out.println("location lat :"
                                + location.getLongitude());

                        goToLocation(location.getLatitude(),
                                location.getLongitude(), zoom);

                    } else {
                        // With no fix available, a disabled GPS provider is taken as the cause and
                        // the dialog links to location settings; otherwise a connection problem is
                        // reported.
                        LocationManager lm = (LocationManager) context
                                .getSystemService(Context.LOCATION_SERVICE);
                        AlertDialog alert = new AlertDialog.Builder(
                                getActivity()).create();
                        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            alert.setTitle("Location Services Disabled");
                            alert.setMessage("Please enable location services.");
                            alert.setButton("Enable",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dlg,
                                                int whichButton) {
                                            Intent intent = new Intent(
                                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            startActivity(intent);
                                            dlg.cancel();
                                        }
                                    });
                            alert.setButton2("Cancel",
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                        } else {
                            alert.setTitle("No Internet Connection");
                            alert.setMessage("Your Internet Connection seems to have a problem."
                                    + "Please check your connection and then try again");
                            alert.setButton("Close", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dlg,
                                                    int which) {
                                    dlg.cancel();
                                }
                            });
                        }
                        alert.show(); // show alert dialog.
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // tap click on map listener
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng point) {
                try {
                    // Keeps the user's current zoom so a tap moves the marker without zooming.
                    zoom = mMap.getCameraPosition().zoom;

                    // When predictions are showing, a tap only dismisses them; the marker moves on
                    // the next tap.
                    if (prediction_list.getVisibility() == View.VISIBLE)
                        prediction_list.setVisibility(View.GONE);
                    else
                        goToLocation(point.latitude, point.longitude, zoom);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // clear the text in seach bar by clicking the cross img.
        cleartext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mAutocompleteView != null) {
                    mAutocompleteView.setText("");
                }
            }
        });

        // Apply is visible only after a list click, so selectedLocationText and selectedPlaceId
        // are set by then.
        applybutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Relies on the selection fields set by the item click listener; the field still
                // holds the prediction text, not any later reverse-geocoded text.
                mCallback.onLocationSelected(selectedLocationText.toString(),
                        selectedPlaceId);
            }
        });

    }

    /**
     * Places the marker and fills the search field immediately, then animates the camera; mMap is
     * checked only before stopAnimation, and other failures land in the catch.
     */
    private void goToLocation(final double lat, double lng, float zoom) {

        try {
            LatLng latLng = new LatLng(lat, lng);

            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                    latLng, zoom);
            // Stopping a running animation lets the new target replace it instead of queuing
            // behind it.
            if (mMap != null)
                mMap.stopAnimation();
            setMarker(lat, lng, zoom);

            mMap.animateCamera(cameraUpdate, new GoogleMap.CancelableCallback() {

                @Override
                public void onFinish() {
                    // onFinish is skipped when the animation is cancelled, so the hint toast can
                    // be delayed until an animation completes.
                    if (toast_flag == 0) {
                        Toast.makeText(context, "Tap To Change The Location",
                                Toast.LENGTH_SHORT).show();
                        toast_flag = 1;
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverse geocodes at most one address and shows its first line, joined by ", " to its second
     * when it has one. Then it replaces the single marker with one at the point.
     */
    private void setMarker(double lat, double lng, float zoom) {
        try {
            LatLng latLng = new LatLng(lat, lng);
            Geocoder geocoder = new Geocoder(context);
            List<Address> addr = null;

            try {
                // Asks for at most one result; this blocking lookup runs on the calling thread,
                // which here is the UI thread.
                addr = geocoder.getFromLocation(lat, lng, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // If the geocoder threw IOException or found no address, add stays null and the search
            // field is cleared.
            String add = null;
            if (addr != null && !addr.isEmpty() && addr.get(0) != null) {
                String line2 = addr.get(0).getAddressLine(1);
                add = addr.get(0).getAddressLine(0)
                        + (line2 != null ? ", " + line2 : "");
            }

            // For example, lines "12 Main St" and "Springfield" give "12 Main St, Springfield";
            // setting it runs the text watcher, which shows a filtered list for any non-empty
            // address.
            mAutocompleteView.setText(add);

            // Removing the old marker first keeps exactly one marker on the map.
            if (marker != null)
                marker.remove();
            marker = mMap.addMarker(new MarkerOptions().position(latLng)
                    .draggable(true));
            System.out.println("marker id :" + marker.getId());
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Both clients connect here; onConnected centers the camera once each of them connects.
        mGoogleApiClient.connect();
        googleApiMapsClient.connect();
    }

    @Override
    public void onStop() {
        // Disconnecting before super.onStop mirrors the connect order in onStart.
        mGoogleApiClient.disconnect();
        googleApiMapsClient.disconnect();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwards destruction to the MapView after the fragment's own onDestroy.
        mView.onDestroy();
    }

    private AdapterView.OnItemClickListener mAutocompleteClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            try {
				/*
         * Retrieve the place ID of the selected item from the Adapter. The
		 * adapter stores each Place suggestion in a AutocompletePrediction
		 * from which we read the place ID and title.
		 */
                final AutocompletePrediction item = dataAdapter.getItem(position);
                // The place id goes to the host on apply and is also used for the details request
                // just below.
                selectedPlaceId = item.getPlaceId();
                selectedLocationText = item.getDescription();

                Log.i(TAG, "Autocomplete item selected: "
                        + selectedLocationText);

				/*
         * Issue a request to the Places Geo Data API to retrieve a Place
		 * object with additional details about the place.
		 */
                PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                        .getPlaceById(mGoogleApiClient, selectedPlaceId);
                // The details arrive asynchronously in mUpdatePlaceDetailsCallback and are only
                // logged; they do not move the map.
                placeResult.setResultCallback(mUpdatePlaceDetailsCallback);

                Geocoder geocoder = new Geocoder(context);
                List<Address> addr = null;
                try {
                    // The camera target comes from forward geocoding the description text, not
                    // from the place details, so a description the geocoder cannot resolve leaves
                    // the map where it is.
                    addr = geocoder.getFromLocationName(
                            selectedLocationText.toString(), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (addr != null && !addr.isEmpty() && addr.get(0) != null) {
                    // Zooms in to at least 15 but never zooms out: a current zoom of 12 becomes
                    // 15, while 18 stays 18.
                    zoom = Math.max(15.0f, mMap.getCameraPosition().zoom);
                    goToLocation(addr.get(0).getLatitude(), addr.get(0)
                            .getLongitude(), zoom);

                }
                // These run after goToLocation on purpose, overriding the list shown and apply
                // hidden by the watcher when setMarker rewrote the search text.
                prediction_list.setVisibility(View.GONE);
                applybutton.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            try {
                // A failed status is logged and the buffer is still released by the finally block.
                if (!places.getStatus().isSuccess()) {
                    // Request did not complete successfully

                    Log.e(TAG,
                            "Place query did not complete. Error: "
                                    + places.getStatus().toString());
                    return;
                }
                // Get the Place object from the buffer.
                final Place place = places.get(0);

                // Format details of the place and print them.
                System.out.println(formatPlaceDetails(getResources(), place
                        .getName(), place.getId(), place.getAddress(), place
                        .getPhoneNumber(), place.getWebsiteUri()));

                Log.i(TAG, "Place details received: " + place.getName());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // PlaceBuffer holds data that must be released; the finally block releases it on
                // success, failure or exception.
                places.release();
            }
        }
    };

    /**
     * Fills the place_details string resource with the five values in order, then flattens its
     * HTML to plain text; returns null if formatting fails.
     */
    private static String formatPlaceDetails(Resources res, CharSequence name,
                                             String id, CharSequence address, CharSequence phoneNumber,
                                             Uri websiteUri) {
        String s = null;
        try {
            Log.e(TAG, res.getString(R.string.place_details, name, id, address,
                    phoneNumber, websiteUri));
            // Html.fromHtml parses the markup and String.valueOf drops the spans, leaving only
            // text.
            s = String.valueOf(Html.fromHtml(res.getString(R.string.place_details, name, id, address,
                    phoneNumber, websiteUri)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;

    }

    @Override
    public void onResume() {
        super.onResume();

        mView.onResume();

    }

    /**
     * Picks a starting camera position from whatever last fix is available, falling back to the
     * fixed point (21, 78) when none is found.
     */
    @Override
    public void onConnected(Bundle arg0) {

        try {
            LocationManager locmanager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            Location mylocation = locmanager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            LatLng latLng;
            CameraUpdate cameraUpdate;
            // Zoom 4 is a country-wide view, used whenever the GPS provider is disabled.
            float displayZoom = 4;

            LocationManager lmanager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            // With GPS off, the network provider's last fix is tried first and then the GPS
            // provider's; with GPS on, the fused provider is used and cached in location.
            if (!lmanager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                if (mylocation == null)
                    mylocation = locmanager
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (mylocation != null) {
                    latLng = new LatLng(mylocation.getLatitude(),
                            mylocation.getLongitude());
                } else
                    latLng = new LatLng(21, 78);

            } else {
                if (location == null)
                    location = LocationServices.FusedLocationApi
                            .getLastLocation(googleApiMapsClient);

                if (location != null) {

                    System.out
                            .println("location lat :" + location.getLatitude());
                    System.out
                            .println("location lat :" + location.getLongitude());

                    latLng = new LatLng(location.getLatitude(),
                            location.getLongitude());
                } else
                    latLng = new LatLng(21, 78);

                // Zoom 17 applies in the GPS-enabled branch whether or not a fix was found.
                displayZoom = 17;
            }
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, displayZoom);
            // Runs for each connected client, so the camera may animate twice to the same target.
            mMap.animateCamera(cameraUpdate);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int arg0) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        try {
            Log.e(TAG, "onConnectionFailed: ConnectionResult.getErrorCode() = "
                    + connectionResult.getErrorCode());
            // The error code is shown to the user and logged; no resolution is attempted, so the
            // client stays disconnected until the next onStart.
            Toast.makeText(
                    context,
                    "Could not connect to Google API Client: Error "
                            + connectionResult.getErrorCode(),
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
