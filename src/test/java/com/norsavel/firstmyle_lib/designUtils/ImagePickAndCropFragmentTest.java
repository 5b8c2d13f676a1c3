/*
 * Checks the composer's picture cropper when the gallery returns nothing usable. The composer
 * opens straight on a form with a picture button, and the gallery request started by the button is
 * kept for each test. Each test delivers a result to that request and checks the toast, which must
 * appear at once. It also checks that the cropper and the preview are both hidden.
 */
package com.norsavel.firstmyle_lib.designUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.Gson;
import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.feed.CreatePostPage;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

/** The picture cropper as the composer opens it: what the host is told when no usable picture comes back. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickAndCropFragmentTest {
    @Rule
    public final TestServer test = new TestServer();
    private CreatePostPage page;
    private ShadowActivity.IntentForResult pick;

    @Before
    public void openTheGallery() throws Exception {
        test.signIn("+919800000001");
        // An empty FeedPost passed as "sPost" JSON opens the composer without the kind grid; the
        // wait below lets the picture button appear.
        Intent in = new Intent().putExtra("sPost", new Gson().toJson(new FeedPost()));
        page = Robolectric.buildActivity(CreatePostPage.class, in).setup().get();
        assertTrue(MainLooperWait.until(() -> page.findViewById(R.id.say_image) != null));
        page.findViewById(R.id.say_image).performClick();
        assertTrue(MainLooperWait.until(() -> shadowOf(page).peekNextStartedActivityForResult() != null));
        pick = shadowOf(page).getNextStartedActivityForResult();
        // The cropper container is already showing while the gallery is open, so each test can
        // check that it gets hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.frame_crop_container).getVisibility());
    }

    @Test
    public void leavingTheGalleryWithoutAPictureClosesTheCropper() {
        // A cancelled result carries no data intent.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("You haven't picked anything", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.frame_crop_container).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.added_image).getVisibility());
    }

    @Test
    public void aPictureOver2MbIsRefused() {
        Uri picture = Uri.parse("content://media/external/images/media/8");
        // 2 × 1024 × 1024 + 1 = 2,097,153 bytes, the smallest size over 2 MiB. The refusal depends
        // on the stream's length, not on valid image data.
        byte[] big = new byte[2 * 1024 * 1024 + 1];
        shadowOf(page.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(big));
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals("Image should not be greater than 2MB", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.frame_crop_container).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.added_image).getVisibility());
    }
}
