/*
 * Checks the cards that u1's Around feed shows for the seeded posts: their texts and the taps each
 * kind of card handles. openHome signs in and finds the Around list before every test. Each check
 * then goes through Feeds.card, which scrolls the list until the post's card is on screen, loading
 * further pages on the way. Taps are checked either by the intent the home activity recorded or by
 * reading the post back from the server through the REST client.
 */
package com.norsavel.firstmyle_lib.feed;

import static com.norsavel.firstmyle_lib.feed.Feeds.card;
import static com.norsavel.firstmyle_lib.feed.Feeds.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.detail_page.BusinessDetailActivity;
import com.norsavel.firstmyle.consumer.detail_page.ConsumerDetailActivity;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;
import com.norsavel.firstmyle.consumer.feed.PostActivity;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.rest.LibRestClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** The cards of the seeded posts in u1's Around feed: what each shows, and the taps of their own. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    @Rule
    public final TestServer test = new TestServer();
    /**
     * Set in openHome before every test. It is the Around feed's list on this home activity,
     * shared by the helpers below.
     */
    private HomeActivity home;
    private ListView around;

    @Before
    public void openHome() throws Exception {
        test.signIn("+919800000001");
        home = Feeds.home();
        around = Feeds.list(home, "Around");
    }

    /**
     * Each text is polled on its own, which allows for texts that appear after the card is first
     * on screen. The failure message names both the post and the missing text.
     */
    private void assertShows(String postId, String... texts) throws InterruptedException {
        View card = card(around, postId);
        for (String text : texts) {
            assertTrue(postId + ": " + text, MainLooperWait.until(() -> shows(card, text)));
        }
    }

    /**
     * Takes the next intent the home activity started from Robolectric's queue. Each call consumes
     * one intent, so two taps need two calls.
     */
    private Intent next() {
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void eachCardShowsItsPost() throws Exception {
        assertShows("p1", "Kitchen tap leaking since yesterday.");
        assertShows("p3", "Meera", "Scribbled", "I have 20 extra tomato seedlings, come pick them up.");
        assertShows("p10", "Our filter coffee ice cream is here, only in Koramangala.");
        assertShows("p2", "Scribbled @ Best cold brew in Indiranagar");
        assertShows("p4", "Open Mic Night", "Third Wave Coffee, 12th Main", "19:00 - 22:00");
        View event = card(around, "p4");
        // The date and the day sit in two separate TextViews. They are joined with a space so the
        // check reads as one date.
        assertEquals("Jul 20", ((TextView) event.findViewById(R.id.date)).getText() + " " + ((TextView) event.findViewById(R.id.day)).getText());
        assertShows("p5", "Pothole on 80 Feet Road", "Big pothole near the signal, two bikes fell this week.");
        assertShows("p6", "Ten Bengaluru novels for the monsoon");
        assertShows("p8", "Rs. 450", "Bill No: TW-0042", "Status: Unpaid", "Mode: Online");
        assertShows("p16", "ACCEPTED", "Indiranagar Runners");
    }

    @Test
    public void aNewsletterShowsItsPosts() throws Exception {
        // p12 is a newsletter, and its single card is expected to carry the texts of three other
        // seeded posts: p1, p4 and p5.
        assertShows("p12", "Kitchen tap leaking since yesterday.", "Open Mic Night", "Pothole on 80 Feet Road");
    }

    @Test
    public void aSharedPostShowsTheSharerAndTheOriginal() throws Exception {
        assertShows("p11", "Vikram Shetty", "Anyone in Koramangala want some? Meera is giving these away.",
                "I have 20 extra tomato seedlings, come pick them up.");
    }

    @Test
    public void theCallToActionIsTakenOnce() throws Exception {
        // p7 carries a call-to-action button labelled Claim. The test taps it once and then checks
        // both the button and the stored post.
        Button action = card(around, "p7").findViewById(R.id.action_button);
        assertEquals("Claim", action.getText().toString());
        action.performClick();

        // After the click the button stays visible with white text. The taken state is then
        // confirmed on the server by reading p7 back.
        assertTrue(MainLooperWait.until(() -> action.getVisibility() == View.VISIBLE && action.getCurrentTextColor() == Color.WHITE));
        AtomicReference<Object> got = new AtomicReference<>();
        // TestServer.into gives a callback that stores the answer in got. The wait below polls
        // until it has been set.
        LibRestClient.getRouteService().getPost("p7", TestServer.into(got));
        assertTrue(MainLooperWait.until(() -> got.get() != null));
        assertTrue(((FeedPost) got.get()).getAction_taken_flag());
    }

    @Test
    public void theNamesOfANotificationOpenWhatTheyName() throws Exception {
        TextView text = card(around, "p9").findViewById(R.id.title);
        // The title is a Spanned holding two clickable spans. Calling onClick on them directly
        // gets round hit-testing a touch against the text.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Spans are used in the order getSpans returns them. The first names a user and opens
        // ConsumerDetailActivity with id u2. The second names a post and opens PostActivity with
        // post_id p1.
        links[0].onClick(text);
        Intent in = next();
        assertEquals(ConsumerDetailActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("u2", in.getStringExtra("id"));
        links[1].onClick(text);
        in = next();
        assertEquals(PostActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("p1", in.getStringExtra("post_id"));
    }

    @Test
    public void theTitleOfARecommendationOpensTheBusiness() throws Exception {
        // On a recommendation card the title, not the whole card, opens the recommended business,
        // b1.
        card(around, "p2").findViewById(R.id.title).performClick();
        Intent in = next();
        assertEquals(BusinessDetailActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("b1", in.getStringExtra("id"));
    }
}
