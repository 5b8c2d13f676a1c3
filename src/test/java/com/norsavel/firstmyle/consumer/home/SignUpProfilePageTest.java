/*
 * Robolectric tests of SignUpProfilePage, where a user enters a name, an email and a home
 * neighbourhood. A new account with an empty profile types its details, opens the place search in
 * the container view and picks a place. With the firstTime flag set, saving updates the server and
 * goes on to InterestFollowTopicsActivity. For an existing account the home is pre-filled, and
 * saving goes to HomeActivity in a new task. Further tests cover a home name left in preferences
 * and the refusals while the map is open or no home is set.
 */
package com.norsavel.firstmyle.consumer.home;

import static com.norsavel.firstmyle.consumer.home.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;
import com.norsavel.firstmyle.consumer.model.ProfileDetail;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sign-up profile: my details and my home neighbourhood, picked by a place search. */
@RunWith(RobolectricTestRunner.class)
public class SignUpProfilePageTest {
    @Rule
    public final TestServer test = new TestServer();

    @Test
    public void aNewUserFillsInTheProfileAndHomeAndGoesOnToInterests() throws Exception {
        test.signIn("+919811111111");
        // With this flag set, the save goes on to the interest picker rather than the home feed.
        LibSharedPref.setBooleanValue("firstTime", true);
        SignUpProfilePage page = openAndFill();
        page.findViewById(R.id.setLocation).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.container).getVisibility());
        // Picking a place closes the container and writes the full address into setLocation.
        pickPlace(page.findViewById(R.id.container), "Kora");
        assertEquals(View.GONE, page.findViewById(R.id.container).getVisibility());
        assertEquals("Koramangala, Bengaluru, Karnataka, India", text(page, R.id.setLocation));

        menu(page, R.id.toolbar, R.id.action_preview);
        // The next screen may start only after the save succeeds, so the test waits until it is
        // queued.
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = started(page, InterestFollowTopicsActivity.class);
        assertTrue(next.getBooleanExtra("fromProfile", false));
        // The default of true makes this check fail when the extra is missing, so it proves the
        // extra is present and set to false.
        assertFalse(next.getBooleanExtra("fromDrawerInterest", true));
        ProfileDetail saved = profile();
        assertEquals("Kiran", saved.getName());
        assertEquals("Koramangala", saved.getStay_nb().getNeighborhood().getName());
    }

    @Test
    public void anExistingUserKeepsTheHomeAndGoesHome() throws Exception {
        test.signIn("+919800000001");
        SignUpProfilePage page = open(SignUpProfilePage.class, intent(SignUpProfilePage.class));
        // The home field is filled from the server profile; waiting for it means the save sends a
        // complete profile.
        await(() -> "Indiranagar".equals(text(page, R.id.setLocation)));
        menu(page, R.id.toolbar, R.id.action_preview);
        await(page::isFinishing);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started(page, HomeActivity.class).getFlags());
        assertEquals("Indiranagar", profile().getStay_nb().getNeighborhood().getName());
        // The test never set gender, so the save must keep the value already on the server.
        assertEquals("female", profile().getGender());
    }

    @Test
    public void aHomeNameLeftFromAnEarlierSessionStillLetsANewUserPickAHome() throws Exception {
        test.signIn("+919811111111");
        // A home name left in preferences must neither count as this new user's home nor stop the
        // user picking one.
        LibSharedPref.setStringValue("home", "Indiranagar");
        SignUpProfilePage page = openAndFill();
        page.findViewById(R.id.setLocation).performClick();
        pickPlace(page.findViewById(R.id.container), "Kora");
        menu(page, R.id.toolbar, R.id.action_preview);
        await(page::isFinishing);
        assertEquals("Koramangala", profile().getStay_nb().getNeighborhood().getName());
    }

    @Test
    public void noSaveWhileTheMapIsOpenNorWithoutAHome() throws Exception {
        test.signIn("+919811111111");
        SignUpProfilePage page = openAndFill();
        page.findViewById(R.id.setLocation).performClick();
        // Saving while the place search is still open is refused with a prompt to set the
        // location.
        menu(page, R.id.toolbar, R.id.action_preview);
        toast("Please set location of interest");
        // The first Back closes the map and brings back the form instead of leaving the page.
        page.onBackPressed();
        assertEquals(View.VISIBLE, page.findViewById(R.id.scrollView).getVisibility());
        assertFalse(page.isFinishing());
        menu(page, R.id.toolbar, R.id.action_preview);
        // Without a picked home the form is incomplete, so nothing is sent and the server name
        // stays empty.
        toast("Please enter all the details.");
        assertEquals("", profile().getName());
        page.onBackPressed();
        // With the map closed, Back finishes the page.
        assertTrue(page.isFinishing());
    }

    /** Opens the page for a new user and types a name and an email. */
    private static SignUpProfilePage openAndFill() throws InterruptedException {
        SignUpProfilePage page = open(SignUpProfilePage.class, intent(SignUpProfilePage.class));
        await(() -> page.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        type(page, R.id.name, "Kiran");
        type(page, R.id.email, "kiran@example.com");
        return page;
    }
}
