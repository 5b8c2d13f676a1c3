package com.norsavel.firstmyle.consumer.detail_page;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.norsavel.firstmyle.consumer.FirstMyleApp;
import com.norsavel.firstmyle.consumer.R;

/**
 * The page a "Place" search row opens. The row passes no place, so the page shows only its title;
 * the back arrow closes it.
 */
public class ApartmentDetailPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apartment_detail_page);
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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
