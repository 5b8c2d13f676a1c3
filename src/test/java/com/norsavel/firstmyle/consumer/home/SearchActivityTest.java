/*
 * A Robolectric test of SearchActivity, fed the result of a real search against the test server.
 * The test runs the search through RestClient and waits for the callback to fill an
 * AtomicReference. It then passes that result as JSON in FEED, along with the query and the tapped
 * TYPE. It checks that only results of that type are listed and that the search field holds the
 * query and a hint for the type. It also checks that the spinner's first entry switches to
 * businesses and that the image view closes the screen.
 */
package com.norsavel.firstmyle.consumer.home;

import static com.norsavel.firstmyle.consumer.home.Steps.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.Screen;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.rest.RestClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** All results of one type: the "More..." screen of a search, switching between businesses and conversations. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public final TestServer test = new TestServer();
    @Rule
    public final DeviceSpinner spinner = new DeviceSpinner();

    @Test
    public void showsTheResultsOfTheTappedTypeAndSwitches() throws Exception {
        test.signIn("+919800000001");
        AtomicReference<Object> found = new AtomicReference<>();
        // TestServer.into turns the callback into one that stores the parsed response in found,
        // which the await below waits on.
        RestClient.getRouteService().search("coffee", TestServer.into(found));
        await(() -> found.get() != null);
        // FEED carries the whole search response, and TYPE chooses which kind of result the screen
        // lists.
        Intent in = intent(SearchActivity.class).putExtra("FEED", new Gson().toJson(found.get()))
                .putExtra("QUERY", "coffee").putExtra("TYPE", "Conversation");
        SearchActivity search = open(SearchActivity.class, in);
        View root = search.getWindow().getDecorView();
        await(() -> Screen.texts(root).contains("Best cold brew in Indiranagar"));
        // A heading that appears with businesses, so it must be absent while conversations are
        // listed.
        assertFalse(Screen.texts(root).contains("In your neighbourhood"));
        EditText field = search.findViewById(R.id.search);
        assertEquals("coffee", field.getText().toString());
        assertEquals("Search Conversation", field.getHint().toString());

        ((Spinner) search.findViewById(R.id.spinner)).setSelection(0);
        // Entry 0 of the spinner is the business type, as the hint check below confirms.
        await(() -> Screen.texts(root).contains("In your neighbourhood"));
        assertFalse(Screen.texts(root).contains("Best cold brew in Indiranagar"));
        assertEquals("Search Business", field.getHint().toString());
        search.findViewById(R.id.image).performClick();
        // The image view works as a back button that finishes the screen.
        assertTrue(search.isFinishing());
    }
}
