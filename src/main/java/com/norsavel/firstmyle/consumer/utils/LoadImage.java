package com.norsavel.firstmyle.consumer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.squareup.picasso.Picasso;

/**
 * Downloads the image at url off the main thread; the result is the bitmap, or null when the load
 * fails.
 */
public class LoadImage extends AsyncTask<Void, Void, Bitmap> {

    private final Context context;
    private Bitmap bitmap;
    private final String url;

    public LoadImage(Context context, Bitmap bitmap, String url) {
        this.context = context;
        this.bitmap = bitmap;
        this.url = url;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            bitmap = Picasso.with(context).load(url).get();
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }
}
