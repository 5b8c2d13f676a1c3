/*
 * Full-screen image viewer: onCreate reads the intent's "image" extra as JSON, parses it into an
 * ImageUrl with Gson, and passes it with the FlickableImageView from the layout to
 * AppUtils.picasoViewDisplay for display.
 */
package com.norsavel.firstmyle_lib.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.goka.flickableview.FlickableImageView;
import com.google.gson.Gson;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.utils.AppUtils;

public class ImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view);

        // Any exception from parsing, the view lookup or the display call is only printed, so the
        // activity stays open showing the layout with no image.
        try {
            final Intent intent = getIntent();
            String image = intent.getStringExtra("image");
            ImageUrl image_urls = new Gson().fromJson(image, ImageUrl.class);
            FlickableImageView expanded_image = (FlickableImageView) findViewById(R.id.expanded_image);
            AppUtils.picasoViewDisplay(image_urls, expanded_image, ImageActivity.this);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
