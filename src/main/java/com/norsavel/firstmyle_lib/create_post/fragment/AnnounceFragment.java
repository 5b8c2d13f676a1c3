/*
 * Shows the announcement form. When the activity is created it shows a loading dialog and requests
 * the business's customer groups for the BUSINESS_ID stored in shared preferences. Either outcome
 * then builds an AnnounceView, adds it to transactionlinearLayout and closes the dialog. onAttach
 * stores the host activity as the listener handed to the view.
 */
package com.norsavel.firstmyle_lib.create_post.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.create_post.views.AnnounceView;
import com.norsavel.firstmyle_lib.model.BusinessCustomers;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AnnounceFragment extends CreatePostFragment {
    private String createposttype="Announce";
    private View announceView;
    private LinearLayout s;
    private ProgressDialog progress;
    /**
     * Both outcomes add the form; on failure it is built with null customers, so it still appears
     * without data.
     */
    private final Callback<BusinessCustomers> callback = new Callback<BusinessCustomers>() {

        @Override
        public void failure(RetrofitError retrofitError) {
            announceView = new AnnounceView(context,announcelistener,null).initialize();
            s.addView(announceView);
            progress.dismiss();
        }
        @Override
        public void success(BusinessCustomers businessCustomers, Response response) {
            announceView = new AnnounceView(context,announcelistener,businessCustomers).initialize();
            s.addView(announceView);

            progress.dismiss();

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is set here so that onActivityCreated can use it for the ProgressDialog and the
        // callback can use it to build the view.
        context=getActivity();
        return inflater.inflate(R.layout.create_transaction_layout,container,false);
    }
    @SuppressLint("ResourceAsColor")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        view = getView();
        // s must be set before the request starts, because either callback adds the form to it.
        s = (LinearLayout) view.findViewById(R.id.transactionlinearLayout);
        progress = new ProgressDialog(context);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.show();
        LibRestClient.getRouteService().getGroupCustomerhash(LibSharedPref.getStringValue("BUSINESS_ID"), callback);

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnAnnounceSelectUsers, otherwise this cast throws
        // ClassCastException during attach.
        announcelistener =(OnAnnounceSelectUsers)activity ;

    }
}
