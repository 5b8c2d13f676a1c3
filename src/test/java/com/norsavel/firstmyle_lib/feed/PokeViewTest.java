/*
 * Checks the poke card p14, which suggests business b2 to u1. Its follow button toggles between
 * FOLLOW and UNFOLLOW, and the server's stored state follows it. A failed follow leaves the button
 * ready for another try. The entity name opens the business, or, on p26, a neighbourhood page.
 * openPoke signs in, opens home and finds p14's card and its button before every test, and
 * followed reads the stored poke state back.
 */
package com.norsavel.firstmyle_lib.feed;

import static com.norsavel.firstmyle.consumer.detail_page.Steps.started;
import static com.norsavel.firstmyle_lib.feed.Feeds.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.Screen;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.detail_page.BusinessDetailActivity;
import com.norsavel.firstmyle.consumer.detail_page.NeighborhoodProfilePage;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.rest.LibRestClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** The poke card suggesting a business (b2) to u1: follow and unfollow it, or open it; a neighbourhood's opens its page. */
@RunWith(RobolectricTestRunner.class)
public class PokeViewTest {
    @Rule
    public final TestServer test = new TestServer();
    /**
     * Set in openPoke and shared by all the steps of a test.
     */
    private HomeActivity home;
    private View card;
    private Button follow;

    @Before
    public void openPoke() throws Exception {
        test.signIn("+919800000001");
        home = Feeds.home();
        card = card(Feeds.list(home, "Around"), "p14");
        follow = card.findViewById(R.id.follow_button);
    }

    /**
     * Returns the poke's followed value as the server stores it: 1 after a follow, 0 after an
     * unfollow.
     */
    private int followed() throws InterruptedException {
        AtomicReference<Object> got = new AtomicReference<>();
        LibRestClient.getRouteService().getPost("p14", TestServer.into(got));
        assertTrue(MainLooperWait.until(() -> got.get() != null));
        return ((FeedPost) got.get()).getPoke().getFollowed();
    }

    @Test
    public void followAndUnfollowTheSuggestedBusiness() throws Exception {
        assertEquals("FOLLOW", follow.getText().toString());
        follow.performClick();
        // WAIT is checked right after the click, without waiting, while the request is still
        // pending.
        assertEquals("WAIT", follow.getText().toString());
        assertTrue(MainLooperWait.until(() -> "UNFOLLOW".equals(follow.getText().toString())));
        assertEquals("Successfully Followed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, followed());

        // A second click on the same button undoes the follow, and the stored value goes back to
        // 0.
        follow.performClick();
        assertTrue(MainLooperWait.until(() -> "FOLLOW".equals(follow.getText().toString())));
        assertEquals("Successfully UnFollowed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, followed());
    }

    @Test
    public void aFailedFollowCanBeTriedAgain() throws Exception {
        // The server is stopped before the click so the follow request fails.
        test.server.stop();
        follow.performClick();
        assertTrue(MainLooperWait.until(() -> "Poke Failed".equals(ShadowToast.getTextOfLatestToast())));
        // After the failure the label is FOLLOW again and a click listener is still set, so the
        // button can be tapped once more.
        assertEquals("FOLLOW", follow.getText().toString());
        assertTrue(follow.hasOnClickListeners());
    }

    @Test
    public void theEntityNameOpensTheBusinessOrTheNeighbourhood() throws Exception {
        card.findViewById(R.id.entity).performClick();
        Intent in = shadowOf(home).getNextStartedActivity();
        assertEquals(BusinessDetailActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("b2", in.getStringExtra("id"));

        // The same home's Around list is reused to find p26, whose entity is a neighbourhood.
        // started() picks the NeighborhoodProfilePage intent from those the home started.
        card(Feeds.list(home, "Around"), "p26").findViewById(R.id.entity).performClick();
        in = started(home, NeighborhoodProfilePage.class);
        assertEquals("nb3", in.getStringExtra("id"));
        // The page is built from that intent. The wait passes once it shows nb3's description.
        View page = Robolectric.buildActivity(NeighborhoodProfilePage.class, in).setup().get().getWindow().getDecorView();
        assertTrue(MainLooperWait.until(() -> Screen.texts(page).contains("Old Bangalore: parks, the 4th Block shopping complex and quiet lanes.")));
    }
}
