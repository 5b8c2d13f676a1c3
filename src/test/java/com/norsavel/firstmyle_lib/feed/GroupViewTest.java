/*
 * Checks the card of p15, a request to join group g1. The admin, signed in as u1, finds it in
 * Around and accepts or rejects it. The requester, u3, finds it in Me as pending. requestCard
 * signs in, opens home and finds the card, keeping the home activity for intent checks. stored
 * reads the group part of p15 back from the server to confirm what was saved.
 */
package com.norsavel.firstmyle_lib.feed;

import static com.norsavel.firstmyle_lib.feed.Feeds.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.detail_page.ConsumerDetailActivity;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.GroupPost;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.rest.LibRestClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** The card of a request to join a group: the admin (u1) accepts or rejects it, the requester (u3) waits. */
@RunWith(RobolectricTestRunner.class)
public class GroupViewTest {
    @Rule
    public final TestServer test = new TestServer();
    /**
     * Set by requestCard so a test can read the intents this activity started.
     */
    private HomeActivity home;

    /**
     * Signing in comes first so the home screen opens as that user. The feed argument picks where
     * the card is looked for: Around for the admin, Me for the requester.
     */
    private View requestCard(String phone, String feed) throws Exception {
        test.signIn(phone);
        home = Feeds.home();
        return card(Feeds.list(home, feed), "p15");
    }

    /**
     * Fetches p15 with a REST call of its own and waits until the callback has stored the post. It
     * returns only the post's group part.
     */
    private GroupPost stored() throws InterruptedException {
        AtomicReference<Object> got = new AtomicReference<>();
        LibRestClient.getRouteService().getPost("p15", TestServer.into(got));
        assertTrue(MainLooperWait.until(() -> got.get() != null));
        return ((FeedPost) got.get()).getGroup();
    }

    @Test
    public void theAdminAcceptsTheRequest() throws Exception {
        View card = requestCard("+919800000001", "Around");
        Button accept = card.findViewById(R.id.accept_button);
        accept.performClick();

        // The accept button's text changes to name who accepted. The reject button is then hidden,
        // and the server marks the request accepted.
        assertTrue(MainLooperWait.until(() -> "Accepted By Asha Rao".equals(accept.getText().toString())));
        assertEquals("Request Accepted", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, card.findViewById(R.id.reject_button).getVisibility());
        assertTrue(stored().getIs_accepted());
    }

    @Test
    public void theAdminRejectsTheRequest() throws Exception {
        View card = requestCard("+919800000001", "Around");
        card.findViewById(R.id.reject_button).performClick();

        Button accept = card.findViewById(R.id.accept_button);
        // A rejection is shown on the accept button too, with its own toast, and the server marks
        // the request rejected.
        assertTrue(MainLooperWait.until(() -> "Rejected By Asha Rao".equals(accept.getText().toString())));
        assertEquals("Request Rejected", ShadowToast.getTextOfLatestToast());
        assertTrue(stored().getIs_rejected());
    }

    @Test
    public void aRefusedAnswerGivesTheButtonsBack() throws Exception {
        View card = requestCard("+919800000001", "Around");
        // The request is approved through the REST client before the tap. The card's later reject
        // therefore hits a request that has already been answered.
        AtomicReference<Object> answered = new AtomicReference<>();
        LibRestClient.getRouteService().approveRequest("g1", "u3", "p15", TestServer.into(answered));
        assertTrue(MainLooperWait.until(() -> answered.get() != null));
        card.findViewById(R.id.reject_button).performClick();

        // The refusal brings an error toast. Both buttons return to their first labels, with
        // reject visible again, so the admin can answer anew.
        assertTrue(MainLooperWait.until(() -> "Something went wrong :: Please try Again".equals(ShadowToast.getTextOfLatestToast())));
        Button accept = card.findViewById(R.id.accept_button);
        Button reject = card.findViewById(R.id.reject_button);
        assertEquals("Accept", accept.getText().toString());
        assertEquals("Reject", reject.getText().toString());
        assertEquals(View.VISIBLE, reject.getVisibility());
    }

    @Test
    public void theRequesterSeesTheRequestPending() throws Exception {
        // The requester's accept button reads Request Pending, and the reject button is hidden.
        View card = requestCard("+919800000003", "Me");
        assertEquals("Request Pending", ((Button) card.findViewById(R.id.accept_button)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.reject_button).getVisibility());
    }

    @Test
    public void theRequestersRowOpensTheirProfile() throws Exception {
        // The row of the requesting user opens that user's profile, u3.
        requestCard("+919800000001", "Around").findViewById(R.id.requested_user_ll).performClick();
        Intent in = shadowOf(home).getNextStartedActivity();
        assertEquals(ConsumerDetailActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("u3", in.getStringExtra("id"));
    }
}
