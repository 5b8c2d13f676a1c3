/*
 * Starts a payment for a feed item. start saves its arguments in static fields and asks the REST
 * route service for a bill. On success it opens PaymentActivity for a result, passing the amount,
 * the feed id and the bill as JSON text; on failure it shows the error message as a toast.
 * initPaymentConfig separately sets the Citrus configuration values.
 */
package com.norsavel.firstmyle_lib.payment;

import android.app.Activity;
import android.content.Intent;

import com.citrus.mobile.Config;
import com.google.gson.JsonElement;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.LibShowToast;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PaymentInitializer {
    public static String feed_id;
    public static String amount;
    public static Activity activity;
    /**
     * Passed to startActivityForResult so the caller's onActivityResult can pick out the
     * PaymentActivity result.
     */
    public static final int REQUEST_CODE = 18709;
    public static final int RESULT_CODE = 99876;
    public static void start(Activity act,String feedId,String amountValue) {
        feed_id = feedId;
        amount = amountValue;
        activity = act;
        // The callback reads the static fields only when the response arrives, so a second start
        // call made in the meantime changes the activity, amount and feed id it uses.
        LibRestClient.getRouteService().getBill(feedId,amountValue, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                Intent in = new Intent(activity, PaymentActivity.class);
                in.putExtra("amount",amount);
                in.putExtra("feed_id",feed_id);
                in.putExtra("billString",jsonElement.toString());
                activity.startActivityForResult(in,REQUEST_CODE);

            }

            @Override
            public void failure(RetrofitError error) {
                LibShowToast.setText(error.getMessage());

            }
        });


    }

    public static void initPaymentConfig()
    {
        Config.setEnv("production");
        Config.setupSignupId("YOUR_SIGNUP_ID");
        Config.setupSignupSecret("YOUR_SIGNUP_SECRET");
        com.citrus.mobile.Config.setSigninId("YOUR_SIGNIN_ID");
        com.citrus.mobile.Config.setSigninSecret("YOUR_SIGNIN_SECRET");
    }


}
