/*
 * Applies one of six bundled typefaces, chosen by a key such as roboto_bold or arial_italic, to
 * every TextView inside a view tree. It walks ViewGroups recursively. Each call builds the
 * key-to-asset map again and loads the typeface from assets for every TextView it reaches.
 */
package com.norsavel.firstmyle.consumer.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

public class FontStyleHelper {
    private static final String TAG = FontStyleHelper.class.getSimpleName();

    public static void setFont(Context context, View v, String fontType) {
        HashMap<String, String> fontTypes = new HashMap<String, String>();

        fontTypes.put("roboto_bold", "fonts/robotoslab_bold.ttf");
        fontTypes.put("roboto", "fonts/robotoslab_reg.ttf");
        fontTypes.put("roboto_thin", "fonts/robotoslab_thin.ttf");

        fontTypes.put("arial_bold", "fonts/arialnarrow_bold.ttf");
        fontTypes.put("arial", "fonts/arialnarrow.ttf");
        fontTypes.put("arial_italic", "fonts/arialnarrow_italic.ttf");
        // Each recursive call has its own try, so a failure on one TextView is logged in that call
        // and its siblings still get the font.
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    setFont(context, vg.getChildAt(i), fontType);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), fontTypes.get(fontType)));
            }
        } catch (Exception e) {
            Log.e(TAG, String.format("Error occured when trying to apply %s font for %s view", fontType, v));
            e.printStackTrace();
        }
    }

}
