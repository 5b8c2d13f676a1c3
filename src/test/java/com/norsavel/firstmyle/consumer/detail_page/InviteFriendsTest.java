/*
 * Checks the invite-friends screen while signed in as user u1. The SMS option opens the contact
 * list screen at once. The email option starts a mail compose activity, but only after a wait,
 * with a subject and a body that begins with the user's name and the invite text.
 */
package com.norsavel.firstmyle.consumer.detail_page;

import static com.norsavel.firstmyle.consumer.detail_page.Steps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.Screen;
import com.norsavel.firstmyle.consumer.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Inviting friends: by SMS through the contact list, or by email with the server's invite text. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {
    /**
     * JUnit builds a new instance of the test class, and so of this rule, for each test.
     */
    @Rule
    public final TestServer test = new TestServer();

    @Test
    public void smsOpensTheContactsAndEmailComposesTheInvite() throws Exception {
        test.signIn("+919800000001");
        InviteFriends page = Robolectric.buildActivity(InviteFriends.class).setup().get();
        assertTrue(Screen.texts(page.getWindow().getDecorView()).contains("Invite friends"));

        // SMS starts the contact screen with no wait.
        page.findViewById(R.id.sms).performClick();
        started(page, ShowContactActivity.class);

        page.findViewById(R.id.email).performClick();
        // Email starts nothing until its invite text is ready, so the test polls for a started
        // activity before taking it.
        assertTrue(MainLooperWait.until(() -> shadowOf(page).peekNextStartedActivity() != null));
        Intent mail = shadowOf(page).getNextStartedActivity();
        // The intent names one compose activity class directly instead of offering a chooser.
        assertEquals("com.google.android.gm.ComposeActivityGmail", mail.getComponent().getClassName());
        assertEquals("Join me on Neighbours", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Asha Rao invites you to Neighbours, the app"));
    }
}
