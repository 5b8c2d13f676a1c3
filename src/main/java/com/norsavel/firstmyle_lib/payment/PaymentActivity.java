package com.norsavel.firstmyle_lib.payment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.utils.AppUtils;
import com.norsavel.firstmyle_lib.utils.LibShowToast;

/**
 * Shows the bill that PaymentInitializer fetched (extras "amount" and "billString", the bill as JSON
 * text) and lets the user pay it. The payment SDK is only configured here
 * (com.citrus.mobile.Config), so a payment is never completed: paying ends with RESULT_CANCELED,
 * as does leaving the screen.
 */
public class PaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        String amount = getIntent().getStringExtra("amount");
        JsonObject bill = new JsonParser().parse(getIntent().getStringExtra("billString")).getAsJsonObject();

        TextView title = (TextView) findViewById(R.id.payment_title);
        TextView invoice = (TextView) findViewById(R.id.payment_invoice);
        TextView amountText = (TextView) findViewById(R.id.payment_amount);
        AppUtils.setTextView(title, text(bill, "title"));
        AppUtils.setTextView(invoice, text(bill, "invoice_no"));
        AppUtils.setTextView(amountText, amount);

        setResult(RESULT_CANCELED);
        Button pay = (Button) findViewById(R.id.payment_pay);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LibShowToast.setText("Payment could not be completed");
                finish();
            }
        });
    }

    private static String text(JsonObject bill, String key) {
        JsonElement value = bill.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }
}
