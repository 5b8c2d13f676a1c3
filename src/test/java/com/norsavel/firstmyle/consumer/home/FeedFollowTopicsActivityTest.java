/*
 * Runs FeedFollowTopicsActivity against the TestServer backend through the shared Steps helpers:
 * open, type into the filter, tap, press the toolbar's save item. Each test then checks the
 * finish, the next screen, and what the backend now records as followed. The local open waits
 * until the main layout is visible, which is when the interests have loaded.
 */
package com.norsavel.firstmyle.consumer.home;

import static com.norsavel.firstmyle.consumer.home.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.Screen;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Picking interests in a list under section headers, with a filter, and saving the picks. */
@RunWith(RobolectricTestRunner.class)
public class FeedFollowTopicsActivityTest {
    @Rule
    public final TestServer test = new TestServer();

    @Test
    public void filtersPicksAndSavesThenGoesHome() throws Exception {
        test.signIn("+919800000001");
        FeedFollowTopicsActivity screen = open();
        View list = screen.findViewById(R.id.listView);
        // The list begins with a section header followed by its first item.
        assertEquals(Arrays.asList("Business", "Third Wave Coffee"), Screen.texts(list).subList(0, 2));
        type(screen, R.id.inputSearch, "mus");
        // Filtering leaves only the matching item under its header.
        await(() -> Screen.texts(list).equals(Arrays.asList("Interests", "Music")));
        ((View) find(list, R.id.topic_name, "Music").getParent()).performClick();
        // Clears the filter before saving, so the whole list is back when save runs.
        type(screen, R.id.inputSearch, "");
        menu(screen, R.id.toolbar, R.id.action_save);
        await(screen::isFinishing);
        started(screen, HomeActivity.class);
        // Books was never tapped, so the save must keep an interest this user already followed.
        assertTrue(following("InterestCategory").containsAll(Arrays.asList("Music", "Books")));
    }

    @Test
    public void withNothingPickedGoesHome() throws Exception {
        test.signIn("+919811111111");
        FeedFollowTopicsActivity screen = open();
        menu(screen, R.id.toolbar, R.id.action_save);
        // With nothing picked, save finishes at once, with no wait for the backend.
        assertTrue(screen.isFinishing());
        started(screen, HomeActivity.class);
    }

    @Test
    public void aFailedSaveSaysSoAndStays() throws Exception {
        test.signIn("+919800000001");
        FeedFollowTopicsActivity screen = open();
        // Stopping the backend makes the save request fail.
        test.server.stop();
        menu(screen, R.id.toolbar, R.id.action_save);
        toast("Interest Update Failed. Try Again Later");
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    private static FeedFollowTopicsActivity open() throws InterruptedException {
        FeedFollowTopicsActivity screen = Steps.open(FeedFollowTopicsActivity.class, intent(FeedFollowTopicsActivity.class));
        await(() -> screen.findViewById(R.id.mainLayout).getVisibility() == View.VISIBLE);
        return screen;
    }
}
