/*
 * Collects, depth first, the non-empty texts of a view and its visible descendants, so tests can
 * assert on what a screen shows without knowing its layout.
 */
package com.norsavel.firstmyle.consumer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** What a screen shows: the texts of the shown views, in layout order. */
public final class Screen {
    private Screen() {
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so a GONE or INVISIBLE parent yields
        // an empty list.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // EditText and Button extend TextView, so typed text and button labels are collected too.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
