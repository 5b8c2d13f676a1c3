/*
 * Robolectric tests of ProfilePage, the details form, for an account whose server profile is named
 * Asha Rao. Each test opens the page and waits until the form is shown and filled from the server.
 * It then edits fields, taps the toolbar action and checks the server profile, the NAME
 * preference, the toast, and whether the page finished or started another screen. The FIRST_TIME
 * preference changes the action's title from Close to Next, and a save then goes on to
 * ProfileLocation instead of finishing.
 */
package com.norsavel.firstmyle.consumer.home;

import static com.norsavel.firstmyle.consumer.home.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Editing my profile: the form filled from the server, its checks, and Save. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePageTest {
    @Rule
    public final TestServer test = new TestServer();

    @Before
    public void signIn() throws Exception {
        test.signIn("+919800000001");
    }

    @Test
    public void editsAndSavesMyProfile() throws Exception {
        ProfilePage page = open();
        assertEquals("asha@example.com", text(page, R.id.email));
        // Without the FIRST_TIME flag the action is titled Close.
        assertEquals("Close", menuItem(page, R.id.toolbar, R.id.action_preview).getTitle().toString());
        page.findViewById(R.id.profilePicLayout).performClick();
        // Tapping the picture opens ProfilePicActivity and passes the current picture's URL as
        // pic_url.
        assertTrue(started(page, ProfilePicActivity.class).getStringExtra("pic_url").endsWith("/images/u1.png"));

        type(page, R.id.name, "Asha R");
        menu(page, R.id.toolbar, R.id.action_preview);
        await(page::isFinishing);
        assertEquals("Asha R", profile().getName());
        // The test never changed gender, so the save must send back the value the page loaded.
        assertEquals("female", profile().getGender());
        // A successful save also keeps the new name locally under NAME.
        assertEquals("Asha R", LibSharedPref.getStringValue("NAME"));
    }

    @Test
    public void onAFirstRunSaveGoesOnToTheNeighbourhoods() throws Exception {
        // Set before the page opens, so that the page starts in first-run mode.
        LibSharedPref.setBooleanValue("FIRST_TIME", true);
        ProfilePage page = open();
        assertEquals("Next", menuItem(page, R.id.toolbar, R.id.action_preview).getTitle().toString());
        menu(page, R.id.toolbar, R.id.action_preview);
        // The next screen may start only after the save returns, so the test waits for it to be
        // queued.
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        started(page, ProfileLocation.class);
        assertFalse(page.isFinishing());
    }

    @Test
    public void anEmptyNameIsNotSent() throws Exception {
        ProfilePage page = open();
        type(page, R.id.name, "");
        menu(page, R.id.toolbar, R.id.action_preview);
        toast("Please enter all the details.");
        assertFalse(page.isFinishing());
        // The server still has the original name, so nothing was sent.
        assertEquals("Asha Rao", profile().getName());
    }

    @Test
    public void aFailedSaveSaysSoAndStays() throws Exception {
        ProfilePage page = open();
        test.server.stop();
        menu(page, R.id.toolbar, R.id.action_preview);
        toast("Profile Update Failed. Try Again Later");
        assertFalse(page.isFinishing());
    }

    private static ProfilePage open() throws InterruptedException {
        ProfilePage page = Steps.open(ProfilePage.class, intent(ProfilePage.class));
        // Waits for both the visible form and the server's name, so no test types into a form that
        // is still being filled.
        await(() -> page.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE
                && "Asha Rao".equals(text(page, R.id.name)));
        return page;
    }
}
