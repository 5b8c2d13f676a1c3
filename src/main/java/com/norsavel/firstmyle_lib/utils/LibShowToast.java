package com.norsavel.firstmyle_lib.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts without a Context at the call site; init must run once, when the app starts.
 */
public class LibShowToast {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void setText(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void setTextShort(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
