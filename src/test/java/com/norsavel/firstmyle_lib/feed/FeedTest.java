/*
 * Checks the home screen's feeds against the seeded server. Around first shows a page of 10 posts
 * and more on scroll, and its last card stays reachable and tappable at the bottom. Me shows the
 * user's own posts, a search shows its matches or a message, and Around falls back to the first
 * page kept from an earlier load when the server is down. Every test signs in first. Lists are
 * found through Feeds.list, and Feeds.card scrolls and loads pages as it looks for a post.
 */
package com.norsavel.firstmyle_lib.feed;

import static com.norsavel.firstmyle_lib.feed.Feeds.card;
import static com.norsavel.firstmyle_lib.feed.Feeds.ids;
import static com.norsavel.firstmyle_lib.feed.Feeds.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;

import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.detail_page.Steps;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.rest.LibRestClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The feeds of the home screen: Around a page at a time, its last card clear of the Post button, Me, a search, and the kept first page. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    @Rule
    public final TestServer test = new TestServer();

    @Before
    public void signIn() throws Exception {
        // Every test runs as the same signed-in user, before any home screen is built.
        test.signIn("+919800000001");
    }

    @Test
    public void aroundShowsTheNewestPostsAndTheNextPageOnScroll() throws Exception {
        ListView around = Feeds.list(Feeds.home(), "Around");
        // The first page holds 10 posts. The wait ends once the adapter holds that many FeedPost
        // items.
        assertTrue(MainLooperWait.until(() -> ids(around).size() == 10));
        assertTrue(shows(around, "I visit Indiranagar on weekends and would love to run along."));

        // Looking for p13 scrolls the list, which loads the next page. Afterwards the list holds
        // all 17 posts, up from 10.
        assertTrue(shows(card(around, "p13"), "Which park should get the next tree-planting day?"));
        assertEquals(17, ids(around).size());
    }

    @Test
    public void theLastCardOfAroundScrollsClearOfThePostButtonAndIsFollowedByATap() throws Exception {
        HomeActivity home = Feeds.home();
        ListView around = Feeds.list(home, "Around");
        // p26 sits at index 16, the 17th and last post, and the list cannot scroll further down.
        // So its card is as low as it can get.
        Button follow = card(around, "p26").findViewById(R.id.follow_button);
        assertEquals("p26", ids(around).get(16));
        assertFalse(around.canScrollVertically(1));

        // The tap goes through the decor view at the button's centre in window coordinates instead
        // of performClick. It therefore only reaches the button if nothing else, such as the Post
        // button, lies over that point.
        int[] at = new int[2];
        follow.getLocationInWindow(at);
        float x = at[0] + follow.getWidth() / 2f;
        float y = at[1] + follow.getHeight() / 2f;
        View window = home.getWindow().getDecorView();
        // A down and an up at the same point make one tap. Both events use time 0 and meta state
        // 0.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(MainLooperWait.until(() -> "Successfully Followed".equals(ShadowToast.getTextOfLatestToast())));
        // p26 is read back through Steps.answer. A followed value of 1 shows that the tap's follow
        // reached the server.
        assertEquals(1, Steps.<FeedPost>answer(cb -> LibRestClient.getRouteService().getPost("p26", cb)).getPoke().getFollowed());
    }

    @Test
    public void meShowsTheUsersOwnPosts() throws Exception {
        ListView me = Feeds.list(Feeds.home(), "Me");
        // Me holds only u1's own posts, in this exact order.
        assertTrue(MainLooperWait.until(() -> ids(me).equals(Arrays.asList("p1", "p5", "p16"))));
        assertTrue(shows(card(me, "p5"), "Pothole on 80 Feet Road"));
    }

    @Test
    public void aSearchShowsTheMatchingPosts() throws Exception {
        HomeActivity home = Feeds.home();
        // The search icon is clicked before the query is set. setQuery with submit true sends the
        // query at once.
        home.findViewById(R.id.search).performClick();
        ((SearchView) home.findViewById(R.id.search_view)).setQuery("seedlings", true);

        // The results container must be visible. Feeds.list with a null type then picks the feed
        // fragment that has a query argument.
        assertEquals(View.VISIBLE, home.findViewById(R.id.fragment).getVisibility());
        ListView found = Feeds.list(home, null);
        // Only p3 matches "seedlings", so the list must hold exactly that one post.
        assertTrue(MainLooperWait.until(() -> ids(found).equals(Arrays.asList("p3"))));
        assertTrue(shows(card(found, "p3"), "I have 20 extra tomato seedlings, come pick them up."));
    }

    @Test
    public void aSearchWithoutMatchesSaysSo() throws Exception {
        HomeActivity home = Feeds.home();
        home.findViewById(R.id.search).performClick();
        ((SearchView) home.findViewById(R.id.search_view)).setQuery("zebra", true);

        View results = home.findViewById(R.id.fragment);
        // With no match the results show a message quoting the query back.
        assertTrue(MainLooperWait.until(() -> shows(results, "No posts found for \"zebra\"")));
    }

    @Test
    public void withoutTheServerAroundShowsTheFirstPageKeptLastTime() throws Exception {
        // The first load of Around fills 10 posts, which are expected to be kept for the next
        // opening.
        ListView first = Feeds.list(Feeds.home(), "Around");
        assertTrue(MainLooperWait.until(() -> ids(first).size() == 10));
        // Stopping the server makes the second home screen's request fail, which brings the
        // internet error toast.
        test.server.stop();

        ListView around = Feeds.list(Feeds.home(), "Around");
        assertTrue(MainLooperWait.until(() -> "Internet Error::Please Check Your Internet Connection"
                .equals(ShadowToast.getTextOfLatestToast())));
        // The second list holds the same ids, in the same order, as the first page. The empty-feed
        // message is not shown either.
        assertEquals(ids(first), ids(around));
        assertFalse(shows(around, "No posts yet"));
    }
}
