/*
 * Robolectric tests of ProfileLocation, the screen of saved neighbourhoods, which shows the names
 * stored in LibSharedPref under home and office. The screen keeps these names in step with the
 * server profile. Before each test a user signs in and both names are set; one test clears them
 * again. The tests remove a row and check both the preference and the server's stay_nb and
 * work_nb. They add a custom neighbourhood through the map screen and see it after a pause and
 * resume. They also check the toolbar action, which goes to HomeActivity in a fresh task when a
 * neighbourhood is set and otherwise shows a toast and stays.
 */
package com.norsavel.firstmyle.consumer.home;

import static com.norsavel.firstmyle.consumer.home.Steps.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.Screen;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** My saved neighbourhoods (home, office, custom) as the profile screens stored them: removed, added, and Close. */
@RunWith(RobolectricTestRunner.class)
public class ProfileLocationTest {
    @Rule
    public final TestServer test = new TestServer();

    /**
     * Runs before every test, so each starts with both neighbourhoods stored locally.
     */
    @Before
    public void signIn() throws Exception {
        test.signIn("+919800000001");
        LibSharedPref.setStringValue("home", "Indiranagar");
        LibSharedPref.setStringValue("office", "Koramangala");
    }

    @Test
    public void removesMyHomeNeighbourhood() throws Exception {
        ProfileLocation screen = open(ProfileLocation.class, null);
        View root = screen.getWindow().getDecorView();
        assertTrue(Screen.texts(root).containsAll(Arrays.asList("Indiranagar", "Koramangala")));
        // While a home is set the add-home picker is hidden; the test checks that it comes back
        // once the home is removed.
        assertEquals(View.GONE, screen.findViewById(R.id.select_location_home).getVisibility());
        screen.findViewById(R.id.homeDelete).performClick();
        toast("Successfully Removed");
        assertFalse(Screen.texts(root).contains("Indiranagar"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.select_location_home).getVisibility());
        // After a removal the local value reads as the empty string, the server's stay_nb becomes
        // null, and work_nb is left as it was.
        assertEquals("", LibSharedPref.getStringValue("home"));
        assertNull(profile().getStay_nb());
        assertEquals("Koramangala", profile().getWork_nb().getNeighborhood().getName());
    }

    @Test
    public void addsAMissingOneOnTheMapAndClosesToHome() throws Exception {
        // Built with its own controller rather than Steps.open, so the test can pause and resume
        // this same instance later.
        ActivityController<ProfileLocation> controller = Robolectric.buildActivity(ProfileLocation.class).setup();
        ProfileLocation screen = controller.get();
        screen.findViewById(R.id.select_location).performClick();
        // The add button opens the map screen with the type extra set to custom, naming the slot
        // to fill.
        assertEquals("custom", started(screen, ProfileMapWithInterest.class).getStringExtra("type"));
        // Writes the custom slot directly, as the map screen would; the pause and resume that
        // follow must make the screen show it.
        LibSharedPref.setStringValue("custom", "Jayanagar");
        controller.pause().resume();
        assertTrue(Screen.texts(screen.getWindow().getDecorView()).contains("Jayanagar"));
        assertEquals(View.GONE, screen.findViewById(R.id.select_location).getVisibility());

        menu(screen, R.id.toolbar, R.id.action_preview);
        // Together the two flags start HomeActivity at the root of a new task, leaving none of the
        // profile screens behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started(screen, HomeActivity.class).getFlags());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closingNeedsOneNeighbourhood() throws Exception {
        // Empty strings count as no neighbourhood, so Close has nothing to accept.
        LibSharedPref.setStringValue("home", "");
        LibSharedPref.setStringValue("office", "");
        ProfileLocation screen = open(ProfileLocation.class, null);
        menu(screen, R.id.toolbar, R.id.action_preview);
        toast("Set at least one location");
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aFailedRemovalShowsTheErrorAndKeepsTheRow() throws Exception {
        ProfileLocation screen = open(ProfileLocation.class, null);
        // With the test server stopped the delete request fails, and the screen shows the
        // connection error as a toast.
        test.server.stop();
        screen.findViewById(R.id.officeDelete).performClick();
        toast("Connection refused");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.OfficeLocationLayout).getVisibility());
        // A failed removal must leave the row visible and the stored name unchanged.
        assertEquals("Koramangala", LibSharedPref.getStringValue("office"));
    }
}
