/*
 * Runs FeedTopicsActivity against the TestServer backend. The test waits for an interest to be
 * drawn, taps it and saves from the toolbar, then checks that the screen closes into HomeActivity
 * and that the backend lists the interest as followed.
 */
package com.norsavel.firstmyle.consumer.home;

import static com.norsavel.firstmyle.consumer.home.Steps.*;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Picking interests two to a row and saving the picks. */
@RunWith(RobolectricTestRunner.class)
public class FeedTopicsActivityTest {
    @Rule
    public final TestServer test = new TestServer();

    @Test
    public void picksAnInterestAndSavesThenGoesHome() throws Exception {
        test.signIn("+919800000001");
        FeedTopicsActivity screen = open(FeedTopicsActivity.class, intent(FeedTopicsActivity.class));
        View root = screen.getWindow().getDecorView();
        // The interests load asynchronously, so find is polled until the tile exists.
        await(() -> find(root, 0, "Fitness") != null);
        find(root, 0, "Fitness").performClick();
        menu(screen, R.id.toolbar, R.id.action_save);
        await(screen::isFinishing);
        started(screen, HomeActivity.class);
        assertTrue(following("InterestCategory").contains("Fitness"));
    }
}
