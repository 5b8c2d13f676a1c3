/*
 * Drives InterestFollowTopicsActivity through the Steps helpers against TestServer, signed in
 * before each test. Each test opens the screen with one intent flag, waits for rows in the place
 * and interest grids, clicks to follow or unfollow and checks both the grids and the server's
 * following lists. Saving from the menu depends on that flag: with fromProfile and both first-run
 * preferences set it starts HomeActivity as a new cleared task, while fromDrawerInterest only
 * finishes.
 */
package com.norsavel.firstmyle.consumer.home;

import static com.norsavel.firstmyle.consumer.home.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Switch;

import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.Screen;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;
import com.norsavel.firstmyle_lib.model.Interest;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Following neighbourhoods and interests: the Location tab (TabLocationFragment) and the Interest tab (TabFragment). */
@RunWith(RobolectricTestRunner.class)
public class InterestFollowTopicsActivityTest {
    @Rule
    public final TestServer test = new TestServer();

    @Before
    public void signIn() throws Exception {
        test.signIn("+919800000001");
    }

    @Test
    public void inTheSignUpFlowFollowsAPlaceAndAnInterestThenGoesHome() throws Exception {
        // Both first-run keys are set here, and saving must clear both.
        LibSharedPref.setBooleanValue("firstTime", true);
        LibSharedPref.setBooleanValue("FIRST_TIME", true);
        InterestFollowTopicsActivity screen = open("fromProfile");
        View root = screen.getWindow().getDecorView();
        await(() -> row(root, R.id.text, "Koramangala") != null && row(root, R.id.listitemtext, "Music") != null);
        assertFalse(Screen.texts(root).contains("Indiranagar"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.msgTab).getVisibility());

        row(root, R.id.text, "Koramangala").findViewById(R.id.follow).performClick();
        // A followed place drops out of the list, and a toast confirms it.
        await(() -> row(root, R.id.text, "Koramangala") == null);
        toast("Successfully followed");
        row(root, R.id.listitemtext, "Music").performClick();
        await(() -> row(root, R.id.listitemtext, "Music") == null);
        assertTrue(following("Location").contains("Koramangala"));
        assertTrue(following("InterestCategory").contains("Music"));

        menu(screen, R.id.toolbar, R.id.action_save);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started(screen, HomeActivity.class).getFlags());
        assertTrue(screen.isFinishing());
        assertFalse(LibSharedPref.getBooleanValue("firstTime") || LibSharedPref.getBooleanValue("FIRST_TIME"));
    }

    @Test
    public void fromTheDrawerFiltersAndUnfollowsAnInterestAfterAskingAndCloses() throws Exception {
        InterestFollowTopicsActivity screen = open("fromDrawerInterest");
        View root = screen.getWindow().getDecorView();
        await(() -> row(root, R.id.listitemtext, "Music") != null);
        // The tab holding the search box and toggle sits three levels above the row of the
        // interest's text.
        View interestTab = (View) row(root, R.id.listitemtext, "Music").getParent().getParent().getParent();
        ((EditText) interestTab.findViewById(R.id.inputSearch)).setText("GAR");
        await(() -> row(root, R.id.listitemtext, "Music") == null);
        assertNotNull(row(root, R.id.listitemtext, "Gardening"));
        ((Switch) interestTab.findViewById(R.id.toggle)).setChecked(true);
        await(() -> row(root, R.id.listitemtext, "Books") != null);
        assertNull(row(root, R.id.listitemtext, "Gardening"));

        row(root, R.id.listitemtext, "Books").performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Unfollow Books", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> row(root, R.id.listitemtext, "Books") == null);
        toast("Successfully unfollowed");
        assertFalse(following("InterestCategory").contains("Books"));

        menu(screen, R.id.toolbar, R.id.action_save);
        // Opened from the drawer, saving starts nothing and only finishes the screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDoubleTapOnAnInterestFollowsItAndKeepsTheOthersListed() throws Exception {
        InterestFollowTopicsActivity screen = open("fromProfile");
        View root = screen.getWindow().getDecorView();
        await(() -> row(root, R.id.listitemtext, "Music") != null);
        // The grid of the interest tab, three levels above the row of a known interest.
        GridView grid = ((View) row(root, R.id.listitemtext, "Music").getParent().getParent().getParent()).findViewById(R.id.gridView);
        List<String> others = names(grid);
        String first = others.remove(0);

        // Clicks the same row twice straight away and waits for exactly two toasts; afterwards the
        // grid must hold the remaining interests in their old order, and the server must list the
        // clicked one as followed.
        int toasts = ShadowToast.shownToastCount();
        View row = row(root, R.id.listitemtext, first);
        row.performClick();
        row.performClick();
        await(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals(others, names(grid));
        assertTrue(following("InterestCategory").contains(first));
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        // Reads the adapter rather than the child views, so items scrolled out of view still
        // count.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((Interest) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static InterestFollowTopicsActivity open(String flag) throws InterruptedException {
        // Puts the given flag as a true boolean extra; the screen picks its flow from it.
        Intent in = intent(InterestFollowTopicsActivity.class).putExtra(flag, true);
        return Steps.open(InterestFollowTopicsActivity.class, in);
    }

    /** The row of the shown text view of that id and text, or null. */
    private static View row(View root, int id, String text) {
        // Returns the parent of the matching text view, which is the row that takes clicks.
        View found = find(root, id, text);
        return found == null ? null : (View) found.getParent();
    }
}
