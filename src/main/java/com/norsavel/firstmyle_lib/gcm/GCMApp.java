package com.norsavel.firstmyle_lib.gcm;

import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

/**
 * Callbacks for incoming GCM notifications.
 */
public interface GCMApp {

    /**
     * Called with the data of a newly received notification.
     * @param data - received from intent
     */
    public void onGCMMessage(Bundle data);

    /**
     * This method will be called to create a custom style for a notification
     */
    public void styleNotification(NotificationCompat.Builder mBuilder, Bundle data);
}
