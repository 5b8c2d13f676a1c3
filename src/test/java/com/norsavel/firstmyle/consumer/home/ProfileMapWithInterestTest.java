/*
 * Robolectric tests of ProfileMapWithInterest, which is opened with a type extra naming the
 * neighbourhood slot to fill. Picking a place stores its name in LibSharedPref under that type and
 * updates the server profile. The pager of matching interests then appears. A failed update shows
 * a toast instead and keeps the pager hidden.
 */
package com.norsavel.firstmyle.consumer.home;

import static com.norsavel.firstmyle.consumer.home.Steps.*;
import static org.junit.Assert.*;

import android.view.View;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.Screen;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Setting one neighbourhood by a place search, then the interests that match it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileMapWithInterestTest {
    @Rule
    public final TestServer test = new TestServer();

    @Before
    public void signIn() throws Exception {
        test.signIn("+919800000001");
    }

    @Test
    public void setsMyOfficeAndOffersItsInterests() throws Exception {
        ProfileMapWithInterest screen = open("office");
        View pager = screen.findViewById(R.id.pager);
        // The interests pager stays hidden until a neighbourhood has been saved.
        assertEquals(View.GONE, pager.getVisibility());
        pickPlace(screen.findViewById(R.id.frame_container), "Jaya");
        // The preference may be written after pickPlace returns, so the test polls for it.
        await(() -> "Jayanagar".equals(LibSharedPref.getStringValue("office")));
        toast("Slide up to select your interests.");
        await(() -> Screen.texts(pager).contains("Jayanagar"));
        assertEquals("Jayanagar", profile().getWork_nb().getNeighborhood().getName());
        // Setting the office must leave the home neighbourhood on the server untouched.
        assertEquals("Indiranagar", profile().getStay_nb().getNeighborhood().getName());

        menu(screen, R.id.main_toolbar, R.id.action_preview);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFailedUpdateSaysSo() throws Exception {
        ProfileMapWithInterest screen = open("home");
        // With the server stopped the profile update fails, so the pager never appears.
        test.server.stop();
        pickPlace(screen.findViewById(R.id.frame_container), "Jaya");
        toast("Profile Update Failed. Try Again Later");
        assertEquals(View.GONE, screen.findViewById(R.id.pager).getVisibility());
    }

    private static ProfileMapWithInterest open(String type) {
        // The type extra chooses the slot, such as home or office, that the picked place is saved
        // to.
        return Steps.open(ProfileMapWithInterest.class, intent(ProfileMapWithInterest.class).putExtra("type", type));
    }
}
