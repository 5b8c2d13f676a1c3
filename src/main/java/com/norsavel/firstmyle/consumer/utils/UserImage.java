/*
 * Stores one bitmap as a PNG under a fixed name in the app's private files and reads it back. Each
 * save replaces the previous image, and a load returns the one saved last.
 */
package com.norsavel.firstmyle.consumer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class UserImage {

    private static String name = "userimage_firstmyle_123sdfa234v.png";

    public static void saveImage(Context c, Bitmap b) throws Exception {
        FileOutputStream fos = c.openFileOutput(name, Context.MODE_PRIVATE);
        b.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.close();
    }

    /**
     * Throws if nothing was ever saved, because the file must exist to be opened. A file that
     * cannot be decoded gives null.
     */
    public static Bitmap getImageBitmap(Context c) throws Exception {
        FileInputStream fis = c.openFileInput(name);
        Bitmap b = BitmapFactory.decodeStream(fis);
        fis.close();
        return b;
    }
}
