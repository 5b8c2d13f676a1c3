/*
 * Opens the show-all list screen with a type, an id and a display name as extras, and checks its
 * title and rows once they load. The types used here are "post" for a neighbourhood's posts,
 * "uEvent" with fromUserPage for a user's events, and "grid_detail" with a string position for the
 * businesses behind one category tile. An id that cannot be loaded makes the screen give way to
 * the no-data page.
 */
package com.norsavel.firstmyle.consumer.detail_page;

import static com.norsavel.firstmyle.consumer.detail_page.Steps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.Screen;
import com.norsavel.firstmyle.consumer.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The full lists behind the "more" links and tiles of the neighbourhood and user pages. */
@RunWith(RobolectricTestRunner.class)
public class NBShowAllPostActivityTest {
    /**
     * JUnit builds a new instance of the test class, and so of this rule, for each test.
     */
    @Rule
    public final TestServer test = new TestServer();

    /**
     * The name extra is only shown in the title, as in "Posts in Jayanagar"; the type and id
     * choose what gets loaded.
     */
    private static Intent list(String type, String id, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), NBShowAllPostActivity.class)
                .putExtra("type", type).putExtra("id", id).putExtra("name", name);
    }

    /**
     * Signs in before setup() runs the lifecycle, since the list loads there.
     */
    private NBShowAllPostActivity open(Intent in) throws Exception {
        test.signIn("+919800000001");
        return Robolectric.buildActivity(NBShowAllPostActivity.class, in).setup().get();
    }

    @Test
    public void listsTheNeighbourhoodsPosts() throws Exception {
        View root = open(list("post", "nb3", "Jayanagar")).getWindow().getDecorView();
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).containsAll(List.of("Posts in Jayanagar",
                "Free tomato seedlings", "Which park should get the next tree-planting day?"))));
    }

    @Test
    public void listsAUsersEventsFromTheUserPage() throws Exception {
        // Only events show: the text of the user's post must be absent.
        View root = open(list("uEvent", "u4", "Rahul Das").putExtra("fromUserPage", true)).getWindow().getDecorView();
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).containsAll(List.of("Events by Rahul Das", "Open Mic Night"))));
        assertFalse(Screen.texts(root).contains("Best cold brew in Indiranagar"));
    }

    @Test
    public void aCategoryTileListsThatCategorysBusinesses() throws Exception {
        // Position "1", passed as a string, is the extra the neighbourhood page's second popular
        // tile sends; only that category's business is listed, and the other business must be
        // absent.
        View root = open(list("grid_detail", "nb3", "Jayanagar").putExtra("position", "1")).getWindow().getDecorView();
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).containsAll(List.of("Business in Jayanagar", "Green Thumb Nursery"))));
        assertFalse(Screen.texts(root).contains("Namma Pet Clinic"));
    }

    @Test
    public void aFailedLoadGivesWayToTheNoDataPage() throws Exception {
        NBShowAllPostActivity page = open(list("post", "nb9", "Nowhere"));
        // A failed load finishes the screen and starts the no-data page.
        assertTrue(MainLooperWait.until(page::isFinishing));
        started(page, NoDataActivity.class);
    }
}
