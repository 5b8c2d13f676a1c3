/*
 * Drives the neighbourhood page against the test server while signed in as u1. The page is opened
 * either by id or by an nb extra that names one of the user's slots. Tests check the loaded texts,
 * which screens the rows and tiles start and with what extras, and following or unfollowing
 * through the poke button, confirmed by a toast and a read from the server. One test checks that a
 * stopped page, after another neighbourhood's page has loaded, still leads to its own businesses
 * when brought back; another checks that an id that cannot be loaded gives way to the no-data
 * page.
 */
package com.norsavel.firstmyle.consumer.detail_page;

import static com.norsavel.firstmyle.consumer.detail_page.Steps.answer;
import static com.norsavel.firstmyle.consumer.detail_page.Steps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.Screen;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.feed.PostActivity;
import com.norsavel.firstmyle.consumer.home.ProfileLocation;
import com.norsavel.firstmyle.consumer.model.Neighborhood;
import com.norsavel.firstmyle.consumer.rest.RestClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A neighbourhood's page: what it shows, following it, where its rows and tiles lead, and a failed load. */
@RunWith(RobolectricTestRunner.class)
public class NeighborhoodProfilePageTest {
    /**
     * JUnit builds a new instance of the test class, and so of this rule, for each test.
     */
    @Rule
    public final TestServer test = new TestServer();

    /**
     * The extra's name varies: "id" opens a neighbourhood directly, while "nb" names one of the
     * signed-in user's slots.
     */
    private NeighborhoodProfilePage open(String extra, String value) throws Exception {
        test.signIn("+919800000001");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), NeighborhoodProfilePage.class).putExtra(extra, value);
        return Robolectric.buildActivity(NeighborhoodProfilePage.class, in).setup().get();
    }

    /**
     * Reads the neighbourhood from the server and looks for u1 among its followers, so a follow
     * that was only shown on screen does not pass.
     */
    private static boolean followedByMe(String id) throws InterruptedException {
        Neighborhood nb = answer(cb -> RestClient.getRouteService().getNeighborhood("", id, cb));
        return nb.getFollowers().stream().anyMatch(f -> "u1".equals(f.getId()));
    }

    @Test
    public void showsTheNeighbourhoodLeadsToItsPostsBusinessesAndCategoriesAndFollowsIt() throws Exception {
        NeighborhoodProfilePage page = open("id", "nb3");
        View root = page.getWindow().getDecorView();
        // Everything is waited for together, since the page fills in from its load; the event date
        // shows as separate month and day texts.
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).containsAll(List.of("Jayanagar",
                "Old Bangalore: parks, the 4th Block shopping complex and quiet lanes.", "1 Residents", "2 Businesses",
                "Posts(2)", "Free tomato seedlings", "Which park should get the next tree-planting day?",
                "Events(1)", "Flower Show", "Lalbagh West Gate", "Aug", "15", "Popular(2)", "Pets", "Gardening",
                "Namma Pet Clinic", "Green Thumb Nursery", "Jayanagar Police Station:", "080-22942537"))));
        // The edit button stays hidden when the page is opened by id.
        assertEquals(View.GONE, page.findViewById(R.id.edit).getVisibility());

        ((ViewGroup) page.findViewById(R.id.post_list_layout)).getChildAt(0).performClick();
        // The first post row opens that post.
        assertEquals("p3", started(page, PostActivity.class).getStringExtra("post_id"));
        ((ViewGroup) page.findViewById(R.id.business_list)).getChildAt(0).performClick();
        // The first business row opens that business's page.
        assertEquals("b4", started(page, BusinessDetailActivity.class).getStringExtra("id"));
        ((ViewGroup) page.findViewById(R.id.popular_list)).getChildAt(1).performClick();
        // The second popular tile opens the full list for one category, with type grid_detail,
        // position "1" as a string, and this neighbourhood's id.
        Intent category = started(page, NBShowAllPostActivity.class);
        assertEquals("grid_detail", category.getStringExtra("type"));
        assertEquals("1", category.getStringExtra("position"));
        assertEquals("nb3", category.getStringExtra("id"));

        page.findViewById(R.id.poke).performClick();
        // u1 does not yet follow nb3, so poke follows it, and the toast confirms only after the
        // request answers.
        assertTrue(MainLooperWait.until(() -> "Successfully followed".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(followedByMe("nb3"));
    }

    @Test
    public void ownHomeSlotCanBeEditedListsMorePostsAndUnfollows() throws Exception {
        // "stay_nb" names the user's home slot; the extras checked below show that it resolves to
        // nb1.
        NeighborhoodProfilePage page = open("nb", "stay_nb");
        View root = page.getWindow().getDecorView();
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).containsAll(List.of("Indiranagar", "Posts(5)"))));
        View edit = page.findViewById(R.id.edit);
        // Edit shows when the page is opened through one of the user's own slots, and it leads to
        // the location screen.
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        started(page, ProfileLocation.class);
        page.findViewById(R.id.post_more).performClick();
        // The more link passes the resolved id, nb1, and not the slot name; this neighbourhood
        // shows no more link for events.
        Intent more = started(page, NBShowAllPostActivity.class);
        assertEquals("post", more.getStringExtra("type"));
        assertEquals("nb1", more.getStringExtra("id"));
        assertEquals(View.GONE, page.findViewById(R.id.event_more).getVisibility());

        // u1 already follows its home neighbourhood, so the same poke button now unfollows it.
        assertTrue(followedByMe("nb1"));
        page.findViewById(R.id.poke).performClick();
        assertTrue(MainLooperWait.until(() -> "Successfully unfollowed".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(followedByMe("nb1"));
    }

    @Test
    public void aPageReturnedToAfterAnotherNeighbourhoodsPageStillLeadsToItsOwnBusinesses() throws Exception {
        test.signIn("+919800000001");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), NeighborhoodProfilePage.class).putExtra("id", "nb3");
        // Built by hand to keep its controller, so the test can pause, stop, restart and resume
        // this page.
        ActivityController<NeighborhoodProfilePage> first = Robolectric.buildActivity(NeighborhoodProfilePage.class, in).setup();
        NeighborhoodProfilePage page = first.get();
        assertTrue(MainLooperWait.until(() -> Screen.texts(page.getWindow().getDecorView()).contains("Namma Pet Clinic")));
        // Stops the first page and loads another neighbourhood over it; that second load must not
        // change where the first page's rows lead.
        first.pause().stop();
        NeighborhoodProfilePage other = open("id", "nb1");
        assertTrue(MainLooperWait.until(() -> Screen.texts(other.getWindow().getDecorView()).contains("Third Wave Coffee")));
        // Back on the first page, its first business row must still open b4 from nb3, not a
        // business from nb1.
        first.restart().resume();

        ((ViewGroup) page.findViewById(R.id.business_list)).getChildAt(0).performClick();
        assertEquals("b4", started(page, BusinessDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void aFailedLoadGivesWayToTheNoDataPage() throws Exception {
        // This id cannot be loaded, so the page finishes into the no-data page.
        NeighborhoodProfilePage page = open("id", "nb9");
        assertTrue(MainLooperWait.until(page::isFinishing));
        started(page, NoDataActivity.class);
    }
}
