/*
 * Applies a typeface from the app's assets across a view tree, picking the asset path by a short
 * key. setFont recurses through every child of a ViewGroup and sets the typeface on each TextView
 * it reaches. Other views are left as they are.
 */
package com.norsavel.firstmyle_lib.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Helper methods to apply specific fonts to the different views
 */
public class FontStyleHelper {

    private static final String TAG = FontStyleHelper.class.getSimpleName();

    public static void setFont(Context context, View view, String fontKey) {

        // The key-to-path map is rebuilt on every call, including each recursive one.
        HashMap<String, String> fontItems = new HashMap<>();
        fontItems.put("roboto_bold", "fonts/robotoslab_bold.ttf");
        fontItems.put("roboto", "fonts/robotoslab_reg.ttf");
        fontItems.put("roboto_thin", "fonts/robotoslab_thin.ttf");
        fontItems.put("roboto_light", "fonts/robotoslab_light.ttf");


        fontItems.put("arial_bold", "fonts/arialnarrow_bold.ttf");
        fontItems.put("arial", "fonts/arialnarrow.ttf");
        fontItems.put("arial_italic", "fonts/arialnarrow_italic.ttf");
        fontItems.put("arial_bold_italic", "fonts/arialnarrow_bold_italic.ttf");

        fontItems.put("arialbd", "fonts/arialbd.ttf");

        fontItems.put("catamaran", "fonts/catamaran_light.ttf");

        try {

            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0, count = group.getChildCount(); i < count; i++) {
                    View child = group.getChildAt(i);
                    // Each recursive call has its own try, so a failure on one child is logged
                    // there and its siblings are still processed.
                    setFont(context, child, fontKey);
                }
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(Typeface.createFromAsset(context.getAssets(), fontItems.get(fontKey)));
            }
        } catch (Exception e) {
            // Errors are logged and swallowed, so the view keeps whatever typeface it already had.
            Log.e(TAG, String.format("Error occured when trying to apply %s font for %s view", fontKey, view));
            e.printStackTrace();
        }
    }
}
