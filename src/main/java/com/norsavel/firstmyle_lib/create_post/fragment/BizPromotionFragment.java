/*
 * Shows the promotion form in the same way the announcement form works. When the activity is
 * created it shows a loading dialog and requests the interests, as a list of Target, for the
 * stored BUSINESS_ID. The callback then builds a BizPromotionView into transactionlinearLayout.
 * onAttach supplies the listener that is passed to the view.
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
import com.norsavel.firstmyle_lib.create_post.views.BizPromotionView;
import com.norsavel.firstmyle_lib.feed.model.Target;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BizPromotionFragment extends CreatePostFragment{
    private View bizPromotionView;
    private LinearLayout s;
    private ProgressDialog progress;
    /**
     * Both outcomes build the view, so the form still appears when the request fails, just with
     * null targets. The dialog closes only after the view is added. An answer that comes after the
     * form has left its activity is dropped.
     */
    private final Callback<ArrayList<Target>> callback = new Callback<ArrayList<Target>>() {

        @Override
        public void failure(RetrofitError retrofitError) {
            if (!isAdded()) return;
            bizPromotionView = new BizPromotionView(context,announcelistener,null).initialize();
            s.addView(bizPromotionView);
            progress.dismiss();
        }
        @Override
        public void success(ArrayList<Target> targets, Response response) {
            if (!isAdded()) return;
            bizPromotionView = new BizPromotionView(context,announcelistener,targets).initialize();
            s.addView(bizPromotionView);
            progress.dismiss();


        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is set here so that onActivityCreated and the callback can use it.
        context=getActivity();
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.create_transaction_layout, container, false);
    }
    @SuppressLint("ResourceAsColor")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        view = getView();
        // s and progress are both set before the request starts, because the callback uses both.
        s = (LinearLayout) view.findViewById(R.id.transactionlinearLayout);
        progress = new ProgressDialog(context);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.show();

        LibRestClient.getRouteService().getInterests(LibSharedPref.getStringValue("BUSINESS_ID"), callback);

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnAnnounceSelectUsers, otherwise this cast throws
        // ClassCastException during attach.
        announcelistener =(OnAnnounceSelectUsers)activity ;

    }
}
