/*
 * Checks the way from a post page to the full-screen image viewer. A tap on the post's image
 * starts the viewer with the image passed as a JSON extra. The intent the post page recorded is
 * then handed to Robolectric to build the viewer. That covers both the sending and the reading of
 * the extra.
 */
package com.norsavel.firstmyle_lib.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.feed.PostActivity;
import com.norsavel.firstmyle.consumer.feed.PostActivityTest;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.ImageUrl;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The full-screen image viewer, opened from a post's image on the post page. */
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {
    @Rule
    public final TestServer test = new TestServer();

    @Test
    public void showsThePostsImageFullScreen() throws Exception {
        test.signIn("+919800000001");
        // Set before the post page is opened, so the flag is already in place for anything that
        // reads it while the page is set up.
        LibSharedPref.setBooleanValue("isNetworkAvailable", true);
        PostActivity page = PostActivityTest.open("p4");
        page.findViewById(R.id.display_image).performClick();

        // Robolectric does not launch the activity. It only records the intent, and this call
        // takes it from the queue.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), next.getComponent().getClassName());
        // The extra is a JSON string, so Gson turns it back into an ImageUrl. Only the path ending
        // is compared, which leaves the host and port out of the check.
        ImageUrl image = new Gson().fromJson(next.getStringExtra("image"), ImageUrl.class);
        assertTrue(image.getDisplay_url().endsWith("/images/p4.png"));

        // setup() takes the viewer through create, start and resume with the recorded intent, so
        // it reads the same extra the post page sent.
        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, next).setup().get();
        ImageView shown = viewer.findViewById(R.id.expanded_image);
        // The image arrives asynchronously, so the main looper is polled until the view holds a
        // bitmap. The width of 64 ties it to the served image rather than to any bitmap.
        assertTrue(MainLooperWait.until(() -> {
            Drawable d = shown.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 64;
        }));
    }
}
