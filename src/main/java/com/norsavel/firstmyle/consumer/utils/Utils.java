package com.norsavel.firstmyle.consumer.utils;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.R;
import com.squareup.picasso.Picasso;

import java.text.DateFormatSymbols;

/**
 * Static helpers of the app's screens: text, Picasso image loading, month names and dp conversion.
 */
public class Utils {

    /**
     * Sets text only when it is neither null nor empty; otherwise the view keeps its text.
     */
    public static void ValidateTextView(TextView textView, String text) {
        if (textView != null && text != null && !text.isEmpty()) {
            textView.setText(text);
        }
    }

    /**
     * Loads url into imageView with the image placeholder; a null or empty url shows only the
     * placeholder.
     */
    public static void picasoViewImage(String url, ImageView imageView, Context context) {
        Picasso.with(context)
                .load(url == null || url.trim().isEmpty() ? null : url)
                .placeholder(R.drawable.image_placeholder)
                .into(imageView);
    }

    /**
     * Loads a profile image into imageView with the profile placeholder; a null or empty url shows
     * only the placeholder.
     */
    public static void picasoView(String url, ImageView imageView, Context context) {
        Picasso.with(context)
                .load(url == null || url.trim().isEmpty() ? null : url)
                .placeholder(R.drawable.icon_profileimage)
                .into(imageView);
    }

    /**
     * The full name of month 1 to 12 in the default locale, e.g. 3 gives "March".
     */
    public static String getMonth(int month) {
        return new DateFormatSymbols().getMonths()[month - 1];
    }

    /**
     * Converts dp to px with the screen's density, rounding to the nearest px.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
