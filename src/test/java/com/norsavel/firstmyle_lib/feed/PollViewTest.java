/*
 * Checks the survey poll p13 on a feed card. A first tap on an option puts Submit in its row, and
 * a second tap on the same row sends the answer. Once the server takes the answer, every row shows
 * its share as a percentage. u3, who has not answered, finds the poll in Me, while u1, who has,
 * sees the counts in Around at once. Failures come from stopping the test server, and one test
 * restarts it on a new port to answer again.
 */
package com.norsavel.firstmyle_lib.feed;

import static com.norsavel.firstmyle_lib.feed.Feeds.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.Screen;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.rest.LibRestClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Answering the seeded survey poll on a feed card; who has answered sees the counts at once. */
@RunWith(RobolectricTestRunner.class)
public class PollViewTest {
    @Rule
    public final TestServer test = new TestServer();

    /** The poll's option list on the card of the poll in the feed of this type. */
    private ListView pollOf(String phone, String feed) throws Exception {
        // Signs in before the home screen is built, so the poll is shown as that user.
        test.signIn(phone);
        View card = card(Feeds.list(Feeds.home(), feed), "p13");
        ListView options = card.findViewById(R.id.polloptions);
        // Waits for all three option rows to be laid out, because tap() addresses rows by child
        // index.
        assertTrue(MainLooperWait.until(() -> options.getChildCount() == 3));
        return options;
    }

    /**
     * Clicks the row's view, passing the row index as both position and id.
     */
    private static void tap(ListView options, int row) {
        options.performItemClick(options.getChildAt(row), row, row);
    }

    /**
     * Builds the expected texts of the option rows, top to bottom.
     */
    private static List<String> rows(String... texts) {
        return Arrays.asList(texts);
    }

    @Test
    public void answeringShowsTheCountsAndIsStored() throws Exception {
        ListView options = pollOf("+919800000003", "Me");
        tap(options, 0);
        // A first tap replaces row 0's text with Submit. Tapping row 1 moves Submit there and
        // restores row 0's option text.
        assertEquals(rows("Submit", "Madhavan Park", "Lalbagh West Gate"), Screen.texts(options));
        tap(options, 1);
        assertEquals(rows("Jayanagar 4th Block park", "Submit", "Lalbagh West Gate"), Screen.texts(options));

        tap(options, 1);
        // u1 had already chosen the first option, shown as 100%. With u3's answer on the second,
        // the split is one each: 50%, 50% and 0%.
        List<String> result = rows("Jayanagar 4th Block park", "50%", "Madhavan Park", "50%", "Lalbagh West Gate", "0%");
        assertTrue(MainLooperWait.until(() -> result.equals(Screen.texts(options))));
        assertEquals("Thankyou for your Submission", ShadowToast.getTextOfLatestToast());
        AtomicReference<Object> got = new AtomicReference<>();
        LibRestClient.getRouteService().getPost("p13", TestServer.into(got));
        assertTrue(MainLooperWait.until(() -> got.get() != null));
        FeedPost poll = (FeedPost) got.get();
        assertTrue(poll.getPoll().getAnswered_by().contains("u3"));
        // The second option's option_choosed count is 1, from u3's answer alone.
        assertEquals(1, poll.getPoll().getOptions().get(1).getOption_choosed());
    }

    @Test
    public void whoHasAnsweredSeesTheCountsAtOnce() throws Exception {
        ListView options = pollOf("+919800000001", "Around");
        assertEquals(rows("Jayanagar 4th Block park", "100%", "Madhavan Park", "0%", "Lalbagh West Gate", "0%"),
                Screen.texts(options));
    }

    @Test
    public void aFailedAnswerLeavesTheOptionsToAnswerAgain() throws Exception {
        ListView options = pollOf("+919800000003", "Me");
        // The first tap selects the third option. The server is stopped before the second tap,
        // which sends the answer.
        tap(options, 2);
        test.server.stop();
        tap(options, 2);

        assertTrue(MainLooperWait.until(() -> "Error : Internet isn't working".equals(ShadowToast.getTextOfLatestToast())));
        // The banner is found through the list's parent and stays hidden. The third row still
        // shows Submit, so the same option can be sent again.
        View banner = ((View) options.getParent()).findViewById(R.id.correctnesslayout);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(rows("Jayanagar 4th Block park", "Madhavan Park", "Submit"), Screen.texts(options));
    }

    @Test
    public void anotherOptionAnsweredAfterAFailedAnswerIsTheOnlyOneCounted() throws Exception {
        ListView options = pollOf("+919800000003", "Me");
        tap(options, 2);
        test.server.stop();
        tap(options, 2);
        assertTrue(MainLooperWait.until(() -> "Error : Internet isn't working".equals(ShadowToast.getTextOfLatestToast())));
        // The server is started again with port 0. The port it returns goes into the
        // firstmyle.server property, so later requests reach the new server.
        System.setProperty("firstmyle.server", "http://127.0.0.1:" + test.server.start(0));

        // Answering the second option now gives 50% there and 0% for the third. So the failed
        // answer on the third option was not counted.
        tap(options, 1);
        tap(options, 1);
        List<String> result = rows("Jayanagar 4th Block park", "50%", "Madhavan Park", "50%", "Lalbagh West Gate", "0%");
        assertTrue(MainLooperWait.until(() -> result.equals(Screen.texts(options))));
    }

    @Test
    public void aTapWhileTheAnswerIsSentCountsItOnce() throws Exception {
        ListView options = pollOf("+919800000003", "Me");
        // Three taps on one row: the first selects it, the second sends the answer, and the third
        // comes while the answer is being sent.
        tap(options, 1);
        tap(options, 1);
        tap(options, 1);

        List<String> result = rows("Jayanagar 4th Block park", "50%", "Madhavan Park", "50%", "Lalbagh West Gate", "0%");
        assertTrue(MainLooperWait.until(() -> result.equals(Screen.texts(options))));
        AtomicReference<Object> got = new AtomicReference<>();
        LibRestClient.getRouteService().getPost("p13", TestServer.into(got));
        assertTrue(MainLooperWait.until(() -> got.get() != null));
        // Checked a second time after a further server round trip. The rows must keep the
        // single-answer result, not just reach it once.
        assertEquals(result, Screen.texts(options));
    }
}
