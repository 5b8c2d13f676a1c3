package com.norsavel.firstmyle.consumer.gcm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives pushed GCM messages and hands each one to GcmIntentService, keeping the device awake
 * until the service calls completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setClass(context, GcmIntentService.class);
        startWakefulService(context, service);
    }
}
