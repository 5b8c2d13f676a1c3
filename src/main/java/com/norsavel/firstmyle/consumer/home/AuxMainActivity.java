/*
 * Activity that sets its layout and calls finish within onCreate, so it closes straight away; its
 * resume and pause hooks report to FirstMyleApp.activityResumed and FirstMyleApp.activityPaused.
 */
package com.norsavel.firstmyle.consumer.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.norsavel.firstmyle.consumer.FirstMyleApp;
import com.norsavel.firstmyle.consumer.R;

public class AuxMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aux_main);
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirstMyleApp.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FirstMyleApp.activityPaused();
    }
}
