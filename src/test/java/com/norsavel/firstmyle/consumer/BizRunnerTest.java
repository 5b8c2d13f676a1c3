package com.norsavel.firstmyle.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

/** The jobs of the business example (BizRunner), one test each, through its steps. */
@RunWith(RobolectricTestRunner.class)
public class BizRunnerTest {
    @Rule
    public final TestServer test = new TestServer();

    private BizHost host;

    @Before
    public void start() throws Exception {
        host = BizRunner.start(test);
    }

    @Test
    public void theFeedShowsABusinessCardOfEachTypeWithItsData() throws Exception {
        List<FeedPost> posts = BizRunner.feed(host);
        assertEquals(BizHost.CARDS.keySet(), posts.stream().map(FeedPost::getType).collect(Collectors.toSet()));
        assertTrue(Screen.texts(BizRunner.card(host, "p8")).contains("TW-0042"));
        assertTrue(Screen.texts(BizRunner.card(host, "p21")).contains("Latte art workshop, Saturday 4 pm."));
        assertTrue(Screen.texts(BizRunner.card(host, "p25")).contains("Best pour over in the area."));
    }

    @Test
    public void aCardOpensItsPostsDetail() throws Exception {
        List<String> shown = Screen.texts(BizRunner.detail(host, "p17"));
        assertNull(host.findViewById(R.id.feed_list));
        assertTrue(shown.contains("From August we open at 7 am on weekdays."));
        host.onCreateFeed();
        assertTrue(Screen.texts(BizRunner.detail(host, "p27")).contains("Asha Rao now follows Third Wave Coffee"));
    }

    @Test
    public void anAnnouncementIsRefusedEmptyAndHeldWhenFilled() throws Exception {
        BizRunner.announce(host, "", "");
        assertEquals("Empty announcement: give it a title or a text", ShadowToast.getTextOfLatestToast());

        BizRunner.announce(host, "Filter coffee is back", "Every weekday from 7 am.");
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
        assertEquals("Order", sent.getPromotion().getAction());
    }

    @Test
    public void anInvoiceIsRefusedWithoutItemsAndHeldWithOne() throws Exception {
        BizRunner.invoice(host, null, null);
        assertEquals("Internet Error: Can't Create bill", ShadowToast.getTextOfLatestToast());

        BizRunner.invoice(host, "Beans, 250 g", "450");
        FeedPost sent = BizRunner.feed(host).get(0);
        assertEquals("Invoice", sent.getTransaction().getType());
        assertEquals("450.0", sent.getTransaction().getBill_amount());
        assertEquals("Beans, 250 g", sent.getTransaction().getItems().get(0).getProduct_name());
    }

    @Test
    public void aBillsPaymentShowsTheBillAndEndsUnpaid() throws Exception {
        Activity payment = BizRunner.pay(host, "p8", "450");
        List<String> shown = Screen.texts(payment.getWindow().getDecorView());
        assertTrue(shown.containsAll(List.of("Bill for your order", "TW-0042", "450")));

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
}
