/*
 * Drives a user's profile screen against the test server while signed in as user u1. Tests open
 * another user's profile and u1's own profile, wait for the profile load, and check texts, tab
 * switches, follow toggling and which activities clicks start. A helper reads a profile back from
 * the server to confirm that a follow state was saved and not only drawn. One test opens an id
 * that cannot be loaded and expects a failure toast with the content hidden.
 */
package com.norsavel.firstmyle.consumer.detail_page;

import static com.norsavel.firstmyle.consumer.detail_page.Steps.answer;
import static com.norsavel.firstmyle.consumer.detail_page.Steps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.Screen;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.feed.PostActivity;
import com.norsavel.firstmyle.consumer.home.SignUpProfilePage;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle_lib.model.Publisher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A user's profile: posts and events, follow and unfollow, the followers and neighbourhood tabs, one's own profile. */
@RunWith(RobolectricTestRunner.class)
public class ConsumerDetailActivityTest {
    /**
     * JUnit builds a new instance of the test class, and so of this rule, for each test.
     */
    @Rule
    public final TestServer test = new TestServer();

    /**
     * Signs in before setup() runs the activity's lifecycle, since the profile load starts there;
     * the id extra picks whose profile to show.
     */
    private ConsumerDetailActivity open(String id) throws Exception {
        test.signIn("+919800000001");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ConsumerDetailActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(ConsumerDetailActivity.class, in).setup().get();
    }

    /**
     * Asks the server, not the screen, whether u1 is among the profile's followers, so a follow
     * that was only shown locally does not pass.
     */
    private static boolean followedByMe(String id) throws InterruptedException {
        Publisher p = answer(cb -> RestClient.getRouteService().getProfileData(id, cb));
        return p.getFollowers().stream().anyMatch(f -> "u1".equals(f.getId()));
    }

    @Test
    public void showsTheProfileAndFollowsAndUnfollows() throws Exception {
        ConsumerDetailActivity page = open("u4");
        View root = page.getWindow().getDecorView();
        // Waits on the name, which appears only once the profile load has answered.
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).contains("Rahul Das")));
        // Counts are shown with no space, as in "Posts(1)" for one post; the likes line joins the
        // post's date and its like count with no space between them.
        assertTrue(Screen.texts(root).containsAll(List.of("Indiranagar", "Posts(1)", "Best cold brew in Indiranagar",
                "1 Comments", "11 Jul 1Likes", "Events(1)", "Open Mic Night")));
        ((ViewGroup) page.findViewById(R.id.post_container)).getChildAt(0).performClick();
        // Tapping the first post row must start the post screen with that post's id.
        assertEquals("p2", started(page, PostActivity.class).getStringExtra("post_id"));

        TextView followers = page.findViewById(R.id.followers_count);
        // The viewed user starts with no followers.
        assertEquals("0", followers.getText().toString());
        page.findViewById(R.id.follow_icon).performClick();
        // Read with no wait, so the count must rise on the click itself; the followers list only
        // catches up after a reload, which is waited for below.
        assertEquals("1", followers.getText().toString());
        // After the follow, the followers section shows its title and the signed-in user's own
        // name.
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).containsAll(List.of("Followers", "Asha Rao"))));
        assertTrue(followedByMe("u4"));

        // A second click on the same icon toggles back: the count returns to 0, the name leaves
        // the list, and the server no longer lists u1.
        page.findViewById(R.id.follow_icon).performClick();
        assertEquals("0", followers.getText().toString());
        assertTrue(MainLooperWait.until(() -> !Screen.texts(root).contains("Asha Rao")));
        assertFalse(followedByMe("u4"));
    }

    @Test
    public void ownProfileHasEditInsteadOfFollowAndTabsForFollowersAndNeighbourhoods() throws Exception {
        // Opening one's own id.
        ConsumerDetailActivity page = open("u1");
        View root = page.getWindow().getDecorView();
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).contains("Asha Rao")));
        // The follow controls are hidden on one's own profile; the edit button takes their place
        // and leads to the sign-up profile page.
        assertEquals(View.GONE, page.findViewById(R.id.followlayout).getVisibility());
        page.findViewById(R.id.edit).performClick();
        started(page, SignUpProfilePage.class);

        // The followers tab fills the same post container with one row per follower, in the order
        // the server gives them.
        page.findViewById(R.id.follower_layout).performClick();
        ViewGroup rows = page.findViewById(R.id.post_container);
        assertEquals(List.of("Vikram Shetty", "Meera Iyer"), Screen.texts(rows));
        rows.getChildAt(1).performClick();
        // The second row opens that follower's profile, with id u3.
        assertEquals("u3", shadowOf(page).getNextStartedActivity().getStringExtra("id"));
        page.findViewById(R.id.review_layout).performClick();
        // The neighbourhoods tab replaces the follower rows in the same container.
        assertEquals(List.of("Home", "Indiranagar", "Office", "Koramangala"), Screen.texts(rows));
    }

    @Test
    public void theEventsShowAgainWhenThePostsTabIsTappedAfterTheFollowers() throws Exception {
        ConsumerDetailActivity page = open("u4");
        View root = page.getWindow().getDecorView();
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).contains("Open Mic Night")));
        page.findViewById(R.id.follower_layout).performClick();
        // The followers tab hides the events along with the posts.
        assertFalse(Screen.texts(root).contains("Open Mic Night"));
        page.findViewById(R.id.post_layout).performClick();
        assertTrue(Screen.texts(root).containsAll(List.of("Posts(1)", "Best cold brew in Indiranagar", "Events(1)", "Open Mic Night")));
    }

    @Test
    public void aFailedLoadTellsTheUserAndShowsNothing() throws Exception {
        ConsumerDetailActivity page = open("u99");
        // Waits for the toast the screen shows when the fetch fails; the content root then stays
        // hidden, since nothing was loaded.
        assertTrue(MainLooperWait.until(() -> "Internet Error:Data fetch failed".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, page.findViewById(R.id.parent).getVisibility());
    }
}
