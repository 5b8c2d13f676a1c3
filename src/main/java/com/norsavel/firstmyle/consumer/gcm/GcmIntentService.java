/*
 * Turns incoming GCM messages into status-bar notifications that open MainActivity at a given
 * feed. onHandleIntent runs on the IntentService worker thread, passes only regular data messages
 * to sendNotification, and then releases the wake lock taken by GcmBroadcastReceiver.
 * sendNotification shows nothing unless the payload's user_id matches the stored USER_ID; it
 * URL-decodes the message and image fields, and when an image loads it replaces the inbox style
 * with a big-picture style.
 */
package com.norsavel.firstmyle.consumer.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.home.MainActivity;
import com.norsavel.firstmyle.consumer.utils.LoadImage;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class GcmIntentService extends IntentService {

    /**
     * Incremented before each notification and shown as its number; it exists only within this
     * service instance.
     */
    int numMessages = 0;
    private Bundle extras;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Kept in a field so that sendNotification can read the payload without taking parameters.
        extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            // Only regular GCM messages produce a notification.
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                sendNotification();
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification() {
        // Compares the stored signed-in user with the payload's recipient; a mismatch skips the
        // whole notification.
        Boolean b=LibSharedPref.getStringValue("USER_ID").equals(extras.getString("user_id"));
        try {
            if (b) {
                NotificationManager mNotificationManager = (NotificationManager)
                        this.getSystemService(Context.NOTIFICATION_SERVICE);

                Intent notificationIntent = new Intent(this, MainActivity.class);
                notificationIntent.putExtra("feed_id", extras.getString("feed_id", ""));
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites
                // its extras, so tapping opens the most recent feed_id.
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                inboxStyle.setBigContentTitle("Recent Updates on FirstMyle");



                String strMessage = "";
                // The message arrives URL-encoded; if it is missing or malformed the raw value is
                // used instead, which can be null.
                try {
                    strMessage = URLDecoder.decode(extras.getString("message"), "UTF-8");
                } catch (UnsupportedEncodingException | NullPointerException | IllegalArgumentException e) {
                    e.printStackTrace();
                    strMessage = extras.getString("message");
                }
                inboxStyle.addLine(strMessage);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.logonotify)
                        .setContentText(strMessage)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.fm_logo))
                        .setLights(Color.BLUE, 500, 500)
                        .setNumber(++numMessages)
                        .setStyle(inboxStyle)
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent);

                String strImage = "";
                try {
                    strImage = URLDecoder.decode(extras.getString("image"), "UTF-8");
                } catch (UnsupportedEncodingException | NullPointerException | IllegalArgumentException e) {
                    e.printStackTrace();
                    strImage = extras.getString("image");
                }
                if (strImage != null) {
                    Bitmap bitMapImage = null;
                    try {
                        // task.get() blocks this worker thread until loading ends, so the
                        // notification is posted only afterwards; any failure keeps the inbox
                        // style.
                        AsyncTask<Void, Void, Bitmap> task = new LoadImage(getApplicationContext(), bitMapImage, strImage).execute();
                        bitMapImage = task.get();

                        if (bitMapImage != null) {
                            NotificationCompat.BigPictureStyle notStyle = new NotificationCompat.BigPictureStyle()
                                    .bigPicture(bitMapImage);
                            notStyle.setSummaryText(strMessage);
                            mBuilder.setStyle(notStyle);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // The fixed id 1 makes each new message replace the previous notification instead
                // of adding another.
                mNotificationManager.notify(1, mBuilder.build());

                Log.d("gcm", "Notification sent successfully.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
