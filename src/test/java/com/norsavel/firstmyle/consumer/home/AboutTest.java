/*
 * Starts the About screen, checks that its version text is shown, and taps the back arrow.
 */
package com.norsavel.firstmyle.consumer.home;

import static org.junit.Assert.assertTrue;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The About page: the app's version, and the back arrow closes it. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void showsTheVersionAndGoesBack() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertTrue(Screen.texts(about.getWindow().getDecorView()).contains("Version 1.0"));
        about.findViewById(R.id.back_arrow).performClick();
        // isFinishing turns true as soon as finish is called, so no further lifecycle steps are
        // needed after the tap.
        assertTrue(about.isFinishing());
    }
}
