/*
 * Each test runs under Robolectric with a fresh TestServer rule, signs in as one phone number,
 * opens the home activity and finds a post's card by id in the Around list with Feeds.card. It
 * then clicks a view on that card and checks one of three outcomes: the intent the home activity
 * started (read through Robolectric's shadow), the latest toast, or the post as the server now
 * stores it. Server state is read back through LibRestClient's RouteService, and any asynchronous
 * answer is awaited with MainLooperWait.until before it is asserted.
 */
package com.norsavel.firstmyle_lib.feed;

import static com.norsavel.firstmyle.consumer.detail_page.Steps.installShareTargets;
import static com.norsavel.firstmyle.consumer.detail_page.Steps.sharedText;
import static com.norsavel.firstmyle_lib.feed.Feeds.card;
import static com.norsavel.firstmyle_lib.feed.Feeds.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.comments.CommentActivity;
import com.norsavel.firstmyle.consumer.detail_page.BusinessDetailActivity;
import com.norsavel.firstmyle.consumer.detail_page.ConsumerDetailActivity;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;
import com.norsavel.firstmyle.consumer.feed.PostActivity;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.Feed;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.rest.LibRestClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** What a card's header and footer do on the home feed: like, comment, publisher, detail and share. */
@RunWith(RobolectricTestRunner.class)
public class PostViewTest {
    /**
     * A JUnit rule, so the TestServer is set up and torn down around every test; tests reach the
     * running server through test.server.
     */
    @Rule
    public final TestServer test = new TestServer();
    /**
     * The activity opened in openHome; next() reads the activities it started.
     */
    private HomeActivity home;
    /**
     * The Around list of the home activity, in which card() looks up a post's card by id.
     */
    private ListView around;

    @Before
    public void openHome() throws Exception {
        // Signing in comes before the activity is built because the feed calls need a session:
        // LibRestClientTest shows an unsigned getFeeds call answered with 401.
        test.signIn("+919800000001");
        home = Feeds.home();
        around = Feeds.list(home, "Around");
    }

    /**
     * Reads a post back from the server rather than the card, so a test can check what was really
     * stored; TestServer.into drops the callback's result, value or error, into the reference, and
     * a RetrofitError there makes the cast throw.
     */
    private FeedPost post(String id) throws InterruptedException {
        AtomicReference<Object> got = new AtomicReference<>();
        LibRestClient.getRouteService().getPost(id, TestServer.into(got));
        // The answer arrives through the main looper, so the reference is polled; the assertion
        // fails if the wait ends with nothing set.
        assertTrue(MainLooperWait.until(() -> got.get() != null));
        return (FeedPost) got.get();
    }

    /**
     * Pops, rather than peeks, the next activity started from home, so two calls return two
     * successive intents, and null once none are left.
     */
    private Intent next() {
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void likeRaisesTheCountAndIsStored() throws Exception {
        View card = card(around, "p1");
        TextView likes = card.findViewById(R.id.likes_count);
        assertEquals("02", likes.getText().toString());

        card.findViewById(R.id.like).performClick();
        // Polled, since the count changes only once the like call is handled on the main looper.
        assertTrue(MainLooperWait.until(() -> "03".equals(likes.getText().toString())));
        assertEquals("Added to Favourite", ShadowToast.getTextOfLatestToast());
        // Reading the post back proves the like was stored for the signed-in user and not only
        // drawn on the card.
        FeedPost stored = post("p1");
        assertEquals(3, stored.getLikes_count());
        assertTrue(stored.getLikes_flag());
    }

    @Test
    public void aFailedLikeKeepsTheCount() throws Exception {
        View card = card(around, "p1");
        test.server.stop();
        card.findViewById(R.id.like).performClick();

        assertTrue(MainLooperWait.until(() -> "Failed to add to Favourite. Try Again Later".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("02", ((TextView) card.findViewById(R.id.likes_count)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.like).getVisibility());
    }

    @Test
    public void commentAndLatestCommentOpenTheComments() throws Exception {
        View card = card(around, "p1");
        assertTrue(shows(card.findViewById(R.id.latest_comment), "Seconding Suresh."));
        for (int id : new int[]{R.id.comment, R.id.latest_comment}) {
            card.findViewById(id).performClick();
            Intent in = next();
            assertEquals(CommentActivity.class.getName(), in.getComponent().getClassName());
            assertEquals("p1", in.getStringExtra("feed_id"));
            // The defaults -1 and true differ from the expected 2 and false, so an extra that is
            // missing fails the check.
            assertEquals(2, in.getIntExtra("likes_count", -1));
            assertFalse(in.getBooleanExtra("likes_flag", true));
        }
    }

    @Test
    public void publisherOpensTheirProfile() throws Exception {
        card(around, "p1").findViewById(R.id.pub_image).performClick();
        Intent in = next();
        assertEquals(ConsumerDetailActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("u1", in.getStringExtra("id"));

        card(around, "p6").findViewById(R.id.publisher).performClick();
        in = next();
        assertEquals(BusinessDetailActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("b3", in.getStringExtra("id"));
    }

    @Test
    public void titleAndCardOpenThePost() throws Exception {
        View card = card(around, "p3");
        card.findViewById(R.id.title).performClick();
        card.performClick();
        for (Intent in : new Intent[]{next(), next()}) {
            assertEquals(PostActivity.class.getName(), in.getComponent().getClassName());
            assertEquals("p3", new Gson().fromJson(in.getStringExtra("sPost"), FeedPost.class).getPost_id());
        }
    }

    @Test
    public void shareViaSendsTheLinkOfThePost() throws Exception {
        for (String app : new String[]{"com.whatsapp", "com.android.mms"}) {
            ComponentName share = new ComponentName(app, app + ".Share");
            shadowOf(home.getPackageManager()).addActivityIfNotPresent(share);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addDataType("text/plain");
            shadowOf(home.getPackageManager()).addIntentFilterForActivity(share, filter);
        }
        card(around, "p3").findViewById(R.id.share).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.sharevia));

        // The chooser starts after the menu click is handled, so its start is awaited before
        // next() pops it.
        assertTrue(MainLooperWait.until(() -> shadowOf(home).peekNextStartedActivity() != null));
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT; the link must name the post and
        // the sharer, u1 being the signed-in user.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("shared_id=p3") && text.contains("sharer_id=u1"));
    }

    @Test
    public void withOneShareAppTheLinkStillGoesToIt() throws Exception {
        ComponentName share = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(share, filter);
        card(around, "p10").findViewById(R.id.share).performClick();

        assertTrue(sharedText(home).contains("shared_id=p10"));
    }

    @Test
    public void anAnnouncementIsSharedAtOnceWithItsTitleAndPicture() throws Exception {
        installShareTargets();
        card(around, "p10").findViewById(R.id.share).performClick();
        // An announcement opens no popup menu; the share goes out directly.
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
        Uri link = Uri.parse(sharedText(home));
        assertEquals("p10", link.getQueryParameter("shared_id"));
        assertEquals("New flavour: Filter Coffee", link.getQueryParameter("shared_name"));
        // The server makes image paths into full addresses of itself, so only the end of the path
        // is checked.
        assertTrue(link.getQueryParameter("shared_image").endsWith("/images/p10.png"));
    }

    @Test
    public void shareWithQuotePublishesTheUsersWords() throws Exception {
        card(around, "p3").findViewById(R.id.share).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.sharewithquote));
        View shareFragment = home.findViewById(R.id.sharefragment);
        assertTrue(MainLooperWait.until(() -> shows(shareFragment, "I have 20 extra tomato seedlings")));

        ((EditText) shareFragment.findViewById(R.id.description)).setText("Grab them before Sunday!");
        shareFragment.findViewById(R.id.sharebutton).performClick();
        assertTrue(MainLooperWait.until(() -> "Successfully Published".equals(ShadowToast.getTextOfLatestToast())));
        AtomicReference<Object> mine = new AtomicReference<>();
        // Page 1 of the Me feed is listed newest first, so item 0 is the share just published,
        // with p3 nested inside it.
        LibRestClient.getRouteService().getFeeds("Me", 1, TestServer.into(mine));
        assertTrue(MainLooperWait.until(() -> mine.get() != null));
        FeedPost shared = ((Feed) mine.get()).getFeeds().get(0);
        assertEquals("Share", shared.getType());
        assertEquals("Grab them before Sunday!", shared.getShare().getDescription());
        assertEquals("p3", shared.getShare().getPost().getPost_id());
    }
}
