/*
 * Drives the business screens end to end under Robolectric, one test per job, against the local
 * server set up by the TestServer rule. The @Before step passes that rule to BizRunner.start,
 * which returns the BizHost activity that every step of a test works through. BizRunner's helpers
 * then open feeds, cards, details and forms on the host. Assertions read back either what is
 * shown, through Screen.texts, or what the server holds, through direct route-service calls waited
 * on with MainLooperWait. Toast checks read only the latest toast, so each refusal is asserted
 * right after the action that should cause it.
 */
package com.norsavel.firstmyle.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.norsavel.firstmyle.consumer.feed.PostActivityTest;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.Feed;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.Reply;
import com.norsavel.firstmyle_lib.rest.LibRestClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/** The jobs of the business example (BizRunner), one test each, through its steps. */
@RunWith(RobolectricTestRunner.class)
public class BizRunnerTest {
    /**
     * JUnit runs the rule's before and after around each test, so every test gets a freshly
     * started server and the server property is cleared when it ends.
     */
    @Rule
    public final TestServer test = new TestServer();

    /**
     * The activity shared by the steps of one test; it is reassigned before each test, so nothing
     * carries over between tests through this field.
     */
    private BizHost host;

    @Before
    public void start() throws Exception {
        // Rules wrap @Before methods, so the rule's server is already running when the host is
        // started with it.
        host = BizRunner.start(test);
    }

    @Test
    public void theFeedShowsABusinessCardOfEachTypeWithItsData() throws Exception {
        List<FeedPost> posts = BizRunner.feed(host);
        // Compares sets, so the feed must hold at least one post of every key in BizHost.CARDS and
        // no other type; order and duplicates don't matter.
        assertEquals(BizHost.CARDS.keySet(), posts.stream().map(FeedPost::getType).collect(Collectors.toSet()));
        // Each check searches every text of that post's card, so it passes wherever in the card
        // the text sits.
        assertTrue(Screen.texts(BizRunner.card(host, "p8")).contains("TW-0042"));
        assertTrue(Screen.texts(BizRunner.card(host, "p21")).contains("Latte art workshop, Saturday 4 pm."));
        assertTrue(Screen.texts(BizRunner.card(host, "p25")).contains("Best pour over in the area."));
    }

    @Test
    public void aCardOpensItsPostsDetail() throws Exception {
        List<String> shown = Screen.texts(BizRunner.detail(host, "p17"));
        // The detail takes the feed's place: once it is open, the feed list is no longer in the
        // view tree.
        assertNull(host.findViewById(R.id.feed_list));
        assertTrue(shown.contains("From August we open at 7 am on weekdays."));
        // Rebuilds the feed on the host, so the second detail is opened from a fresh feed rather
        // than from the first detail.
        host.onCreateFeed();
        assertTrue(Screen.texts(BizRunner.detail(host, "p27")).contains("Asha Rao now follows Third Wave Coffee"));
    }

    @Test
    public void anAnnouncementIsRefusedEmptyAndHeldWhenFilled() throws Exception {
        // Both fields are blank, so the only sign of the refusal is the toast checked next.
        BizRunner.announce(host, "", "");
        assertEquals("Empty announcement: give it a title or a text", ShadowToast.getTextOfLatestToast());

        BizRunner.announce(host, "Filter coffee is back", "Every weekday from 7 am.");
        // The new post is read at index 0, so the feed must list the newest post first.
        FeedPost sent = BizRunner.feed(host).get(0);
        assertEquals("Filter coffee is back", sent.getAnnounce().getTitle());
        assertEquals("Third Wave Coffee", sent.getPublisher().getName());
    }

    @Test
    public void aPromotionIsRefusedEmptyAndHeldWhenFilled() throws Exception {
        BizRunner.promote(host, "", "");
        assertEquals("Empty promotion: give it a title or a text", ShadowToast.getTextOfLatestToast());

        BizRunner.promote(host, "Cold brew Fridays", "Two for one, Fridays after 4 pm.");
        FeedPost sent = BizRunner.feed(host).get(0);
        assertEquals("Cold brew Fridays", sent.getPromotion().getTitle());
        // The action is not among the test's inputs, so this value comes from the promote step or
        // the form itself.
        assertEquals("Order", sent.getPromotion().getAction());
    }

    @Test
    public void aPromotionFormLeftBeforeItsTargetsArriveIsNotDrawn() throws Exception {
        // A separate BizHost, not the shared host, so tearing it down leaves the other steps
        // untouched.
        ActivityController<BizHost> screen = Robolectric.buildActivity(BizHost.class).setup();
        screen.get().form("Promotion");
        // Runs the pending fragment transaction so the form's layout exists before its view is
        // looked up.
        screen.get().getSupportFragmentManager().executePendingTransactions();
        ViewGroup form = screen.get().findViewById(R.id.transactionlinearLayout);
        // Destroys the screen while its request is still pending, and keeps the form reference to
        // see whether anything is drawn into it later.
        screen.pause().stop().destroy();
        AtomicReference<Object> later = new AtomicReference<>();
        // A marker request on the same route; the test relies on its answer arriving no earlier
        // than the form's own, so any late drawing would have happened by then.
        LibRestClient.getRouteService().getInterests("b1", TestServer.into(later));
        assertTrue(MainLooperWait.until(() -> later.get() != null));
        // No child views means the answer that arrived after destruction drew nothing into the
        // form.
        assertEquals(0, form.getChildCount());
    }

    @Test
    public void anInvoiceIsRefusedWithoutItemsAndHeldWithOne() throws Exception {
        // Null item and amount; the expected toast is the screen's text for a refused bill.
        BizRunner.invoice(host, null, null);
        assertEquals("Internet Error: Can't Create bill", ShadowToast.getTextOfLatestToast());

        BizRunner.invoice(host, "Beans, 250 g", "450");
        FeedPost sent = BizRunner.feed(host).get(0);
        assertEquals("Invoice", sent.getTransaction().getType());
        // The amount goes in as "450" and comes back as "450.0", so it is held as a number and
        // turned back into text.
        assertEquals("450.0", sent.getTransaction().getBill_amount());
        assertEquals("Beans, 250 g", sent.getTransaction().getItems().get(0).getProduct_name());
    }

    @Test
    public void aBillsPaymentShowsTheBillAndEndsUnpaid() throws Exception {
        Activity payment = BizRunner.pay(host, "p8", "450");
        List<String> shown = Screen.texts(payment.getWindow().getDecorView());
        assertTrue(shown.containsAll(List.of("Bill for your order", "TW-0042", "450")));

        // Pressing pay must finish the screen with RESULT_CANCELED, so the payment ends unpaid
        // here.
        payment.findViewById(R.id.payment_pay).performClick();
        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
    }

    @Test
    public void thePostsCommentsShowInTheLibrarysCommentScreen() throws Exception {
        Activity comments = BizRunner.comments(host, "p18");
        assertTrue(Screen.texts(comments.getWindow().getDecorView())
                .containsAll(List.of("Loved the Monday roast, very fruity.", "Do you sell the beans too?")));
    }

    @Test
    public void aPromotionsCommentsAreSentFromTheLibrarysCommentsFragmentAndShown() throws Exception {
        // Opens p7's comments in the host; the comment calls that follow type into that fragment.
        BizRunner.seeComments(host, "p7");
        BizRunner.comment(host, "");
        assertEquals("Empty Comment can't be Posted", ShadowToast.getTextOfLatestToast());

        BizRunner.comment(host, "Is it on at weekends too?");
        // Only the view returned by the last call is read, and it must still show the earlier
        // comment as well.
        List<String> shown = Screen.texts(BizRunner.comment(host, "Great offer!"));
        assertTrue(shown.containsAll(List.of("Is it on at weekends too?", "Great offer!")));
        // Reads the post back through PostActivityTest.fetch to check that the server kept both
        // comments in the order they were sent.
        List<Reply> held = ((FeedPost) PostActivityTest.fetch("p7")).getComments();
        assertEquals(List.of("Is it on at weekends too?", "Great offer!"),
                held.stream().map(Reply::getComment).collect(Collectors.toList()));
    }

    @Test
    public void aSuggestedPromotionsPublishOpensThePromotionForm() throws Exception {
        assertTrue(Screen.texts(BizRunner.detail(host, "p24")).contains("Publish"));
        // The detail's views live in the host, so the publish button is found and clicked there.
        host.findViewById(R.id.publishbutton).performClick();
        // Waits for the promotion form's spinner to appear; the detail view must be gone once the
        // form replaces it.
        assertTrue(MainLooperWait.until(() -> host.findViewById(R.id.action_spinner) != null));
        assertNull(host.findViewById(R.id.detail));
    }

    @Test
    public void anArticleOfAnotherBusinessIsSharedWithTheTextTypedFromItsCardAndItsDetail() throws Exception {
        // Shares from the card with typed text; the view returned must show the shared article's
        // title.
        assertTrue(Screen.texts(BizRunner.share(host, BizRunner.card(host, "p28").findViewById(R.id.publishbutton),
                "Thanks for the mention!")).contains("Cafes to read in"));
        BizRunner.share(host, BizRunner.detail(host, "p28").findViewById(R.id.publishbutton), "Come read with us.");
        assertEquals("Successfully Published", ShadowToast.getTextOfLatestToast());

        AtomicReference<Object> mine = new AtomicReference<>();
        // Fetches page 1 of the "Me" feed to see what the server stored for both shares.
        LibRestClient.getRouteService().getFeeds("Me", 1, TestServer.into(mine));
        MainLooperWait.until(() -> mine.get() != null);
        // Each share is reduced to "<calling post id> <description>", so one check covers both the
        // source post and the typed text.
        List<String> shares = ((Feed) mine.get()).getFeeds().stream().filter(p -> p.getShare() != null)
                .map(p -> p.getShare().getCalling_post_id() + " " + p.getShare().getDescription())
                .collect(Collectors.toList());
        assertTrue(shares.containsAll(List.of("p28 Thanks for the mention!", "p28 Come read with us.")));
    }

    @Test
    public void theAnnouncementsPickerChecksGroupsAndCustomersAndGoesBackToTheForm() throws Exception {
        ExpandableListView list = BizRunner.pick(host);
        // Four texts but only two check boxes, so only some of the drawn rows carry a check box.
        assertEquals(List.of("Indiranagar", "Asha Rao", "Customers", "Asha Rao"), Screen.texts(list));
        assertEquals(List.of(false, false), checks(list));

        // Clicks the drawn row at position 1; only the first check box turns on.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertEquals(List.of(true, false), checks(list));
        host.findViewById(R.id.selectall).performClick();
        // Waited for, because the select-all change reaches the rows only after the main looper
        // runs.
        assertTrue(MainLooperWait.until(() -> checks(list).equals(List.of(true, true))));

        host.findViewById(R.id.donebutton).performClick();
        // Runs the pending fragment change, so the picker is gone and the form is back before the
        // checks below.
        host.getSupportFragmentManager().executePendingTransactions();
        assertNull(host.findViewById(R.id.expandableListView));
        assertTrue(host.findViewById(R.id.selectusers).isShown());
    }

    /**
     * Gives the checked state of each drawn row that has a check box, in row order. Rows without
     * one are skipped, and only views laid out now are seen, so the list can be shorter than the
     * adapter.
     */
    private static List<Boolean> checks(ExpandableListView list) {
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.checkBox);
            if (box != null) {
                out.add(box.isChecked());
            }
        }
        return out;
    }

    @Test
    public void aChatRowSaysWhoHasBeenAdded() throws Exception {
        // The contact row for p18 must show exactly this one text and nothing else.
        assertEquals(List.of("Asha Rao has been added"), Screen.texts(BizRunner.contact(host, "p18")));
    }
}
