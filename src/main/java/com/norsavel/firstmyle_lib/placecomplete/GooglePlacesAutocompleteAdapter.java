package com.norsavel.firstmyle_lib.placecomplete;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;
import com.norsavel.firstmyle_lib.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Adapter that handles Autocomplete requests from the Places Geo Data API.
 * Results are presented in a ListView or below a AutoCompleteTextView..
 * <p/>
 * Note that this adapter requires a valid {@link com.google.android.gms.common.api.GoogleApiClient}.
 * The API client must be maintained in the encapsulating Activity, including all lifecycle and
 * connection states. The API client must be connected with the {@link Places#GEO_DATA_API} API.
 * <p/>
 */
public class GooglePlacesAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {
    private static final String TAG = " Places Autocomplete";
    private static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    private static final String OUT_JSON = "/json";
    private static final String API_KEY = "YOUR_API_KEY";
    /**
     * Current results returned by this adapter.
     */
    private ArrayList<AutocompletePrediction> mResultList;
    /**
     * Handles autocomplete requests.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * The bounds used for Places Geo Data autocomplete API requests.
     */
    private LatLngBounds mBounds;
    /**
     * The autocomplete filter used to restrict queries to a specific set of place types.
     */
    private AutocompleteFilter mPlaceFilter;


    private Context context;

    /**
     * Initializes with a resource for text rows and autocomplete query bounds.
     *
     * @see ArrayAdapter#ArrayAdapter(android.content.Context, int, int)
     */
    public GooglePlacesAutocompleteAdapter(Context context, GoogleApiClient googleApiClient, LatLngBounds bounds, AutocompleteFilter filter) {
        super(context, R.layout.locationlist_item, R.id.locationtext);
        mGoogleApiClient = googleApiClient;
        mBounds = bounds;
        mPlaceFilter = filter;

        this.context = context;
    }

    @Override
    public int getCount() {
        // mResultList stays null until the first filter run, so the count is zero before any
        // query.
        return mResultList != null ? mResultList.size() : 0;
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        // Valid only for positions below getCount; before the first query the list is null.
        return mResultList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the row layout given in the constructor; only text and
        // color are set here.
        View row = super.getView(position, convertView, parent);

        final AutocompletePrediction item = getItem(position);
        TextView textView1 = (TextView) row.findViewById(R.id.locationtext);

        // Set values for row in listview
        textView1.setText(item.getDescription());

        // The first prediction gets the primary color and the rest dark gray. The color is set on
        // every call because recycled rows keep their old color.
        if (position == 0) {
            textView1.setTextColor(context.getResources().getColor(R.color.ColorPrimary));
        } else {
            textView1.setTextColor(context.getResources().getColor(R.color.ui_cont_dark_gray));
        }


        return row;
    }

    /**
     * Returns the filter for the current set of autocomplete results.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = null;
                try {
                    results = new FilterResults();
                    // Runs on the Filter's worker thread, so the blocking autocomplete call is
                    // allowed here. A null constraint gives empty results with count zero.
                    if (constraint != null) {
                        // Query the autocomplete API for the entered constraint
                        ArrayList<AutocompletePrediction> resultList = autocomplete(constraint.toString());
                        // A failed query leaves values null, so getCount drops to zero once published.
                        if (resultList != null) {
                            // Results found!
                            results.values = resultList;
                            results.count = resultList.size();
                            System.out.println("Place Filter" + resultList.size());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception yields null results, which publishResults treats as no
                    // matches.
                    results = null;
                }


                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread, where results.values replaces mResultList.
                if (constraint != null) {
                    mResultList = results != null ? (ArrayList<AutocompletePrediction>) results.values : null;
                }
                if (results != null && results.count > 0) {
                    // The API returned at least one result, update the data.
                    notifyDataSetChanged();
                } else {
                    // The API did not return any results, invalidate the data set.
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Lets the text field show the full description when a row is picked.
                if (resultValue instanceof AutocompletePrediction) {
                    return ((AutocompletePrediction) resultValue).getDescription();
                } else {
                    return super.convertResultToString(resultValue);
                }
            }
        };
    }

    /**
     * Submits an autocomplete query to the Places Geo Data Autocomplete API.
     * Results are returned as frozen AutocompletePrediction objects, ready to be cached.
     * Returns null if the API client is not connected or the query did not complete
     * successfully.
     * This method MUST be called off the main UI thread, as it will block until data is returned
     * from the API, which may include a network request.
     *
     * @param constraint Autocomplete query string
     * @return Results from the autocomplete API or null if the query was not successful.
     * @see AutocompletePrediction#freeze()
     */
    public ArrayList<AutocompletePrediction> autocomplete(CharSequence constraint) {
        try {
            // With a disconnected client no query is sent and null is returned.
            if (mGoogleApiClient.isConnected()) {
                Log.i(TAG, "Starting autocomplete query for: " + constraint);

                // Submit the query to the autocomplete API and retrieve a PendingResult that will
                // contain the results when the query completes.
                PendingResult<AutocompletePredictionBuffer> results =
                        Places.GeoDataApi
                                .getAutocompletePredictions(mGoogleApiClient, constraint.toString(),
                                        mBounds, mPlaceFilter);

                // This method should have been called off the main UI thread. Block and wait for at most 60s
                // for a result from the API.
                AutocompletePredictionBuffer autocompletePredictions = results
                        .await(60, TimeUnit.SECONDS);

                // Confirm that the query completed successfully, otherwise return null
                final Status status = autocompletePredictions.getStatus();
                // On this path the buffer must be released here, since it never reaches
                // freezeAndClose.
                if (!status.isSuccess()) {
                    Log.e(TAG, "Error getting autocomplete prediction API call: " + status.toString());
                    autocompletePredictions.release();
                    return null;
                }

                // From here freezeAndClose copies each prediction and closes the buffer, so the
                // returned list stays valid after the buffer is gone.
                Log.i(TAG, "Query completed. Received " + autocompletePredictions.getCount()
                        + " predictions.");

                // Freeze the results immutable representation that can be stored safely.
                return DataBufferUtils.freezeAndClose(autocompletePredictions);
            }
            Log.e(TAG, "Google API client is not connected for autocomplete query.");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the client is not connected or an exception was thrown.
        return null;
    }
}
