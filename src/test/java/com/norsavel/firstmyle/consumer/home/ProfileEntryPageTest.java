/*
 * Robolectric tests that drive the full profile editor against the local test server. Each test
 * signs in by phone number, opens the page and waits for its main layout, then taps views and the
 * toolbar action. It then reads the stored profile back from the server through Steps.profile. One
 * test picks an office by place search and saves, checking that the home is kept and HomeActivity
 * starts; the other saves without a home and expects a toast, an open page and an empty name on
 * the server.
 */
package com.norsavel.firstmyle.consumer.home;

import static com.norsavel.firstmyle.consumer.home.Steps.*;
import static org.junit.Assert.*;

import android.view.View;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The full profile editor: details plus a home and an office location picked by a place search. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEntryPageTest {
    @Rule
    public final TestServer test = new TestServer();
    @Rule
    public final DeviceSpinner spinner = new DeviceSpinner();

    @Test
    public void addsMyOfficeAndSavesThenGoesHome() throws Exception {
        // The account for this number already has a name and a home neighbourhood, as the checks
        // on the pre-filled fields show.
        test.signIn("+919800000004");
        ProfileEntryPage page = open();
        assertEquals("Rahul Das", text(page, R.id.user_name));
        assertEquals("Indiranagar", text(page, R.id.select_location));
        page.findViewById(R.id.icon_office).performClick();
        // Tapping the office icon hides the home field, so select_location1, the office field, is
        // the one being set.
        assertEquals(View.GONE, page.findViewById(R.id.select_location).getVisibility());
        page.findViewById(R.id.select_location1).performClick();
        View picker = page.findViewById(R.id.frame_container);
        pickPlace(picker, "Kora");
        picker.findViewById(R.id.applybutton).performClick();
        assertEquals(View.GONE, picker.getVisibility());
        assertEquals("Koramangala, Bengaluru, Karnataka, India", text(page, R.id.select_location1));

        menu(page, R.id.toolbar, R.id.action_preview);
        // The page may finish only after the save returns, so the test polls isFinishing before
        // reading what was started and stored.
        await(page::isFinishing);
        started(page, HomeActivity.class);
        assertEquals("Koramangala", profile().getWork_nb().getNeighborhood().getName());
        assertEquals("Indiranagar", profile().getStay_nb().getNeighborhood().getName());
    }

    @Test
    public void aProfileWithoutAHomeIsNotSaved() throws Exception {
        // The profile for this number starts empty: the final check expects an empty name on the
        // server.
        test.signIn("+919811111111");
        ProfileEntryPage page = open();
        type(page, R.id.user_name, "Kiran");
        type(page, R.id.user_email, "kiran@example.com");
        menu(page, R.id.toolbar, R.id.action_preview);
        toast("Home location can't be blank.");
        assertFalse(page.isFinishing());
        assertEquals("", profile().getName());
    }

    private static ProfileEntryPage open() throws InterruptedException {
        ProfileEntryPage page = Steps.open(ProfileEntryPage.class, intent(ProfileEntryPage.class));
        // Waiting until main_layout is visible gives the page time to fill its fields before the
        // tests read them.
        await(() -> page.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
        return page;
    }
}
