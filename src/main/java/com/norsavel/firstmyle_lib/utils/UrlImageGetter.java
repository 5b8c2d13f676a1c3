/*
 * Supplies drawables for the images of HTML text shown in a TextView, loading each source
 * asynchronously with Picasso. getDrawable hands back an empty UrlDrawable at once and starts a
 * load into a new MyTarget, which captured that same UrlDrawable when it was created. Each Picasso
 * callback puts the placeholder, error or loaded image inside it and sets its bounds. It then
 * re-sets the TextView text so the layout is redone with the new size.
 */
package com.norsavel.firstmyle_lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.norsavel.firstmyle_lib.R;

import java.util.ArrayList;

public class UrlImageGetter implements Html.ImageGetter {

    private static final String TAG = "UrlImageGetter";
    int width;
    int height;

    /**
     * Container to store the drawable as long it hasn't been loaded.
     */
    private UrlDrawable urlDrawable;

    /**
     * Instance of the TextView passed to the constructor.
     */
    private TextView container;

    private Context context;

    /**
     * Picasso holds a Target only weakly, so this list keeps every target reachable until its
     * callback runs.
     */
    private ArrayList<MyTarget> target = new ArrayList<>();
    private int counter = 0;

    /**
     * Constructor
     * @param t The TextView which contains the original text and which
     *          should contain the Drawable.
     */
    public UrlImageGetter(Context context, TextView t) {
        this.context = context;
        container = t;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Must be assigned before the MyTarget below is created, because that target copies this
        // field at construction. A later call replaces the field but not the copies held by
        // earlier targets.
        urlDrawable = new UrlDrawable();

        Log.v(TAG, "now load the image");

        // counter tracks the list size, so this appends, and the get(counter) calls below fetch
        // the target just added.
        target.add(counter, new MyTarget());
        System.out.println("Counter "+counter);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display   = wm .getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // These are instance fields, so each call overwrites the size that earlier targets read
        // when their bitmaps arrive. A 1080-pixel-wide screen gives height 540.
        width = size.x - AppUtils.dpToPx(20);
        height = size.x/2;


        // Offline, Picasso is limited to its cache; centerInside fits the image within width by
        // height without cropping.
        if(!NetworkUtils.isNetworkAvailable(context))
            Picasso.with(context).load(source).noFade().networkPolicy(NetworkPolicy.OFFLINE).resize(width,height).centerInside().placeholder(R.drawable.abc_btn_check_material).error(R.drawable.abc_btn_check_material).onlyScaleDown().into(target.get(counter));
        else
            Picasso.with(context).load(source).noFade().resize(width,height).centerInside().placeholder(R.drawable.abc_btn_check_material).error(R.drawable.abc_btn_check_material).onlyScaleDown().into(target.get(counter));

        counter++;
        return urlDrawable;
    }

    private class MyTarget implements Target {
        private final UrlDrawable urlDrawable = UrlImageGetter.this.urlDrawable;

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Log.v(TAG, "bitmap loaded (from " + from + ")");
            Drawable d = new BitmapDrawable(context.getResources(), bitmap);
            // The loaded image is sized to the full width-by-height box rather than to the
            // bitmap's own dimensions.
            d.setBounds(0, 0, width, height);
            urlDrawable.setBounds(0, 0, width, height);
            urlDrawable.drawable = d;
            container.setText(container.getText());
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            Log.v(TAG, "loading of the bitmap failed");
            // Placeholder and error drawables keep their intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            urlDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            urlDrawable.drawable = drawable;
            container.setText(container.getText());
         }

        @Override
        public void onPrepareLoad(Drawable drawable) {
            Log.v(TAG, "preparing to load");
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            urlDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            urlDrawable.drawable = drawable;
            container.setText(container.getText());
       }
    }

    private class UrlDrawable extends BitmapDrawable {
        /**
         * Stays null until a callback fills it, so draw paints nothing before then. The
         * UrlDrawable's own bounds decide the space the TextView reserves.
         */
        protected Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
