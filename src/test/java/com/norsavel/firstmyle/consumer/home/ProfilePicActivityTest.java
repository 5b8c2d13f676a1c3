/*
 * Robolectric tests of ProfilePicActivity, which is opened with the signed-in user's current
 * picture URL as pic_url. Before each test that URL is taken from the sign-in result and kept in
 * image, so a test can tell whether Save sent a new picture. A gallery pick is simulated in two
 * steps: PNG bytes are registered for a content URI with the shadow content resolver, and the pick
 * request is then given a result. Done on the crop view hides it, and the toolbar action uploads
 * and finishes; failures show as toasts.
 */
package com.norsavel.firstmyle.consumer.home;

import static com.norsavel.firstmyle.consumer.home.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/** Changing my profile picture: pick one from the gallery, crop it and send it. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePicActivityTest {
    @Rule
    public final TestServer test = new TestServer();
    /**
     * The picture URL the server had at sign-in, compared with what it holds after Save.
     */
    private String image;
    private ProfilePicActivity screen;

    @Before
    public void open() throws Exception {
        // signIn returns the signed-in profile, and its image both opens the screen and serves as
        // the baseline for the checks.
        image = test.signIn("+919800000001").getImage();
        screen = Steps.open(ProfilePicActivity.class, intent(ProfilePicActivity.class).putExtra("pic_url", image));
    }

    @Test
    public void picksCropsAndSendsANewPicture() throws Exception {
        ImageView shown = screen.findViewById(R.id.profile_pic);
        // The test expects the loaded picture to be 64 pixels wide; waiting for it makes sure the
        // download has finished before the pick replaces it.
        await(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 64);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 540 by 260 RGB PNG, wider than it is tall, gives the crop view a real image to
        // decode.
        ImageIO.write(new BufferedImage(540, 260, BufferedImage.TYPE_INT_RGB), "png", png);
        // Registers the bytes so that opening the URI through the screen's content resolver reads
        // this PNG.
        shadowOf(screen.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // Answers the gallery request with RESULT_OK and the URI as data, as a picker app would.
        shadowOf(screen).receiveResult(pickFromGallery(), Activity.RESULT_OK, new Intent().setData(picture));
        screen.findViewById(R.id.crop_done).performClick();
        // Done on the crop view hides its container, returning to the profile picture.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.frame_crop_container).getVisibility());

        menu(screen, R.id.toolbar, R.id.action_preview);
        await(screen::isFinishing);
        String sent = profile().getImage();
        assertNotEquals(image, sent);
        // The upload is stored under a new URL ending in .jpg, and the same URL is kept locally
        // under IMAGE.
        assertTrue(sent.endsWith(".jpg"));
        assertEquals(sent, LibSharedPref.getStringValue("IMAGE"));
    }

    @Test
    public void pickingNothingSaysSoAndKeepsThePicture() throws Exception {
        // A cancelled pick has no data, so the crop view must not open.
        shadowOf(screen).receiveResult(pickFromGallery(), Activity.RESULT_CANCELED, null);
        toast("You haven't picked anything");
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.frame_crop_container).getVisibility());
        menu(screen, R.id.toolbar, R.id.action_preview);
        await(screen::isFinishing);
        // Saving without a new pick leaves the server's picture unchanged.
        assertEquals(image, profile().getImage());
    }

    @Test
    public void aFailedSendSaysSoAndStays() throws Exception {
        test.server.stop();
        menu(screen, R.id.toolbar, R.id.action_preview);
        toast("Profile Update Failed. Try Again Later");
        assertFalse(screen.isFinishing());
    }

    /** Taps the picture's edit icon and gives the gallery request it sends. */
    private Intent pickFromGallery() throws InterruptedException {
        screen.findViewById(R.id.updateProfilePic).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        // getNextStartedActivityForResult takes the request off the shadow's queue, whereas peek
        // left it there; its intent is what receiveResult later answers.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        return pick;
    }
}
