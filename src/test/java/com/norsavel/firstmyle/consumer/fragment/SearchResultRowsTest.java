/*
 * Builds SearchActivity from real search results and checks how business and conversation rows
 * draw and where they lead. open signs in and asks the TestServer backend for results through the
 * app's route service. It serialises them back to JSON with Gson for the FEED extra and returns
 * the row with a given title. relation and icon then look inside a business row's relations
 * container, where each entry shows an icon glyph and a message.
 */
package com.norsavel.firstmyle.consumer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.joanzapata.android.iconify.Iconify.IconValue;
import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.Screen;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.detail_page.BusinessDetailActivity;
import com.norsavel.firstmyle.consumer.feed.PostActivity;
import com.norsavel.firstmyle.consumer.home.DeviceSpinner;
import com.norsavel.firstmyle.consumer.home.SearchActivity;
import com.norsavel.firstmyle.consumer.rest.RestClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The rows of search results (search_inflater Business and Conversation, through SearchAdapter in
 * SearchActivity, opened with the extras that SearchFragment's "More..." passes).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultRowsTest {
    @Rule
    public final TestServer test = new TestServer();

    /**
     * Makes the spinner report selections as a device would, as DeviceSpinner describes, while the
     * search screen is up.
     */
    @Rule
    public final DeviceSpinner spinner = new DeviceSpinner();

    private SearchActivity search;

    @Test
    public void aBusinessRowShowsItsRatingAndRelationsAndOpensTheBusiness() throws Exception {
        View row = open("coffee", "Business", "Third Wave Coffee");
        // Ratings are floats, so the comparison allows 0.01 either way.
        assertEquals(4.3f, ((RatingBar) row.findViewById(R.id.MyRating)).getRating(), 0.01f);
        // Each relation shows an Iconify glyph, and its character is compared as a one-character
        // string.
        assertEquals(String.valueOf(IconValue.fa_heart.character()), icon(relation(row, "Liked by 1 neighbour(s)")));
        assertEquals(String.valueOf(IconValue.fa_building_o.character()), icon(relation(row, "In your neighbourhood")));

        // Tapping the liked-by relation opens a dialog listing who liked the business, and its
        // list fills asynchronously.
        relation(row, "Liked by 1 neighbour(s)").performClick();
        AlertDialog users = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Users", shadowOf(users).getTitle().toString());
        // The wait's result is ignored here. The next line makes the assertion, so a timeout still
        // fails.
        MainLooperWait.until(() -> Screen.texts(users.getWindow().getDecorView()).contains("Rahul Das"));
        assertTrue(Screen.texts(users.getWindow().getDecorView()).contains("Rahul Das"));

        row.performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(BusinessDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("b1", next.getStringExtra("id"));
    }

    @Test
    public void aConversationRowShowsItsPublisherAndOpensThePost() throws Exception {
        View row = open("coffee", "Conversation", "Best cold brew in Indiranagar");
        // The row shows, in order, the post title, the publisher's name, the publisher's follower
        // count and the post's time as the server sent it.
        assertEquals(List.of("Best cold brew in Indiranagar", "Rahul Das", "0 followers", "2024-07-11 18:40:00"), Screen.texts(row));

        row.performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p2", next.getStringExtra("post_id"));
    }

    /** The search's results of one type, as the search's "More..." opens them; gives the row with the title. */
    private View open(String query, String type, String title) throws Exception {
        test.signIn("+919800000001");
        AtomicReference<Object> found = new AtomicReference<>();
        // The result arrives asynchronously into found, and the JSON rebuilt from it is what
        // SearchActivity reads from FEED.
        RestClient.getRouteService().search(query, TestServer.into(found));
        assertTrue(MainLooperWait.until(() -> found.get() != null));
        // TYPE picks which kind of result the screen lists, and QUERY carries the search text.
        Intent intent = new Intent().putExtra("FEED", new Gson().toJson(found.get())).putExtra("QUERY", query).putExtra("TYPE", type);
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ListView list = search.findViewById(R.id.listview);
        // Waits until the adapter has laid out at least one row before the children are searched.
        assertTrue(MainLooperWait.until(() -> list.getChildCount() > 0));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screen.texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(title + " is not a row of " + Screen.texts(list));
    }

    private static String icon(View relation) {
        return ((TextView) relation.findViewById(R.id.icon)).getText().toString();
    }

    /**
     * Finds the relation entry whose texts include the message, and fails with all of the row's
     * texts when none does.
     */
    private static View relation(View row, String message) {
        ViewGroup relations = row.findViewById(R.id.relations);
        for (int i = 0; i < relations.getChildCount(); i++) {
            if (Screen.texts(relations.getChildAt(i)).contains(message)) {
                return relations.getChildAt(i);
            }
        }
        throw new AssertionError(message + " is not a relation of " + Screen.texts(row));
    }
}
