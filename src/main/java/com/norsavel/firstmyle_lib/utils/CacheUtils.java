/*
 * Stores a list of feed posts in a local SQLite database as one JSON text row, and reads it back.
 * writeDb serializes the whole list with Gson, empties the table and inserts one row. readDb takes
 * the Text column of the first row and deserializes it into a list. A static flag with a getter
 * and setter sits alongside, and the database code does not use it.
 */
package com.norsavel.firstmyle_lib.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;

import java.lang.reflect.Type;
import java.util.ArrayList;

public final class CacheUtils {

    public static boolean cacheImage = false;

    private CacheUtils() {
    }

    public static void writeDb(Context context, ArrayList<FeedPost> feed) {

        // write data in database

        try {
            Gson gson = new Gson();
            String inputString = gson.toJson(feed);
            SQLiteDatabase myDB = null;
            myDB = context.openOrCreateDatabase("MyDB", 0, null);
            myDB.execSQL("CREATE TABLE IF NOT EXISTS MyTable(Text TEXT)");
            // Emptying the table first leaves a single row, so the first row readDb reads is the
            // list just written.
            myDB.execSQL("delete from MyTable");
            // The padding spaces are whitespace that Gson skips when readDb parses the row.
            myDB.execSQL("INSERT INTO MyTable VALUES (?)", new Object[]{" " + inputString + " "});
            myDB.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<FeedPost> readDb(Context context) {
        String outputString = null;

        SQLiteDatabase myDB = null;
        Cursor c = null;
        try {
            myDB = context.openOrCreateDatabase("MyDB", 0, null);
            c = myDB.rawQuery("SELECT * FROM MyTable", null);
            // With no table, rawQuery throws; with no rows, getString throws. Either way the
            // exception is caught and outputString stays null.
            c.moveToFirst();
            outputString = c.getString(c.getColumnIndex("Text"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (myDB != null) {
                myDB.close();
            }
        }
        System.out.println("outputString =" + outputString);

        Type type = new TypeToken<ArrayList<FeedPost>>() {
        }.getType();
        ArrayList<FeedPost> feed = null;
        try {
            Gson gson = new Gson();
            // Gson returns null for a null string, and a parse error is caught, so callers get
            // null in both cases.
            feed = gson.fromJson(outputString, type);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return feed;
    }

    public static boolean isCacheImage() {
        return cacheImage;
    }

    public static void setCacheImage(boolean cache) {
        cacheImage = cache;
    }

}
