package com.norsavel.firstmyle.consumer.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts without a Context at the call site; init must run once, when the app starts.
 */
public class ShowToast {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void setText(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void setTextLong(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
