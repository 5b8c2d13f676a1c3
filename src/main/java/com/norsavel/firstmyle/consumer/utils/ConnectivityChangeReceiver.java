/*
 * Listens for connectivity broadcasts and, while the app reports an activity as visible, writes
 * whether Wi-Fi or mobile data is up to a shared preference and rebroadcasts that result inside
 * the app. The stored flag and the internal broadcast are always updated together.
 */
package com.norsavel.firstmyle.consumer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.norsavel.firstmyle.consumer.FirstMyleApp;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

public class ConnectivityChangeReceiver extends BroadcastReceiver {
    public ConnectivityChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isWifiConn, isMobileConn;
        // A network type counts as up when it is connected or still connecting. A null
        // NetworkInfo, as returned for a type the device does not support, counts as down.
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        isWifiConn = networkInfo != null && networkInfo.isConnectedOrConnecting();

        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        isMobileConn = mobile != null && mobile.isConnectedOrConnecting();

        // When no activity is visible, nothing is written or sent, so the isNetworkAvailable
        // preference keeps its last value until a change arrives while the app is on screen.
        if (FirstMyleApp.isActivityVisible()) {
            if (isWifiConn || isMobileConn) {
                LibSharedPref.setBooleanValue("isNetworkAvailable", true);
                // Both states use one action and differ only in the type extra (NetworkAvailable
                // or NetworkNotAvailable), so one receiver for that action handles both.
                Intent broadcast = new Intent("com.norsavel.firstmyle.consumer1");
                broadcast.putExtra("type", "NetworkAvailable");
                FirstMyleApp.getAppContext().sendBroadcast(broadcast);
                Log.d("Network Available ", "YES");
            } else {
                LibSharedPref.setBooleanValue("isNetworkAvailable", false);
                Intent broadcast = new Intent("com.norsavel.firstmyle.consumer1");
                broadcast.putExtra("type", "NetworkNotAvailable");
                FirstMyleApp.getAppContext().sendBroadcast(broadcast);
                Log.d("Network Available ", "NO");
            }
        }
    }
}
