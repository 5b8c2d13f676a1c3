/*
 * Drives the business detail screen under Robolectric against the rule's test server. Each test
 * signs in as the same user, builds the activity with a business id extra, waits on the main
 * looper for the asynchronous load, then checks the texts on screen. One test follows, likes and
 * rates a loaded business, then reads the business back through the REST client to confirm the
 * server stored each change. The other opens an id that cannot be loaded, checks that the screen
 * finishes into the no-data page, and checks that the no-data page's back arrow finishes it in
 * turn.
 */
package com.norsavel.firstmyle.consumer.detail_page;

import static com.norsavel.firstmyle.consumer.detail_page.Steps.answer;
import static com.norsavel.firstmyle.consumer.detail_page.Steps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.Screen;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.model.Business;
import com.norsavel.firstmyle.consumer.rest.RestClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A business's page: it loads, and the user follows, likes and rates the business. */
@RunWith(RobolectricTestRunner.class)
public class BusinessDetailActivityTest {
    /**
     * JUnit builds a new instance of the test class, and so of this rule, for each test method.
     */
    @Rule
    public final TestServer test = new TestServer();

    /**
     * Signs in first, because setup() runs the activity through create, start and resume, and the
     * load begins there as the signed-in user; the id extra picks the business.
     */
    private BusinessDetailActivity open(String id) throws Exception {
        test.signIn("+919800000001");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), BusinessDetailActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(BusinessDetailActivity.class, in).setup().get();
    }

    @Test
    public void showsTheBusinessAndFollowsLikesAndRatesIt() throws Exception {
        BusinessDetailActivity page = open("b2");
        View root = page.getWindow().getDecorView();
        // The name appears only after the load answers, so the test waits for it before reading
        // the other fields.
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).contains("Cult Fitness Koramangala")));
        // The rating line joins average and count: one rating of 4.0 shows as "4.0 (1 ratings)".
        assertTrue(Screen.texts(root).containsAll(List.of("Gym", "80 Feet Rd, 4th Block, Koramangala, Bengaluru 560034", "4.0 (1 ratings)")));
        TextView followers = page.findViewById(R.id.followers_count);
        TextView likes = page.findViewById(R.id.likes_count);
        assertEquals("1", followers.getText().toString());
        assertEquals("1", likes.getText().toString());

        // This is read with no wait, so the follower count must change on the click itself rather
        // than after the server replies.
        page.findViewById(R.id.follow_icon).performClick();
        assertEquals("2", followers.getText().toString());
        page.findViewById(R.id.like_icon).performClick();
        RatingBar stars = page.findViewById(R.id.user_rating);
        // A down and an up at the bar's far right edge, at mid-height, pick the top star value;
        // both events share one down time, as the events of one gesture do.
        long now = SystemClock.uptimeMillis();
        float x = stars.getWidth() - 1f;
        float y = stars.getHeight() / 2f;
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The earlier rating of 4.0 and the new one average to 4.5 over two ratings, (4.0 + 5) /
        // 2, so the touch must have set 5.
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).contains("4.5 (2 ratings)")));
        // Unlike the follower count, the like count is waited for, so it may change only once the
        // request completes.
        assertTrue(MainLooperWait.until(() -> "2".equals(likes.getText().toString())));

        // Reads the business back from the server, so the follow, like and rating count only if
        // they were stored and not just shown.
        Business held = answer(cb -> RestClient.getRouteService().getOrganization("b2", cb));
        assertTrue(held.findFollowers("u1"));
        assertTrue(held.findLikes("u1"));
        assertEquals(4.5f, held.getAvg_rating(), 0.001f);
    }

    @Test
    public void aBusinessThatCannotBeLoadedGivesWayToTheNoDataPage() throws Exception {
        // This id cannot be loaded, so the activity is expected to finish itself rather than show
        // an empty page.
        BusinessDetailActivity page = open("b99");
        assertTrue(MainLooperWait.until(page::isFinishing));
        // The no-data page is built from the exact intent the failing page started, so any extras
        // that intent carries reach it.
        NoDataActivity noData = Robolectric.buildActivity(NoDataActivity.class, started(page, NoDataActivity.class)).setup().get();
        assertTrue(Screen.texts(noData.getWindow().getDecorView()).contains("No data found"));
        noData.findViewById(R.id.back_arrow).performClick();
        assertTrue(noData.isFinishing());
    }
}
