/*
 * Downloads one image off the main thread with Picasso and places it into a LevelListDrawable that
 * a TextView is already showing. doInBackground sizes the request from the screen width and
 * returns null on any failure. onPostExecute adds the result as level 1, sets its bounds and
 * re-sets the TextView text so it is laid out again. The target size lives in static fields, so
 * every instance reads the values last written by any of them.
 */
package com.norsavel.firstmyle_lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.net.MalformedURLException;
import java.net.URL;

public class ImageGetterAsyncTask extends AsyncTask<TextView, Void, Bitmap> {
    private Context context;
    private TextView t;
    private LevelListDrawable levelListDrawable;
    private String source;
    static int width;
    static int height;

    public ImageGetterAsyncTask(Context context, String source, LevelListDrawable levelListDrawable) {
        this.context = context;
        this.source = source;
        this.levelListDrawable = levelListDrawable;
    }

    @Override
    protected Bitmap doInBackground(TextView... params) {
        // Saved here because onPostExecute, which runs on the main thread, needs the same
        // TextView.
        t = params[0];
        Bitmap bitmap;
        try {
            Log.d("ImageGetterAsyncTask", "Downloading the image from: " + source);
            URL url = new URL(source);
            Point size = new Point();
            // get the window manager
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getSize(size);

            width = size.x - AppUtils.dpToPx(20);
            // Height is half the screen width, so a 1080-pixel-wide screen requests 540 pixels of
            // height.
            height = size.x / 2;
            bitmap = null;
            if (bitmap == null) {
                // Offline, Picasso is limited to its cache. get() blocks, which is why the load
                // runs here in the background, and onlyScaleDown leaves smaller images at their
                // own size.
                if (!NetworkUtils.isNetworkAvailable(context))
                    bitmap = Picasso.with(context).load(url.toString()).config(Bitmap.Config.ALPHA_8).networkPolicy(NetworkPolicy.OFFLINE).resize(width, height).onlyScaleDown().get();
                else
                    bitmap = Picasso.with(context).load(url.toString()).config(Bitmap.Config.ALPHA_8).resize(width, height).onlyScaleDown().get();
            }
        } catch (MalformedURLException e) {
            bitmap = null;
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {


        try {
            Drawable d = new BitmapDrawable(bitmap);
            levelListDrawable.addLevel(1, 1, d);
            // A null bitmap still yields a level-1 drawable, but zero bounds keep it from taking
            // any space.
            if (bitmap != null) {
                levelListDrawable.setBounds(AppUtils.dpToPx(10), 0, width, height);
            } else
                levelListDrawable.setBounds(0, 0, 0, 0);

            levelListDrawable.setLevel(1);

            // Re-setting the same text makes the TextView measure the image span again with its
            // new bounds.
            t.setText(t.getText());
        } catch (Exception ex) {
            Log.e("ImageGetterAsyncTask", "Could not apply the image from: " + source, ex);
        }
    }

}
