/*
 * Exercises the consumer post page under Robolectric against a per-test TestServer, opening it
 * from a Gson-serialized post the same way the feed does, or by post id. The helpers fetch posts
 * and feeds through the app's REST client, capturing either the result or the RetrofitError, and
 * then check the server's state after an action on the page. Popup menus are driven by calling
 * their click listener directly on the item with a matching title. Other test classes reuse fetch,
 * open and receiverPermissions, which is why they are static and not private.
 */
package com.norsavel.firstmyle.consumer.feed;

import static com.norsavel.firstmyle.consumer.detail_page.Steps.installShareTargets;
import static com.norsavel.firstmyle.consumer.detail_page.Steps.sharedText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.Screen;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.comments.CommentActivity;
import com.norsavel.firstmyle.consumer.comments.CommentActivityTest;
import com.norsavel.firstmyle.consumer.detail_page.BusinessDetailActivity;
import com.norsavel.firstmyle.consumer.detail_page.ConsumerDetailActivity;
import com.norsavel.firstmyle.consumer.detail_page.Steps;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle_lib.create_post.model.RetroResponse;
import com.norsavel.firstmyle_lib.detail.fragment.PostFragment;
import com.norsavel.firstmyle_lib.feed.fragment.ShareFragment;
import com.norsavel.firstmyle_lib.feed.model.Feed;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.feed.model.Share;
import com.norsavel.firstmyle_lib.model.BizArticle;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.RetrofitError;

/**
 * The consumer post page: the library's detail view per post type, and the page's own parts: like, share,
 * the overflow menu (Block, Mute, the author's Delete), the publisher's profile, the comment count, the time
 * spent reported on Back and the offline banner.
 */
@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {
    /**
     * A fresh server per test; one test deletes the post up front instead, so that the page's own
     * delete fails.
     */
    @Rule
    public final TestServer test = new TestServer();

    /**
     * Every test starts signed in and online; tests that go offline flip the flag themselves
     * afterwards.
     */
    @Before
    public void signIn() throws Exception {
        test.signIn("+919800000001");
        LibSharedPref.setBooleanValue("isNetworkAvailable", true);
    }

    /** The post as the app's REST client gets it: a FeedPost, or the RetrofitError. */
    public static Object fetch(String postId) throws InterruptedException {
        // TestServer.into stores whichever callback fires, so the reference ends up holding either
        // the FeedPost or the RetrofitError.
        AtomicReference<Object> post = new AtomicReference<>();
        LibRestClient.getRouteService().getPost(postId, TestServer.into(post));
        // The wait's result is not asserted, so on timeout this returns null and the caller's cast
        // or assertion fails instead.
        MainLooperWait.until(() -> post.get() != null);
        return post.get();
    }

    /** Opens the post page as the home feed does: extra sPost, the post as Gson JSON. */
    public static PostActivity open(String postId) throws InterruptedException {
        // Serializes whatever fetch returned to JSON under the sPost extra; the page then builds
        // its detail view from that JSON.
        Intent intent = new Intent().putExtra("sPost", new Gson().toJson(fetch(postId)));
        PostActivity page = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        MainLooperWait.until(() -> page.findViewById(R.id.detail) != null);
        return page;
    }

    /**
     * Reads the whole decor view, so the toolbar, the counters and the banners are included along
     * with the post body.
     */
    private static List<String> texts(PostActivity page) {
        return Screen.texts(page.getWindow().getDecorView());
    }

    /**
     * Only page 1 of the feed is read, so a post counts as missing when it is absent from the
     * first page.
     */
    private static List<String> feedIds(String type) throws InterruptedException {
        AtomicReference<Object> feed = new AtomicReference<>();
        LibRestClient.getRouteService().getFeeds(type, 1, TestServer.into(feed));
        MainLooperWait.until(() -> feed.get() != null);
        List<String> ids = new ArrayList<>();
        for (FeedPost p : ((Feed) feed.get()).getFeeds()) {
            ids.add(p.getPost_id());
        }
        return ids;
    }

    /**
     * Each call clicks the overflow again and returns the newest popup, so menus from earlier
     * calls are never reused.
     */
    private static PopupMenu overflow(PostActivity page) {
        page.findViewById(R.id.overflow).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static List<String> titles(Menu menu) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            out.add(menu.getItem(i).getTitle().toString());
        }
        return out;
    }

    /**
     * Calls the popup's listener directly for each item whose title matches; with no match nothing
     * happens and the test later fails on its own assertions.
     */
    private static void choose(PopupMenu popup, String title) {
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
            }
        }
    }

    @Test
    public void showsTheDetailViewOfThePostsType() throws Exception {
        PostActivity ask = open("p1");
        assertTrue(texts(ask).contains("Kitchen tap leaking since yesterday. Anyone you would recommend in Indiranagar?"));

        List<String> event = texts(open("p4"));
        assertTrue(event.contains("Open Mic Night"));
        assertTrue(event.contains("Third Wave Coffee, 12th Main"));
        assertTrue(event.contains("19:00 - 22:00"));

        // A share post loads the shared post asynchronously, so its text is waited for rather than
        // read straight away.
        PostActivity share = open("p11");
        assertTrue(MainLooperWait.until(() -> texts(share).contains(
                "I have 20 extra tomato seedlings, come pick them up at 4th Block before Sunday.")));

        // A post type with no detail view falls back to a placeholder text naming the type.
        assertTrue(texts(open("p12")).contains("No View found for Newsletter"));
    }

    @Test
    public void opensASharedPostByIdAndToastsOneThatCannotBeFetched() throws Exception {
        // Opening by post_id makes the page fetch the post itself, and with fromShare set, the
        // back arrow starts HomeActivity as it finishes.
        Intent byId = new Intent().putExtra("post_id", "p2").putExtra("fromShare", true);
        PostActivity page = Robolectric.buildActivity(PostActivity.class, byId).setup().get();
        assertTrue(MainLooperWait.until(() -> texts(page).contains(
                "Third Wave on 12th Main, ask for the Ethiopian. Quiet in the mornings, good for working.")));
        page.findViewById(R.id.back_arrow).performClick();
        assertTrue(page.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        Intent unknown = new Intent().putExtra("post_id", "p999");
        PostActivity none = Robolectric.buildActivity(PostActivity.class, unknown).setup().get();
        // An id the server does not know produces the toast and never builds the detail view.
        assertTrue(MainLooperWait.until(() -> "Data Fetch Error.".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(none.findViewById(R.id.detail));
    }

    @Test
    public void likesThePostOnlyWhileOnline() throws Exception {
        PostActivity page = open("p1");
        View like = page.findViewById(R.id.like);

        // Offline, the tap is dropped: the button stays and the server count stays at 2.
        LibSharedPref.setBooleanValue("isNetworkAvailable", false);
        like.performClick();
        assertEquals(View.VISIBLE, like.getVisibility());
        assertEquals(2, ((FeedPost) fetch("p1")).getLikes_count());

        LibSharedPref.setBooleanValue("isNetworkAvailable", true);
        like.performClick();
        assertTrue(MainLooperWait.until(() -> "Added to Favourite".equals(ShadowToast.getTextOfLatestToast())));
        // Counts are shown zero-padded to two digits, so a count of 3 reads "03".
        assertTrue(texts(page).contains("03"));
        FeedPost held = (FeedPost) fetch("p1");
        assertEquals(3, held.getLikes_count());
        assertTrue(held.getLikes_flag());
    }

    @Test
    public void theAuthorDeletesThePost() throws Exception {
        PostActivity page = open("p1");
        PopupMenu popup = overflow(page);
        // p1 belongs to the signed-in user, so Delete is added after Block and Mute.
        assertEquals(List.of("Block", "Mute", "Delete"), titles(popup.getMenu()));

        choose(popup, "Delete");
        assertTrue(MainLooperWait.until(page::isFinishing));
        // The page announces the deletion by broadcast on the app's action, with type Delete and
        // the post's id, so other screens can drop it; the server then answers 404 for the post.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.norsavel.firstmyle.consumer1".equals(i.getAction())).findFirst().get();
        assertEquals("Delete", sent.getStringExtra("type"));
        assertEquals("p1", sent.getStringExtra("post_id"));
        assertEquals(404, ((RetrofitError) fetch("p1")).getResponse().getStatus());
    }

    @Test
    public void aFailedDeleteKeepsThePageOpen() throws Exception {
        PostActivity page = open("p1");
        // Deletes p1 on the server first, so the page's own delete request fails and the page must
        // stay open.
        AtomicReference<Object> gone = new AtomicReference<>();
        LibRestClient.getRouteService().FeedDelete("p1", TestServer.into(gone));
        MainLooperWait.until(() -> gone.get() != null);

        choose(overflow(page), "Delete");
        assertTrue(MainLooperWait.until(() -> "Failed. Try Again Later".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(page.isFinishing());
    }

    @Test
    public void othersMuteThePostAndBlockItsAuthor() throws Exception {
        PostActivity page = open("p2");
        PopupMenu popup = overflow(page);
        // For someone else's post the menu has no Delete.
        assertEquals(List.of("Block", "Mute"), titles(popup.getMenu()));

        choose(popup, "Mute");
        assertTrue(MainLooperWait.until(() -> "Muted.".equals(ShadowToast.getTextOfLatestToast())));
        // Muting hides only p2; p4, which the test expects to share p2's author, stays in the
        // Event feed until the author is blocked.
        assertFalse(feedIds("Recommendation").contains("p2"));
        assertTrue(feedIds("Event").contains("p4"));

        choose(overflow(page), "Block");
        assertTrue(MainLooperWait.until(() -> "Blocked.".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(feedIds("Event").contains("p4"));
    }

    @Test
    public void sharesWithAQuote() throws Exception {
        PostActivity page = open("p1");
        page.findViewById(R.id.share).performClick();
        // "Share with quote" swaps a ShareFragment into the page that quotes the original post's
        // text.
        choose(ShadowPopupMenu.getLatestPopupMenu(), "Share with quote");
        assertTrue(MainLooperWait.until(() ->
                page.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof ShareFragment));
        View share = page.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
        assertTrue(Screen.texts(share).contains("Kitchen tap leaking since yesterday. Anyone you would recommend in Indiranagar?"));

        ((EditText) share.findViewById(R.id.description)).setText("Any ideas, neighbours?");
        // Publishing finishes the page and returns to HomeActivity, while the success toast
        // arrives after the server answers.
        share.findViewById(R.id.sharebutton).performClick();
        assertTrue(page.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MainLooperWait.until(() -> "Successfully Published".equals(ShadowToast.getTextOfLatestToast())));
        AtomicReference<Object> mine = new AtomicReference<>();
        LibRestClient.getRouteService().getFeeds("Me", 1, TestServer.into(mine));
        MainLooperWait.until(() -> mine.get() != null);
        // The newest post in the Me feed, index 0, is the new share, which carries the quoted
        // post's id and the typed description.
        Share made = ((Feed) mine.get()).getFeeds().get(0).getShare();
        assertEquals("p1", made.getCalling_post_id());
        assertEquals("Any ideas, neighbours?", made.getDescription());
    }

    @Test
    public void sharesALinkToThePostWithOtherApps() throws Exception {
        // Registers two text/plain handlers so that an ACTION_SEND chooser has targets to list.
        for (String app : new String[]{"com.example.chat", "com.example.mail"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = app;
            info.activityInfo.name = app + ".Send";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
        }
        PostActivity page = open("p1");
        page.findViewById(R.id.share).performClick();
        choose(ShadowPopupMenu.getLatestPopupMenu(), "Share via");
        AtomicReference<Intent> chooser = new AtomicReference<>();
        assertTrue(MainLooperWait.until(() -> {
            chooser.set(shadowOf(page).getNextStartedActivity());
            return chooser.get() != null;
        }));
        assertEquals(Intent.ACTION_CHOOSER, chooser.get().getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, whose text is a link identifying
        // the post, its type and the sharing user.
        Uri link = Uri.parse(((Intent) chooser.get().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("POST", link.getQueryParameter("type"));
        assertEquals("p1", link.getQueryParameter("shared_id"));
        assertEquals("u1", link.getQueryParameter("sharer_id"));
    }

    @Test
    public void sharesAnAnnouncementOrAShareAtOnceWithItsTitleAndPicture() throws Exception {
        installShareTargets();
        // Each row holds a post id, the expected shared_name and the expected image path suffix;
        // the share p11 gets an empty name and the image of the post it shares, p3, and neither
        // post shows a share menu first.
        for (String[] post : new String[][]{{"p10", "New flavour: Filter Coffee", "/images/p10.png"}, {"p11", "", "/images/p3.png"}}) {
            PostActivity page = open(post[0]);
            page.findViewById(R.id.share).performClick();
            Uri link = Uri.parse(sharedText(page));
            assertEquals(post[0], link.getQueryParameter("shared_id"));
            assertEquals(post[1], link.getQueryParameter("shared_name"));
            assertTrue(link.getQueryParameter("shared_image").endsWith(post[2]));
        }
    }

    @Test
    public void sharesAPollOrAShareOfAPollWithThePollsTitle() throws Exception {
        installShareTargets();
        // Creates a share quoting poll p13; the newest Me post (index 0) is then that share, so
        // both a poll and a share of a poll are checked.
        BizArticle quote = new BizArticle();
        quote.setCallingPostId("p13");
        Steps.<RetroResponse>answer(cb -> LibRestClient.getRouteService().createBizArticle(quote, cb));
        for (String id : new String[]{"p13", feedIds("Me").get(0)}) {
            PostActivity page = open(id);
            page.findViewById(R.id.share).performClick();
            // Only the poll itself shows the share menu; its share goes straight to the chooser.
            if ("p13".equals(id)) {
                choose(ShadowPopupMenu.getLatestPopupMenu(), "Share via");
            }
            Uri link = Uri.parse(sharedText(page));
            assertEquals(id, link.getQueryParameter("shared_id"));
            assertEquals("Which park should get the next tree-planting day?", link.getQueryParameter("shared_name"));
        }
    }

    @Test
    public void theCommentCountFollowsCommentsAddedAndDeletedOnTheCommentsScreen() throws Exception {
        PostActivity page = open("p2");
        TextView count = page.findViewById(R.id.comments_count);
        // The count reads "01" before and must follow the comments screen's add and delete while
        // this page is still open.
        assertEquals("01", count.getText().toString());
        page.findViewById(R.id.comment).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        // The comments screen is built from the intent this page started, so it works on the same
        // post.
        CommentActivity screen = CommentActivityTest.shown(Robolectric.buildActivity(CommentActivity.class, next).setup().get());

        CommentActivityTest.box(screen).setText("See you there!");
        screen.findViewById(R.id.send).performClick();
        assertTrue(MainLooperWait.until(() -> "02".contentEquals(count.getText())));
        screen.findViewById(R.id.comment_delete).performClick();
        assertTrue(MainLooperWait.until(() -> "01".contentEquals(count.getText())));
        assertEquals(1, ((FeedPost) fetch("p2")).getComments_count());
    }

    @Test
    public void backReportsTheWholeSecondsSpentOnThePost() throws Exception {
        PostActivity page = open("p1");
        // Backdates the start by 67 seconds; the second-precision format drops the milliseconds,
        // so the page should report at least 67 whole seconds, and the upper bound of 70 leaves
        // room for time the test itself takes.
        page.dateStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 67_000));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(MainLooperWait.until(page::isFinishing));
        // Reads back from the server the seconds the page reported for p1.
        long spent = Long.parseLong(Steps.<String>answer(cb -> RestClient.getRouteService().timeSpent("p1", "0", cb)));
        assertTrue(String.valueOf(spent), spent >= 67 && spent < 70);
    }

    @Test
    public void thePublisherOpensTheirProfileWhileOnline() throws Exception {
        PostActivity page = open("p4");
        // p4's publisher is a consumer and opens ConsumerDetailActivity with u4; p7's is a
        // business and opens BusinessDetailActivity with b1.
        page.findViewById(R.id.pub_image).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ConsumerDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u4", next.getStringExtra("id"));

        PostActivity business = open("p7");
        business.findViewById(R.id.pub_image).performClick();
        next = shadowOf(business).getNextStartedActivity();
        assertEquals(BusinessDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("b1", next.getStringExtra("id"));

        // Offline, the tap only toasts and starts nothing.
        LibSharedPref.setBooleanValue("isNetworkAvailable", false);
        business.findViewById(R.id.pub_image).performClick();
        assertEquals("Network not available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(business).getNextStartedActivity());
    }

    /** The permission that each registered receiver written inside one of these classes asks of a broadcast's sender. */
    static List<String> receiverPermissions(Class<?>... owners) {
        // A receiver is counted when its class is nested in one of the owners, which covers
        // anonymous and inner receivers; top-level receiver classes have no enclosing class and
        // are never counted. One entry is added per registration, in registration order.
        List<String> permissions = new ArrayList<>();
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (Arrays.asList(owners).contains(receiver.broadcastReceiver.getClass().getEnclosingClass())) {
                permissions.add(receiver.broadcastPermission);
            }
        }
        return permissions;
    }

    @Test
    public void takesOnlyTheAppsOwnBroadcastsAndNoneOnceClosed() throws Exception {
        Intent intent = new Intent().putExtra("sPost", new Gson().toJson(fetch("p1")));
        ActivityController<PostActivity> page = Robolectric.buildActivity(PostActivity.class, intent).setup();
        assertTrue(MainLooperWait.until(() -> page.get().findViewById(R.id.detail) != null));
        // Three registrations between the page and its PostFragment, each requiring the app's
        // permission.
        assertEquals(Collections.nCopies(3, "com.norsavel.firstmyle.consumer.permission.BROADCAST"), receiverPermissions(PostActivity.class, PostFragment.class));

        // Driving the lifecycle to destroy must unregister all of them.
        page.pause().stop().destroy();
        assertTrue(receiverPermissions(PostActivity.class, PostFragment.class).isEmpty());
    }

    @Test
    public void showsWhenItIsOffline() throws Exception {
        // Set before open() so the banner shows from the start; the app's broadcasts with the
        // NetworkAvailable and NetworkNotAvailable types then hide and show it again.
        LibSharedPref.setBooleanValue("isNetworkAvailable", false);
        PostActivity page = open("p1");
        View banner = page.findViewById(R.id.offlineMsg);
        assertEquals(View.VISIBLE, banner.getVisibility());
        page.sendBroadcast(new Intent("com.norsavel.firstmyle.consumer1").putExtra("type", "NetworkAvailable"));
        assertTrue(MainLooperWait.until(() -> banner.getVisibility() == View.GONE));
        page.sendBroadcast(new Intent("com.norsavel.firstmyle.consumer1").putExtra("type", "NetworkNotAvailable"));
        assertTrue(MainLooperWait.until(() -> banner.getVisibility() == View.VISIBLE));
    }
}
