/*
 * Checks the contact invite screen against a fake contacts provider that holds two phone contacts.
 * The screen reads them off the main thread and lists them sorted, each under a letter header,
 * with spaces taken out of the numbers. Rows can be checked, filtered by a search, all checked or
 * all cleared, and the invite button shows how many are checked. Inviting sends each checked
 * contact to the server, whose log the tests read, and then goes home; with none checked it only
 * shows a toast.
 */
package com.norsavel.firstmyle.consumer.detail_page;

import static com.norsavel.firstmyle.consumer.detail_page.Steps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.Screen;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The phone's contacts with checkboxes and a search; the checked ones are invited through the server. */
@RunWith(RobolectricTestRunner.class)
public class ShowContactActivityTest {
    /**
     * JUnit builds a new instance of the test class, and so of this rule, for each test.
     */
    @Rule
    public final TestServer test = new TestServer();

    /** The phone's contacts on the test device. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true tells the platform that the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query gets the same two rows, whatever its URI, projection or selection; they
            // are out of name order, and the screen is expected to show them sorted.
            MatrixCursor c = new MatrixCursor(new String[] {Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER});
            c.addRow(new Object[] {1, "Zoe Mehta", "+91 98450 11111"});
            c.addRow(new Object[] {2, "Arun Kumar", "+91 98450 22222"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void installContacts() {
        // Registers the provider under the contacts authority before each test, so the screen's
        // phone query reaches these rows.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
    }

    /**
     * Opens the screen and waits until its worker thread has read the contacts and the main thread has set the list's
     * adapter and click listener.
     */
    private ShowContactActivity open() throws Exception {
        test.signIn("+919800000001");
        ShowContactActivity page = Robolectric.buildActivity(ShowContactActivity.class).setup().get();
        // Both waits are needed: the list and its listener are set on the main thread after the
        // worker's read, and the names appear only after that.
        assertTrue(MainLooperWait.until(() -> page.lv != null && page.lv.getOnItemClickListener() != null));
        assertTrue(MainLooperWait.until(() -> Screen.texts(page.llContainer).containsAll(List.of("Arun Kumar", "Zoe Mehta"))));
        return page;
    }

    @Test
    public void invitesTheCheckedContacts() throws Exception {
        ShowContactActivity page = open();
        ListView list = page.lv;
        // Sorted by name, each under its first letter, with spaces stripped from the numbers: "+91
        // 98450 22222" shows as "+919845022222".
        assertEquals(List.of("A", "Arun Kumar", "+919845022222", "Z", "Zoe Mehta", "+919845011111"), Screen.texts(list));
        // Positions 0 and 1 are the two contact rows in shown order; checking position 1 brings
        // the button to one.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Button invite = page.findViewById(R.id.ok_button);
        assertEquals("INVITE(1)", invite.getText().toString());
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertEquals("INVITE(2)", invite.getText().toString());

        // Invite sends one request per checked contact and then finishes into home; each server
        // log line names the number and the contact, followed by the sender's name.
        invite.performClick();
        assertTrue(MainLooperWait.until(page::isFinishing));
        started(page, HomeActivity.class);
        assertTrue(test.server.log().stream().anyMatch(line -> line.startsWith("Invite for +919845011111 (Zoe Mehta): Asha Rao")));
        assertTrue(test.server.log().stream().anyMatch(line -> line.startsWith("Invite for +919845022222 (Arun Kumar): Asha Rao")));
    }

    @Test
    public void aContactCheckedBeforeASearchThatHidesItIsStillInvited() throws Exception {
        ShowContactActivity page = open();
        ListView list = page.lv;
        // Checks the contact at position 1, then the "ar" search hides it, leaving the other
        // contact at position 0 of the filtered list.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        ((EditText) page.findViewById(R.id.input_search)).setText("ar");
        assertTrue(MainLooperWait.until(() -> !Screen.texts(list).contains("Zoe Mehta")));
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Button invite = page.findViewById(R.id.ok_button);
        // The count still includes the checked contact that the search hid, so two are checked and
        // both are invited.
        assertEquals("INVITE(2)", invite.getText().toString());

        invite.performClick();
        assertTrue(MainLooperWait.until(page::isFinishing));
        assertTrue(test.server.log().stream().anyMatch(line -> line.startsWith("Invite for +919845011111 (Zoe Mehta): Asha Rao")));
        assertTrue(test.server.log().stream().anyMatch(line -> line.startsWith("Invite for +919845022222 (Arun Kumar): Asha Rao")));
    }

    @Test
    public void searchAllAndNoneChangeTheCheckedRowsAndNoneInvitesNobody() throws Exception {
        ShowContactActivity page = open();
        Button invite = page.findViewById(R.id.ok_button);
        ((EditText) page.findViewById(R.id.input_search)).setText("zo");
        assertTrue(MainLooperWait.until(() -> !Screen.texts(page.lv).contains("Arun Kumar")));
        assertTrue(Screen.texts(page.lv).contains("Zoe Mehta"));
        // All checks only the visible rows, bringing the count to 1; None clears them, and the
        // button loses its count.
        page.findViewById(R.id.btnAll).performClick();
        assertTrue(MainLooperWait.until(() -> "INVITE(1)".equals(invite.getText().toString())));
        page.findViewById(R.id.btnNone).performClick();
        assertEquals("INVITE", invite.getText().toString());

        invite.performClick();
        // With nothing checked, invite only shows a toast, and no invite reaches the server log.
        assertEquals("Select atleast one Contact", ShadowToast.getTextOfLatestToast());
        assertFalse(test.server.log().stream().anyMatch(line -> line.startsWith("Invite for")));
    }
}
