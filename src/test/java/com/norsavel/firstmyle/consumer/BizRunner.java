package com.norsavel.firstmyle.consumer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.chat.model.Reply;
import com.norsavel.firstmyle_lib.chat.views.ContactView;
import com.norsavel.firstmyle_lib.comments.CommentActivity;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.payment.PaymentActivity;
import com.norsavel.firstmyle_lib.payment.PaymentInitializer;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The business example (see README): under Robolectric it plays the business app that hosts the
 * library's business parts (BizHost). It signs in as the seeded business user, then prints what
 * each screen shows: the business feed, a post's detail, the announcement, promotion and invoice
 * forms sent empty and filled, a payment of the seeded bill, the comments of a post, a promotion's
 * comments, a suggested promotion's Publish, an article of another business shared with a text from
 * its card and its detail, the announcement's choice of groups and customers and a chat row.
 */
@RunWith(RobolectricTestRunner.class)
public class BizRunner {
    /** The seeded owner of the business b1 (Third Wave Coffee). */
    static final String OWNER = "+919800000002";

    @Rule
    public final TestServer test = new TestServer();

    @Test
    public void run() throws Exception {
        BizHost host = start(test);
        System.out.println("== Business feed");
        for (FeedPost post : feed(host)) {
            print(post.getType(), card(host, post.getPost_id()));
        }
        for (String id : new String[]{"p17", "p20", "p27"}) {
            host.onCreateFeed();
            print("Detail of " + id, detail(host, id));
        }
        print("Announcement sent empty", announce(host, "", ""));
        print("Announcement sent", announce(host, "Filter coffee is back", "Every weekday from 7 am."));
        print("Promotion sent empty", promote(host, "", ""));
        print("Promotion sent", promote(host, "Cold brew Fridays", "Two for one, Fridays after 4 pm."));
        print("Invoice sent empty", invoice(host, null, null));
        print("Invoice sent", invoice(host, "Beans, 250 g", "450"));
        System.out.println("== Business feed now");
        for (FeedPost post : feed(host)) {
            System.out.println("  " + post.getType() + " " + post.getPost_id());
        }
        Activity payment = pay(host, "p8", "450");
        print("Payment", payment.getWindow().getDecorView());
        payment.findViewById(R.id.payment_pay).performClick();
        System.out.println("  paid: " + (shadowOf(payment).getResultCode() == Activity.RESULT_OK) + ", "
                + ShadowToast.getTextOfLatestToast());
        print("Comments of p18", comments(host, "p18").getWindow().getDecorView());
        host.onCreateFeed();
        print("Comments of the promotion p7", seeComments(host, "p7"));
        print("Comment sent empty", comment(host, ""));
        comment(host, "Is it on at weekends too?");
        print("Comments sent", comment(host, "Great offer!"));
        host.onCreateFeed();
        print("Detail of p24", detail(host, "p24"));
        host.findViewById(R.id.publishbutton).performClick();
        MainLooperWait.until(() -> host.findViewById(R.id.action_spinner) != null);
        print("Its Publish", host.getWindow().getDecorView());
        host.onCreateFeed();
        print("Article p28 shared from its card", share(host, card(host, "p28").findViewById(R.id.publishbutton),
                "Thanks for the mention!"));
        print("Article p28 shared from its detail", share(host, detail(host, "p28").findViewById(R.id.publishbutton),
                "Come read with us."));
        print("Groups and customers of an announcement", pick(host));
        host.findViewById(R.id.donebutton).performClick();
        host.getSupportFragmentManager().executePendingTransactions();
        print("Done", host.getWindow().getDecorView());
        print("Chat row", contact(host, "p18"));
    }

    private static void print(String title, View view) {
        System.out.println("== " + title);
        for (String text : Screen.texts(view)) {
            System.out.println("  " + text);
        }
    }

    /** Opens the post's detail and taps its "see comments"; returns the screen once the comments are loaded. */
    static View seeComments(BizHost host, String postId) throws InterruptedException {
        detail(host, postId).findViewById(R.id.see_comments).performClick();
        MainLooperWait.until(() -> host.findViewById(R.id.commentslistview) != null
                && !ShadowDialog.getLatestDialog().isShowing());
        return host.getWindow().getDecorView();
    }

    /** Types the comment in the comment screen and posts it; returns the screen once it shows, or after a toast. */
    static View comment(BizHost host, String text) throws InterruptedException {
        ((TextView) host.findViewById(R.id.commenttext)).setText(text);
        int toasts = ShadowToast.shownToastCount();
        host.findViewById(R.id.commentbutton).performClick();
        MainLooperWait.until(() -> ShadowToast.shownToastCount() > toasts
                || Screen.texts(host.findViewById(R.id.commentslistview)).contains(text));
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        return host.getWindow().getDecorView();
    }

    /** Taps an article's Publish, types the text in the share screen and shares it; returns the share screen. */
    static View share(BizHost host, View publish, String text) throws InterruptedException {
        publish.performClick();
        MainLooperWait.until(() -> host.findViewById(R.id.sharebutton) != null);
        View shown = (View) host.findViewById(R.id.sharebutton).getParent();
        ((TextView) shown.findViewById(R.id.description)).setText(text);
        int toasts = ShadowToast.shownToastCount();
        shown.findViewById(R.id.sharebutton).performClick();
        MainLooperWait.until(() -> ShadowToast.shownToastCount() > toasts);
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        return shown;
    }

    /** Opens the announcement form and taps "Select groups and customers"; returns the choice, every group open. */
    static ExpandableListView pick(BizHost host) throws Exception {
        open(host, "Announce");
        MainLooperWait.until(() -> host.findViewById(R.id.selectusers) != null);
        host.findViewById(R.id.selectusers).performClick();
        host.getSupportFragmentManager().executePendingTransactions();
        ExpandableListView list = host.findViewById(R.id.expandableListView);
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            list.expandGroup(i);
        }
        MainLooperWait.until(() -> list.getChildCount() == list.getCount());
        return list;
    }

    /** The library's chat row "NAME has been added", for the first reply to the post as the server holds it. */
    static View contact(BizHost host, String postId) throws InterruptedException {
        AtomicReference<Object> replies = new AtomicReference<>();
        LibRestClient.getRouteService().getComments(postId, TestServer.into(replies));
        MainLooperWait.until(() -> replies.get() != null);
        Gson gson = new Gson();
        Reply reply = gson.fromJson(gson.toJson(((List<?>) replies.get()).get(0)), Reply.class);
        return new ContactView(host, reply, null, null);
    }

    /** Signs in as the business owner, keeps the business as the business app does and starts the host. */
    static BizHost start(TestServer test) throws InterruptedException {
        test.signIn(OWNER);
        LibSharedPref.setStringValue("BUSINESS_ID", "b1");
        LibSharedPref.setStringValue("BUSINESS_NAME", "Third Wave Coffee");
        LibSharedPref.setBooleanValue("CON_APP", false);
        return Robolectric.buildActivity(BizHost.class).setup().get();
    }

    /** The posts of the business feed, once it is scrolled to its end with every page loaded. */
    static List<FeedPost> feed(BizHost host) throws InterruptedException {
        MainLooperWait.until(() -> {
            ListView list = host.findViewById(R.id.feed_list);
            if (list == null || ((SwipeRefreshLayout) host.findViewById(R.id.feed_refresh)).isRefreshing()
                    || ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0)
                    .getVisibility() == View.VISIBLE) {
                return false;
            }
            if (list.getCount() > 1 && list.getLastVisiblePosition() >= list.getCount() - 1) {
                return true;
            }
            list.setSelection(list.getCount() - 2);
            return false;
        });
        ListView list = host.findViewById(R.id.feed_list);
        List<FeedPost> posts = new ArrayList<>();
        for (int i = 0; list != null && i < list.getCount() - 1; i++) {
            posts.add((FeedPost) list.getItemAtPosition(i));
        }
        return posts;
    }

    /** The card of the post in the business feed. */
    static View card(BizHost host, String postId) throws InterruptedException {
        List<FeedPost> posts = feed(host);
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).getPost_id().equals(postId)) {
                ListView list = host.findViewById(R.id.feed_list);
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("No card for " + postId);
    }

    /** Taps the post's card in the business feed and returns the detail screen. */
    static View detail(BizHost host, String postId) throws InterruptedException {
        card(host, postId).performClick();
        MainLooperWait.until(() -> host.findViewById(R.id.detail) != null
                && ((ViewGroup) host.findViewById(R.id.detail)).getChildCount() > 0);
        return host.getWindow().getDecorView();
    }

    /** Opens the announcement form, fills it and posts it; returns the screen after the answer. */
    static View announce(BizHost host, String title, String content) throws Exception {
        return fill(host, "Announce", R.id.Postbutton, R.id.edit_title, title, R.id.edit_content, content);
    }

    /** Opens the promotion form, fills it and publishes it; returns the screen after the answer. */
    static View promote(BizHost host, String title, String content) throws Exception {
        return fill(host, "Promotion", R.id.publishbutton, R.id.title, title, R.id.content, content);
    }

    private static View fill(BizHost host, String form, int button, int titleField, String title, int textField,
            String text) throws Exception {
        open(host, form);
        MainLooperWait.until(() -> host.findViewById(button) != null);
        ((TextView) host.findViewById(titleField)).setText(title);
        ((TextView) host.findViewById(textField)).setText(text);
        return send(host, host.findViewById(button));
    }

    /** Opens the invoice form, adds an item when one is given and sends it; returns the screen after the answer. */
    static View invoice(BizHost host, String item, String amount) throws Exception {
        open(host, "Invoice");
        MainLooperWait.until(() -> host.findViewById(R.id.sendbutton) != null);
        if (item != null) {
            ListView items = host.findViewById(R.id.productlist);
            items.performItemClick(items.getChildAt(1), 1, 1);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((TextView) dialog.findViewById(R.id.productname)).setText(item);
            ((TextView) dialog.findViewById(R.id.productvalue)).setText(amount);
            dialog.findViewById(R.id.addbutton).performClick();
        }
        return send(host, host.findViewById(R.id.sendbutton));
    }

    /** Opens the form in place of the screen shown. */
    private static void open(BizHost host, String form) throws Exception {
        host.form(form);
        host.getSupportFragmentManager().executePendingTransactions();
    }

    /** Taps the form's send button and waits for the server's answer: a toast, or the feed again. */
    private static View send(BizHost host, View button) throws InterruptedException {
        int toasts = ShadowToast.shownToastCount();
        button.performClick();
        MainLooperWait.until(() -> ShadowToast.shownToastCount() > toasts || host.findViewById(R.id.feed_list) != null);
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        return host.getWindow().getDecorView();
    }

    /** Starts the payment of a bill and returns the payment screen that the library opens. */
    static Activity pay(BizHost host, String feedId, String amount) throws InterruptedException {
        PaymentInitializer.start(host, feedId, amount);
        MainLooperWait.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent next = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(PaymentActivity.class, next).setup().get();
    }

    /** Asks the host for the comments of the post in the business feed; returns the library's comment screen. */
    static Activity comments(BizHost host, String postId) throws InterruptedException {
        for (FeedPost post : feed(host)) {
            if (post.getPost_id().equals(postId)) {
                host.onCommentClick(post);
            }
        }
        Intent next = shadowOf(host).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(CommentActivity.class, next).setup().get();
        MainLooperWait.until(() -> ((ListView) screen.findViewById(R.id.commentList)).getCount() > 0);
        return screen;
    }
}
