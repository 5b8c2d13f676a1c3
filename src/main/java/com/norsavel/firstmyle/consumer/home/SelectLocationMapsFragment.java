/*
 * Lets the user choose a place either by typing into a search box backed by a place-autocomplete
 * adapter, or by panning a map and tapping the centre marker overlay, which reverse-geocodes the
 * camera centre and asks for confirmation. Two GoogleApiClient instances are built in
 * onActivityCreated: one for place data, feeding the adapter and place-by-id lookups, and one for
 * fused location, used by the my-location button and by onConnected to place the camera; both
 * connect in onStart and disconnect in onStop. signUpFlag and locationFlag turn the fragment into
 * a search-only list that reports a tapped prediction at once; they are read in onActivityCreated,
 * so they must be set before then. Each chosen place reaches the host activity through
 * OnlistSelectedListener, which onAttach requires the host to implement. Camera changes keep
 * `center` current so that a marker tap can look it up.
 */
package com.norsavel.firstmyle.consumer.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.os.Handler;
import android.os.Looper;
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
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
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
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.utils.ShowToast;
import com.norsavel.firstmyle_lib.placecomplete.GooglePlacesAutocompleteAdapter;
import com.norsavel.firstmyle_lib.utils.AppUtils;

import java.io.IOException;
import java.util.List;

/**
 * Lets the user pick a location, either by searching with place autocomplete predictions
 * or by moving a map and tapping the marker. The chosen location is reported to the
 * hosting activity through {@link OnlistSelectedListener}.
 */
public class SelectLocationMapsFragment extends Fragment implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    public static final String TAG = "SelectLocMapsFragment";

    /**
     * Static, so taps share one dialog. It is created from the activity that first needs it and
     * cleared in onDestroy.
     */
    private static AlertDialog alert;

    /**
     * Map host view; the fragment forwards onCreate, onResume (map mode only) and onDestroy to it.
     */
    private MapView mView;
    /**
     * Obtained from mView in onCreateView; its camera zoom sets the floor for search jumps, and
     * its camera changes feed `center`.
     */
    private GoogleMap mMap;
    private OnlistSelectedListener mCallback;//to handle info for listview fragment
    private GooglePlacesAutocompleteAdapter dataAdapter;
    private EditText mAutocompleteView;
    private ListView prediction_list;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Last chosen place id and text. List taps, setLocation and the marker lookup all write them,
     * and the confirm button reads them only when clicked, so it reports whatever they hold at
     * that moment.
     */
    private String selectedPlaceId=null;
    private CharSequence selectedLocationText=null;
    /**
     * Static builder, replaced in each onCreateView with one for the current activity; setData
     * sets a new title, message and buttons on it before each show.
     */
    private static AlertDialog.Builder dialog;
    /**
     * Client for LocationServices only, used to read the fused last location.
     */
    private GoogleApiClient googleApiMapsClient;
    private ImageView mylocation;
    private LinearLayout markerLayout;
    /**
     * Camera target, replaced on every camera change. While it is still null, a marker tap only
     * makes the marker clickable again.
     */
    private com.google.android.gms.maps.model.LatLng center;
    private Context context;
    private Geocoder geocoder;
    /**
     * Result list of the most recent geocoder call, shared by every lookup method and overwritten
     * by each one.
     */
    private List<Address> addr=null;
    /**
     * Bias bounds passed to the autocomplete adapter, given as south-west corner then north-east
     * corner.
     */
    private static final LatLngBounds BOUNDS_BENGALURU = new LatLngBounds(
            new LatLng(12.790729, 77.403132), new LatLng(13.143239, 77.834762));
    private static final LatLngBounds BOUNDS_CALIFORNIA = new LatLngBounds(
            new LatLng(32.5, -114.1333), new LatLng(42.0, -124.4));
    /**
     * Cached fused last location. It is fetched only while null, so once set it is reused by later
     * my-location taps and later onConnected calls.
     */
    private Location location = null;

    private Marker marker = null;

    // Zoom level for current location
    private float zoom = 12.0f;

    // Map zoom level for current location
    private float MAP_ZOOM = 17.0f;

    // List zoom level for current location
    private float LIST_ZOOM = 12.0f;

    /**
     * Shown by a marker tap and dismissed when setData's main-thread step finishes or fails.
     */
    private ProgressDialog progressDialog;
    /**
     * 0 until the first completed goToLocation animation shows the hint toast, then 1, so the hint
     * appears once per fragment instance.
     */
    private int toast_flag = 0;
    /**
     * Compared with "Consumer" in onCreateView to swap the my-location icon, so it must be set
     * before the view is created.
     */
    private String CalledFrom = null;

    // When set, a tapped prediction is passed straight to the listener instead of moving the map.
    private boolean signUpFlag = false;
    /**
     * Like signUpFlag, selects search-only mode; on a tap it hides the prediction list instead of
     * showing msgLocationSelect.
     */
    private boolean locationFlag = false;
    /**
     * Holds the list visibility saved by disableTouchEvents, so enableTouchEvents brings back that
     * state instead of forcing the list to be visible.
     */
    private int predictionListVisibility = View.VISIBLE;
    /**
     * Read in onActivityCreated to clear msgLocationSelect and to change the search hint in
     * search-only mode.
     */
    private Boolean groupsFlag =false;

    // sets the calling class/activity info
    public void setCalledFrom(String CalledFrom) {
        this.CalledFrom = CalledFrom;
    }


    // sets flag if calling entity is of signup flow
    public void signUpFlow(boolean flag) {
        this.signUpFlag = flag;
    }
    public void setLocationFlag(boolean flag) {
        this.locationFlag = flag;
    }

    /**
     * Hides the search box and the list. Before the view exists both fields are null and nothing
     * happens. Two calls in a row make the second one save GONE, so a later enableTouchEvents
     * leaves the list hidden.
     */
    public void disableTouchEvents() {
        if(mAutocompleteView != null){
            mAutocompleteView.setVisibility(View.GONE);
        }
        if(prediction_list != null){
            predictionListVisibility = prediction_list.getVisibility();
            prediction_list.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the search box again and gives the list back the visibility saved by
     * disableTouchEvents.
     */
    public void enableTouchEvents(){
        if(mAutocompleteView != null){
            mAutocompleteView.setVisibility(View.VISIBLE);
        }

        if(prediction_list != null){
            prediction_list.setVisibility(predictionListVisibility);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Make sure that container activity implement the callback interface
            mCallback = (OnlistSelectedListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }


    // Handles a tap on one of the autocomplete predictions

    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {

        // Takes one of three paths: signUp mode and location mode report the prediction at once;
        // map mode moves the camera to it and leaves the choice to the marker tap.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Clearing the text fires onTextChanged with an empty string, and search-only mode
                // ignores that, so the list stays as it is here while msgLocationSelect is shown.
                if(signUpFlag) {
                    final AutocompletePrediction item;

                    item = dataAdapter.getItem(position);

                    selectedPlaceId = item.getPlaceId();

                    selectedLocationText = item.getDescription();

                    mCallback.onLocationSelected(selectedLocationText.toString(),selectedPlaceId);

                    mAutocompleteView.setText("");

                    AppUtils.hideSoftKeyboard(mAutocompleteView, context);

                    msgLocationSelect.setVisibility(View.VISIBLE);

                }
               else if(locationFlag) {
                    final AutocompletePrediction item;

                    item = dataAdapter.getItem(position);

                    selectedPlaceId = item.getPlaceId();

                    selectedLocationText = item.getDescription();

                    mCallback.onLocationSelected(selectedLocationText.toString(),selectedPlaceId);

                    mAutocompleteView.setText("");

                    AppUtils.hideSoftKeyboard(mAutocompleteView, context);

                    prediction_list.setVisibility(View.GONE);

                }
                else {

                    // Map mode: requests place details, which the callback only logs, and
                    // forward-geocodes the prediction text to get coordinates for the camera.
                    final AutocompletePrediction item = dataAdapter.getItem(position);

                    selectedPlaceId = item.getPlaceId();
                    selectedLocationText = item.getDescription();
                    Log.i(TAG, "Autocomplete item selected: " + selectedLocationText);

                    PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                            .getPlaceById(mGoogleApiClient, selectedPlaceId);

                    placeResult.setResultCallback(mUpdatePlaceDetailsCallback);


                    geocoder = new Geocoder(context);
                    try {
                        addr = geocoder.getFromLocationName(selectedLocationText.toString(), 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                        addr = null;
                    }
                    if (addr != null && addr.size() > 0 && addr.get(0) != null) {

                        // Zooms in to at least 15 but keeps a closer view: a camera at 12 gives
                        // 15, a camera at 18 stays at 18. The value is stored in the zoom field,
                        // which later marker taps pass on.
                        zoom = Math.max(15.0f, mMap.getCameraPosition().zoom);
                        // goToLocation also reverse-geocodes the point and rewrites the search box
                        // with the address found.
                        goToLocation(addr.get(0).getLatitude(), addr.get(0).getLongitude(), zoom);
                    }

                    // Swaps the prediction list back for the map, marker and my-location button
                    // that onTextChanged hid while typing.
                    prediction_list.setVisibility(View.GONE);
                    AppUtils.hideSoftKeyboard(mAutocompleteView, context);
                    mView.setVisibility(View.VISIBLE);
                    markerLayout.setVisibility(View.VISIBLE);
                    mylocation.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e){
                // Shows the map views again so a failure does not leave the map hidden behind the
                // list.
                e.printStackTrace();
                mView.setVisibility(View.VISIBLE);
                markerLayout.setVisibility(View.VISIBLE);
                mylocation.setVisibility(View.VISIBLE);
            }

        }
    };

    private TextView msgLocationSelect;
    private View footer;

    /**
     * Pre-fills the search box and centres the map on a known place. It uses the box and mMap
     * directly, so it must be called after onActivityCreated. If the box has focus, setText opens
     * predictions through the text watcher.
     */
    public void setLocation(CharSequence locationName, String locationId){
        selectedLocationText = locationName;
        selectedPlaceId = locationId;

        mAutocompleteView.setText(locationName);

        try {
            geocoder = new Geocoder(context);
            addr = geocoder.getFromLocationName(selectedLocationText.toString(), 1);
        } catch (IOException e) {
            e.printStackTrace();
            addr = null;
        }

        if (addr != null && addr.size() > 0 && addr.get(0) != null) {
            zoom = Math.max(15.0f, mMap.getCameraPosition().zoom);
            goToLocation(addr.get(0).getLatitude(), addr.get(0).getLongitude(), zoom);
        }
    }

   /*  Fetch the place details like a name, a Place ID, the address, phone number, and a website.*/


    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        // Only logs the place details; the buffer is released on the failure path, the success
        // path and the exception path.
        @Override
        public void onResult(PlaceBuffer places) {
            try {
                if (!places.getStatus().isSuccess()) {
                    // Request did not complete successfully
                    Log.e(TAG, "Place query did not complete. Error: " +
                            places.getStatus().toString());
                    places.release();
                    return;
                }
                // Get the Place object from the buffer.
                final Place place = places.get(0);


                // Formats the details through the place_details string resource and prints them;
                // the result is not stored.
                System.out.println(formatPlaceDetails(getResources(), place.getName(),
                        place.getId(), place.getAddress(), place.getPhoneNumber(),
                        place.getWebsiteUri()));


                Log.i(TAG, "Place details received: " + place.getName());

                places.release();
            }
            catch (Exception e){
                e.printStackTrace();
                places.release();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            context = getActivity();
            // Builders and dialogs are created here, from the current activity, rather than at
            // field setup, because context is only known once attached.
            dialog = new AlertDialog.Builder(context);
            progressDialog = new ProgressDialog(context);
            View v = inflater.inflate(R.layout.fragment_select_location_maps, container, false);
            mView = (MapView)v.findViewById(R.id.mapview);
            // MapView needs onCreate forwarded before getMap is called.
            mView.onCreate(savedInstanceState);
            mMap = mView.getMap();
            mylocation =(ImageView) v.findViewById(R.id.mylocation);
            msgLocationSelect = (TextView)v.findViewById(R.id.msgLocationSelect);

            if(CalledFrom != null && CalledFrom.equals("Consumer"))
                mylocation.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_location_orange));

            // Inflated without a parent; onActivityCreated adds it to the list as a footer that
            // cannot be selected.
            footer = inflater.inflate(R.layout.googlepowered_footer, null, false);
            return v;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        if(groupsFlag && msgLocationSelect != null)
            msgLocationSelect.setText("");

        View v = getView();

        // Both clients register this fragment for their callbacks, so onConnected and
        // onConnectionFailed can run once per client.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        googleApiMapsClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mAutocompleteView = (EditText) v.findViewById(R.id.autocomplete_locations);
        prediction_list = (ListView)v.findViewById(R.id.prediction_list_view);
        prediction_list.setDivider(null);
        // Predictions are biased to BOUNDS_BENGALURU.
        dataAdapter = new GooglePlacesAutocompleteAdapter(context, mGoogleApiClient,
                BOUNDS_BENGALURU, null);

        // addFooterView is called before setAdapter, which ListView on older platform versions
        // requires.
        prediction_list.addFooterView(footer, null, false);
        prediction_list.setAdapter(dataAdapter);
        prediction_list.setOnItemClickListener(mAutocompleteClickListener);
        prediction_list.setTextFilterEnabled(true);
        // The list starts hidden and only appears once the user types.
        prediction_list.setVisibility(View.GONE);

        try {
            mAutocompleteView.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {

                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                // Acts only while the box has focus (mAutoCompleteViewTrigger). Text set from code
                // while the box is unfocused, as setMarker and setData do, hides the list instead
                // of opening it.
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    try {
                        System.out.println("trigger " + mAutoCompleteViewTrigger);
                        if(mAutoCompleteViewTrigger) {
                            // Any non-empty text starts a prediction query: one letter is enough.
                            // The list then replaces the map, marker and my-location button.
                            if (s.toString().length() >= 1) {
                                (dataAdapter).getFilter().filter(s.toString());
                                prediction_list.setVisibility(View.VISIBLE);
                                mView.setVisibility(View.GONE);
                                markerLayout.setVisibility(View.GONE);
                                mylocation.setVisibility(View.GONE);
                                // The host is told about a search on every such keystroke, not
                                // just the first one.
                                mCallback.onSearchClicked();
                                if(signUpFlag  || locationFlag)
                                    msgLocationSelect.setVisibility(View.GONE);
                            } else {

                                // In search-only mode, empty text leaves the list and message
                                // untouched, because the map views are meant to stay hidden there.
                                if(signUpFlag  || locationFlag){
                                    // ignore
                                }
                                else {
                                    prediction_list.setVisibility(View.GONE);
                                    mView.setVisibility(View.VISIBLE);
                                    markerLayout.setVisibility(View.VISIBLE);
                                    mylocation.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        else
                            prediction_list.setVisibility(View.GONE);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Focus is the only thing that sets mAutoCompleteViewTrigger, which gates the text
        // watcher.
        mAutocompleteView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    System.out.println("has Focus");
                    mAutoCompleteViewTrigger = true;
                }
                else {

                    System.out.println("lost Focus");
                    mAutoCompleteViewTrigger = false;
                }
            }
        });
        ImageView cleartext = (ImageView) v.findViewById(R.id.cleartext);
        markerLayout = (LinearLayout) v.findViewById(R.id.markerLayout);
        // Reverse-geocodes the current camera centre and offers the best matching prediction in a
        // confirm dialog.
        markerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (prediction_list.getVisibility() == View.VISIBLE)
                        prediction_list.setVisibility(View.GONE);
                    // Blocks repeat taps while the reverse lookup runs. It is turned back on at
                    // the end of setData, or right away when there is no center yet.
                    markerLayout.setClickable(false);

                    if (center != null) {
                        progressDialog.setMessage("Querying your location");
                        progressDialog.show();

                        System.out.println("Marker Layout Lat " + center.latitude + " lng " + center.longitude);
                        // Uses the zoom field as last set by a search jump or the my-location
                        // button.
                        setData(center.latitude, center.longitude, zoom);
                    }
                    else
                        markerLayout.setClickable(true);
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        // Keeps center in step with the camera so the marker tap always looks up the point under
        // the overlay.
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                center = cameraPosition.target;
                System.out.println("OnCamerachange " + center.latitude + " " + center.longitude);

            }
        });
        // Jumps to the device location at MAP_ZOOM. If no location can be had, it explains why in
        // the shared alert.
        mylocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Also changes the zoom field that later marker taps pass to setData.
                    zoom = MAP_ZOOM;

                    if (location == null)
                        location = LocationServices.FusedLocationApi.getLastLocation(googleApiMapsClient);

                    // If Location Returned Fine
                    if (location != null) {
                        System.out.println("location lat :" + location.getLatitude());
                        System.out.println("location long :" + location.getLongitude());
                        goToLocation(location.getLatitude(), location.getLongitude(), zoom);

                    }
                    // No location available: tell the user why
                    else {

                        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                        // One static dialog is reused across taps until onDestroy. Title,
                        // message and buttons are overwritten before each show.
                        if (alert == null)
                            alert = new AlertDialog.Builder(getActivity()).create();
                        // With GPS off, the alert offers the location settings screen; with GPS on
                        // and still no fix, it blames the connection.
                        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                            alert.setTitle("Location Services Disabled");
                            alert.setMessage("Please enable location services.");
                            alert.setButton("Enable", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dlg, int i) {
                                    Intent gpsOptionsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(gpsOptionsIntent);
                                    dlg.cancel();
                                }
                            });
                            alert.setButton2("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                        } else {

                            alert.setTitle("No Internet Connection");
                            alert.setMessage("Your Internet Connection seems to have a problem.Please check your connection and then try again");
                            alert.setButton("Close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dlg, int i) {
                                    dlg.cancel();
                                }
                            });

                        }
                        alert.show();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }



            }
        });

        // Empties the box and hides predictions; in search-only mode it shows the selection
        // message again.
        cleartext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAutocompleteView != null) {

                    mAutocompleteView.setText("");
                }
                if (prediction_list.getVisibility() == View.VISIBLE)
                    prediction_list.setVisibility(View.GONE);

                if(signUpFlag  || locationFlag)
                    msgLocationSelect.setVisibility(View.VISIBLE);
            }
        });


        // Search-only mode: hide the map components
        if(signUpFlag || locationFlag)
        {
            // Hides the map, the marker, the my-location button and the maptap view, leaving only
            // the search box, the list and the message.
            try {
                mView.setVisibility(View.GONE);
                mylocation.setVisibility(View.GONE);
                markerLayout.setVisibility(View.GONE);
                v.findViewById(R.id.maptap).setVisibility(View.GONE);

                mAutocompleteView.setHint("Apartment or street or area");

                // groupsFlag replaces the hint that was just set.
                if(groupsFlag && mAutocompleteView != null)
                    mAutocompleteView.setHint("Type Apartment or street or area");

                msgLocationSelect.setVisibility(View.VISIBLE);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * True while the search box has focus; the focus listener sets it and the text watcher reads
     * it.
     */
    private boolean mAutoCompleteViewTrigger = false;



    /* For location fetching */

    private void setData(final double lat, final double lng, final float zoom) {

        // Reverse-geocodes on a worker thread, since Geocoder blocks, and posts the result to the
        // main looper for UI work. On the main thread it drops the adapter's first prediction,
        // refilters with the address text, takes the new top prediction as the choice and asks for
        // confirmation.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Address> found = null;
                Exception error = null;
                try {
                    // Any exception is caught here and handed to the main thread, so all error
                    // handling stays in one place there.
                    found = new Geocoder(context).getFromLocation(lat, lng, 1);
                } catch (Exception e) {
                    error = e;
                }
                final List<Address> result = found;
                final Exception failure = error;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    System.out.println("Set Data Lat " + lat + " lng " + lng);

                    String markerText = "";

                    // Rethrown so the catch blocks below show the time-out toast and the finally
                    // block restores the views.
                    if (failure != null)
                        throw failure;
                    addr = result;
                    if (addr != null && addr.size() != 0 && addr.get(0) != null) {

                        // Joins the first two address lines: line0 "A" and line1 "B" give "A, B";
                        // with no second line it is just "A".
                        markerText = addr.get(0).getAddressLine(0);
                        if (addr.get(0).getAddressLine(1) != null)
                            markerText += ", " + addr.get(0).getAddressLine(1);
                    }
                    System.out.println("MarkerText " + markerText);


                    // With no address text, no filter runs and no dialog appears; the finally
                    // block still dismisses the progress dialog.
                    if (!markerText.toString().equals("")) {

                        // Removes the adapter's current first prediction before the refilter.
                        if (dataAdapter.getCount() > 0) {

                            AutocompletePrediction item = dataAdapter.getItem(0);

                            System.out.println("Adapter size " + dataAdapter.getCount());
                            dataAdapter.remove(dataAdapter.getItem(0));
                            System.out.println("Item2 " + item.getDescription());
                            System.out.println("Adapter size " + dataAdapter.getCount());
                        }


                        (dataAdapter).notifyDataSetChanged();

                        (dataAdapter).getFilter().filter(markerText.toString(), new Filter.FilterListener() {
                            // Runs on the main thread once the asynchronous filter is done, which
                            // is after the outer finally block has already run.
                            @Override
                            public void onFilterComplete(int count) {
                                try {


                        (dataAdapter).notifyDataSetChanged();
                        if (dataAdapter.getCount() > 0) {
                            AutocompletePrediction item = dataAdapter.getItem(0);
                            System.out.println("Item3 " + item.getDescription());
                        }

                    if (marker != null)
                        marker.remove();

                    // The top prediction for the address text becomes the selection. If the filter
                    // returns nothing, no dialog is shown.
                    if (dataAdapter.getCount() > 0) {

                        System.out.println("Size " + dataAdapter.getCount());
                        AutocompletePrediction item = dataAdapter.getItem(0);
                        System.out.println("Item " + item.getDescription());
                        System.out.println("Location " + selectedLocationText);

                        selectedPlaceId = item.getPlaceId();
                        selectedLocationText = item.getDescription();
                        Log.i(TAG, "Autocomplete item selected: " + selectedLocationText);

                        progressDialog.dismiss();

                        // The box has just lost its use as input here, and the text watcher hides
                        // the list when the box is unfocused.
                        mAutocompleteView.setText(selectedLocationText);

                        prediction_list.setVisibility(View.GONE);
                        dialog.setTitle("Set location as");
                        dialog.setMessage(selectedLocationText);


                        dialog.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dlg, int i) {

                                // Reads selectedLocationText and selectedPlaceId at click time,
                                // not their values when the dialog was built.
                                mCallback.onLocationSelected(selectedLocationText.toString(),selectedPlaceId);

                            }
                        });
                        dialog.setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dlg, int i) {

                            }
                        });
                        dialog.show();

                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ShowToast.setTextLong("Time-out from server while fetching location");
                                }
                            }
                        });

                    }

                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    ShowToast.setTextLong("Time-out from server while fetching location");
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowToast.setTextLong("Time-out from server while fetching location");
                } finally {
                    // Runs whether the lookup worked or not, and before the filter callback, so
                    // the map views come back and the progress dialog closes even while the dialog
                    // is still pending.
                    mView.setVisibility(View.VISIBLE);
                    markerLayout.setVisibility(View.VISIBLE);
                    mylocation.setVisibility(View.VISIBLE);
                    if (progressDialog != null)
                        progressDialog.dismiss();


                }

            }
        });
            }
        }).start();
        markerLayout.setClickable(true);
    }

    /**
     * Stops any running camera animation so the new one is not merged with it, writes the address
     * into the box through setMarker, which geocodes on the calling thread, and then animates to
     * the point.
     */
    private void goToLocation(final double lat, final double lng,
                              final float zoom) {
        try {

            final LatLng position = new LatLng(lat, lng);
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(position, zoom);

            if (mMap != null) {

                mMap.stopAnimation();
            }

            setMarker(lat, lng, zoom);

            mMap.animateCamera(update, new GoogleMap.CancelableCallback() {

                @Override
                public void onFinish() {
                    // The hint toast appears only after the first completed animation; cancelled
                    // animations do not count.
                    if (toast_flag == 0) {
                        Toast.makeText(context, "Tap To Change The Location", Toast.LENGTH_SHORT).show();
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
     * Writes the reverse-geocoded address into the search box and removes any existing marker. No
     * new marker is added here. The text is "line0, line1" from the first address, or line0 alone
     * when it has one line. A null markerText clears the field.
     */
    private void setMarker(double lat, double lng, float zoom) {

        // Shows the address of the position in the search box and removes the old marker.
        String markerText;
        try {
            LatLng position = new LatLng(lat,lng);
            geocoder = new Geocoder(context);


            try {
                addr = geocoder.getFromLocation(lat, lng, 1);
            } catch (IOException e) {
                e.printStackTrace();
                addr = null;
            }

            // An empty result list, like a failed lookup, clears the box.
            if (addr != null && !addr.isEmpty() && addr.get(0) != null)
                markerText = addr.get(0).getAddressLine(0) + (addr.get(0).getAddressLine(1) == null ? ""
                        : ", " + addr.get(0).getAddressLine(1));
            else
                markerText = null;
            // setText fires the text watcher; since the box is usually unfocused here, that hides
            // the prediction list.
            mAutocompleteView.setText(markerText);

            if (marker != null) {
                // New marker requested, so remove the old one.
                marker.remove();
            }
        }
        catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }


    }



    /**
     * Each connect can lead to onConnected, which places the camera, once for each client.
     */
    @Override
    public void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
        googleApiMapsClient.connect();
    }

    @Override
    public void onStop() {
        // Both clients are disconnected before super.onStop.
        mGoogleApiClient.disconnect();
        googleApiMapsClient.disconnect();
        super.onStop();
    }

    /**
     * The static alert is dismissed and cleared, so the next instance builds one from its own
     * activity instead of reusing one tied to this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mView.onDestroy();
        if (alert != null) {
            alert.dismiss();
            alert = null;
        }

    }

    /**
     * Fills the place_details resource with the details, logs it, and returns it as plain text. It
     * returns null if formatting throws.
     */
    private static String formatPlaceDetails(Resources res, CharSequence name, String id,
                                             CharSequence address, CharSequence phoneNumber, Uri websiteUri) {
        String place_details_text = null;
        try {
            Log.e(TAG, res.getString(R.string.place_details, name, id, address, phoneNumber,
                    websiteUri));
            place_details_text = res.getString(R.string.place_details, name, id, address, phoneNumber,
                    websiteUri);
            // Html.fromHtml parses the markup and String.valueOf turns the result into plain text
            // without tags.
            place_details_text = String.valueOf(Html.fromHtml(place_details_text));
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return place_details_text;

    }


    /**
     * Map mode resumes the MapView. Search-only mode opens the keyboard and focuses the box, which
     * sets mAutoCompleteViewTrigger, so typing goes straight to predictions.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(!signUpFlag && !locationFlag) {
            mView.onResume();

        }
        else{
            try {
                AppUtils.showSoftKeyboard(context);
                mAutocompleteView.requestFocus();
            }
            catch (Exception e){e.printStackTrace();}

        }
    }

    /**
     * Only search-only mode opened the keyboard in onResume, so only that mode hides it here.
     */
    @Override
    public void onPause() {
        super.onPause();

        if(signUpFlag  || locationFlag) {
            try
            {

                AppUtils.hideSoftKeyboard(mAutocompleteView,context);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Chooses the starting camera. With GPS off it uses the last network fix, then the last GPS
     * fix, then a fixed point, all at zoom 4. With GPS on it uses the fused location or the same
     * fixed point at zoom 17.
     */
    @Override
    public void onConnected(Bundle bundle) {


        try {

            LocationManager mlocManager=(LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            // The network provider is read first, whatever the GPS state.
            Location l = mlocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            // Declare the animate location, with default location being the whole India location
            LatLng animateLocation;
            int animateZoom = 4;
            LocationManager locationManager;
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);


            // If GPS not enabled, get the last location from the Network provider
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                // Falls back to the GPS provider's last fix only when the network provider has
                // none.
                if(l == null)
                    l=mlocManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                // If location present for Last from  Network provider , use it to locate the animate location
                if (l != null) {
                    animateLocation = new LatLng(l.getLatitude(), l.getLongitude());

                    animateZoom = 4;
                }
                else {


                    animateLocation = new LatLng(21.0000, 78.0000);
                    animateZoom = 4;
                }
            } else {
                // Else, locate the current position, with the map level to be the current position
                if(location == null)
                    location = LocationServices.FusedLocationApi.getLastLocation(googleApiMapsClient);

                // If location present, use it to locate the animate location
                if (location != null) {
                    System.out.println("location lat :"+location.getLatitude());
                    System.out.println("location lat :"+location.getLongitude());
                    animateLocation = new LatLng(location.getLatitude(), location.getLongitude());
                }
                else{
                    // Else fall back to the whole India location
                    animateLocation = new LatLng(21.0000, 78.0000);
                }
                // Zoom 17 applies whenever GPS is enabled, even when the camera falls back to the
                // fixed point.
                animateZoom = 17;

            }

            // Animate to the given location with the specified zoom level.
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(animateLocation, animateZoom);
            // Called once for each client that connects, so the same starting move can run twice.
            mMap.animateCamera(update);
        }

        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Nothing is done on suspension.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Shared by both clients, so the log entry and toast show the error code but not which client
     * failed.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        try
        {
            Log.e(TAG,
                    "onConnectionFailed: ConnectionResult.getErrorCode() = "
                            + connectionResult.getErrorCode());
            Toast.makeText(context,
                    "Could not connect to Google API Client: Error " + connectionResult.getErrorCode(),
                    Toast.LENGTH_SHORT).show();
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Read in onActivityCreated, so it must be set before that runs to change the message and
     * hint.
     */
    public void setFromGroups(boolean flag){
           this.groupsFlag = flag;
    }

    /**
     * Host contract: onLocationSelected receives the chosen description and place id;
     * onSearchClicked runs on every non-empty keystroke while the box has focus.
     */
    public interface OnlistSelectedListener {

        // Receives the location chosen in this fragment and search events

        public void onLocationSelected(String locationName,String locationId);
        public void onSearchClicked();



    }


}
