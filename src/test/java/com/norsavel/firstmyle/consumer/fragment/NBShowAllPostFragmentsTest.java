/*
 * Opens NBShowAllPostActivity once per test with a type, a neighbourhood id and a name, and each
 * type makes it show one kind of list. The tests check the rows it draws and the screen a tap
 * starts. A @Before hook signs in a test user on the TestServer backend before every test. open
 * waits until content beyond the title is drawn and checks the title. row looks up a laid-out cell
 * in a ListView or GridView by one of its texts. assertStarted reads the next activity Robolectric
 * recorded and compares its class and one string extra.
 */
package com.norsavel.firstmyle.consumer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RatingBar;

import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.Screen;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.detail_page.BusinessDetailActivity;
import com.norsavel.firstmyle.consumer.detail_page.NBShowAllPostActivity;
import com.norsavel.firstmyle.consumer.feed.PostActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The rows of the full lists of a neighbourhood (NBPostFragment, NBEventFragment, NBBusinessFragment,
 * NBGridFragment, NBCategoryDetailFragment and NBEssentialFragment in NBShowAllPostActivity, opened with the extras that
 * the neighbourhood page passes) and where tapping them leads.
 */
@RunWith(RobolectricTestRunner.class)
public class NBShowAllPostFragmentsTest {
    @Rule
    public final TestServer test = new TestServer();

    /**
     * Set by open and read by row and assertStarted, so open must run first in every test.
     */
    private NBShowAllPostActivity screen;
    private View root;

    @Before
    public void signIn() throws Exception {
        test.signIn("+919800000001");
    }

    @Test
    public void postsOfANeighbourhoodOpenThePost() throws Exception {
        open(new Intent().putExtra("type", "post").putExtra("id", "nb1").putExtra("name", "Indiranagar"), "Posts in Indiranagar");
        List<String> texts = Screen.texts(root);
        assertTrue(texts.toString(), texts.containsAll(List.of("Any good plumber around 12th Main?",
                "Kitchen tap leaking since yesterday. Anyone you would recommend in Indiranagar?")));
        // The regex accepts the like count and the word Likes with or without a space between
        // them, so both spellings of the row pass.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("12 Jul 2 ?Likes")));

        row(R.id.listView, "Any good plumber around 12th Main?").performClick();
        assertStarted(PostActivity.class, "post_id", "p1");
    }

    @Test
    public void eventsShowVenueTimeAndDayAndOpenTheEvent() throws Exception {
        open(new Intent().putExtra("type", "event").putExtra("id", "nb1").putExtra("name", "Indiranagar"), "Events in Indiranagar");
        View row = row(R.id.listView, "Sunday Cleanup Drive");
        // The whole row, in order: day and month, the title, then each label followed by its
        // value.
        assertEquals(List.of("14", "Jul", "Sunday Cleanup Drive", "Venue: ", "12th Main Park", "Time: ", "07:00 - 09:00"),
                Screen.texts(row));

        row.performClick();
        assertStarted(PostActivity.class, "post_id", "e1");
    }

    @Test
    public void businessesOfANeighbourhoodOpenTheBusiness() throws Exception {
        open(new Intent().putExtra("type", "business").putExtra("id", "nb1").putExtra("name", "Indiranagar"), "Business in Indiranagar");
        assertTrue(Screen.texts(root).contains("Third Wave Coffee"));

        // Businesses sit in a grid, so the row is looked up by the gridView id. Tapping one starts
        // BusinessDetailActivity with its business id.
        row(R.id.gridView, "Blossom Book House").performClick();
        assertStarted(BusinessDetailActivity.class, "id", "b3");
    }

    @Test
    public void aServiceOfTheGridListsItsBusinesses() throws Exception {
        open(new Intent().putExtra("type", "grid").putExtra("id", "nb1").putExtra("name", "Indiranagar"), "Services in Indiranagar");
        assertTrue(Screen.texts(root).containsAll(List.of("Cafes", "Books")));

        // Tapping a service replaces the grid with a list of its businesses, which loads
        // asynchronously, hence the wait.
        row(R.id.gridView, "Books").performClick();
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).contains("Blossom Book House")));
        // An exact match: the heading becomes the business title and only the one matching
        // business is left, so no service cell remains on screen.
        assertEquals(List.of("Business in Indiranagar", "Blossom Book House"), Screen.texts(root));
        View row = row(R.id.listView, "Blossom Book House");
        RatingBar rating = row.findViewById(R.id.ratingBar);
        assertEquals(View.VISIBLE, rating.getVisibility());
        // The rating bar must be shown for this row and read a full 5, with no tolerance.
        assertEquals(5f, rating.getRating(), 0f);
        row.performClick();
        assertStarted(BusinessDetailActivity.class, "id", "b3");
    }

    @Test
    public void essentialsOfANeighbourhoodShowTheirNamesAndNumbers() throws Exception {
        open(new Intent().putExtra("type", "nb_essential").putExtra("id", "nb1").putExtra("name", "Indiranagar"), "Essentials in Indiranagar");
        // An essential's row holds only its name and its phone number.
        assertEquals(List.of("Fire Station", "101"), Screen.texts(row(R.id.listView, "Fire Station")));
        assertTrue(Screen.texts(root).containsAll(List.of("Indiranagar Police Station", "080-22942535")));
    }

    private void open(Intent intent, String title) throws Exception {
        screen = Robolectric.buildActivity(NBShowAllPostActivity.class, intent).setup().get();
        root = screen.getWindow().getDecorView();
        // More than one text means content has arrived besides the title, which is always the
        // screen's first text.
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).size() > 1));
        assertEquals(title, Screen.texts(root).get(0));
    }

    /**
     * Takes AbsListView so one helper serves both the ListView and the GridView screens. Only
     * laid-out children are searched.
     */
    private View row(int listId, String text) {
        AbsListView list = screen.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screen.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " is not a row of " + Screen.texts(list));
    }

    private void assertStarted(Class<?> activity, String extra, String value) {
        // Robolectric records started activities instead of launching them. This takes the next
        // one, so each call checks a different start.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(activity.getName(), next.getComponent().getClassName());
        assertEquals(value, next.getStringExtra(extra));
    }
}
