/*
 * Shows the invoice form: onCreateView stores the activity as context and inflates the transaction
 * layout, and onActivityCreated, after the superclass call, builds a TransactionView with a
 * generated bill number, the inherited listener, send button id and post type "Invoice", and adds
 * it to the layout. The Retrofit callback dismisses the progress dialog and either tells the
 * listener a feed was created or shows an error toast.
 */
package com.norsavel.firstmyle_lib.create_post.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.create_post.model.RetroResponse;
import com.norsavel.firstmyle_lib.create_post.views.TransactionView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InvoiceFragment extends CreatePostFragment {
    private LinearLayout transactionLinearLayout;
    private View transactionview;
    private ProgressDialog progressDialog;
    private String createposttype = "Invoice";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getActivity();
        // context is set before inflating because onActivityCreated passes it to TransactionView.
        View v = inflater.inflate(R.layout.create_transaction_layout, container, false);
        return v;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        view = getView();
        transactionLinearLayout = (LinearLayout) view.findViewById(R.id.transactionlinearLayout);
        // Math.random() * 1000 truncates to 0–999 and is appended without padding, so 42 gives
        // "#INV0042" and 999 gives "#INV00999".
        String billno = "#INV00" + (int) (Math.random() * 1000);
        transactionview = new TransactionView(context, billno, mListener, sendmenubuttonid, createposttype).initialize();
        transactionLinearLayout.addView(transactionview);

    }

    private final Callback<RetroResponse> callback = new Callback<RetroResponse>() {

        @Override
        public void failure(RetrofitError retrofitError) {

            progressDialog.dismiss();
            Toast.makeText(context, "Internet Error: Can't Create bill", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void success(RetroResponse fmresponse, Response resp) {
            mListener.onCreateFeed();
            progressDialog.dismiss();

        }

    };

}
