/*
 * Drives the likes list of a post inside CommentActivity against the TestServer rule's backend,
 * signed in as one test user. Each test first runs openLikes, which starts the comments screen for
 * post p1 and taps the likes bar until the likers are shown. row then finds a liker's view among
 * the list's laid-out children. After a follow tap, followed asks the backend itself, through the
 * library's route service, whether the follow took, so the UI and the stored state are checked
 * separately.
 */
package com.norsavel.firstmyle.consumer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.Screen;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.comments.CommentActivity;
import com.norsavel.firstmyle.consumer.detail_page.ConsumerDetailActivity;
import com.norsavel.firstmyle_lib.model.Publisher;
import com.norsavel.firstmyle_lib.rest.LibRestClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Who liked a post (LikesFragment in the comments screen): following and unfollowing them, and their pages. */
@RunWith(RobolectricTestRunner.class)
public class LikesFragmentTest {
    @Rule
    public final TestServer test = new TestServer();

    /**
     * Set by openLikes and kept so a test can drive the lifecycle, as the leave-before-answer test
     * does.
     */
    private ActivityController<CommentActivity> controller;
    private CommentActivity comments;

    @Test
    public void followsAndUnfollowsThePeopleWhoLiked() throws Exception {
        openLikes();
        // This liker starts unfollowed, so the row reads name, neighbourhood and Follow, in that
        // order.
        View rahul = row("Rahul Das");
        assertEquals(List.of("Rahul Das", "Indiranagar", "Follow"), Screen.texts(rahul));
        rahul.findViewById(R.id.follow).performClick();
        assertTrue(MainLooperWait.until(() -> "Successfully Followed".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(Screen.texts(rahul).contains("Following"));
        assertTrue(followed("u4"));

        View vikram = row("Vikram Shetty");
        assertTrue(Screen.texts(vikram).contains("Following"));
        vikram.findViewById(R.id.follow).performClick();
        assertTrue(MainLooperWait.until(() -> "Successfully Unfollowed".equals(ShadowToast.getTextOfLatestToast())));
        // List.contains compares whole strings, so this passes only if a label is exactly Follow,
        // not Following.
        assertTrue(Screen.texts(vikram).contains("Follow"));
        assertFalse(followed("u2"));
    }

    @Test
    public void leavingBeforeAFollowIsAnsweredKeepsTheAppRunning() throws Exception {
        openLikes();
        TextView follow = row("Rahul Das").findViewById(R.id.follow);
        follow.performClick();
        // Pauses, stops and destroys the screen while the follow request is still out. The held
        // button view must still get the answer and turn to Following without a crash, and the
        // backend must record the follow.
        controller.pause().stop().destroy();
        assertTrue(MainLooperWait.until(() -> "Following".equals(follow.getText().toString())));
        assertTrue(followed("u4"));
    }

    @Test
    public void aPictureOpensThatPersonsPage() throws Exception {
        openLikes();
        row("Vikram Shetty").findViewById(R.id.image).performClick();
        // Tapping the picture starts ConsumerDetailActivity with the liker's user id, u2 here, as
        // the id extra.
        Intent next = shadowOf(comments).getNextStartedActivity();
        assertEquals(ConsumerDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u2", next.getStringExtra("id"));
    }

    private void openLikes() throws Exception {
        test.signIn("+919800000001");
        // Extras as a feed passes them: post p1, a like count of 2, and not liked by this user.
        Intent intent = new Intent().putExtra("feed_id", "p1").putExtra("likes_count", 2).putExtra("likes_flag", false);
        controller = Robolectric.buildActivity(CommentActivity.class, intent).setup();
        comments = controller.get();
        comments.findViewById(R.id.like_layout).performClick();
        View root = comments.getWindow().getDecorView();
        // Waits for the like summary text so that the rows are loaded before row runs.
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).contains("2 people like this")));
    }

    /**
     * Looks only at the list's laid-out children, so a liker scrolled out of view fails with the
     * list's texts in the message.
     */
    private View row(String name) {
        ListView list = comments.findViewById(R.id.listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screen.texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not a row of " + Screen.texts(list));
    }

    @SuppressWarnings("unchecked")
    private boolean followed(String user) throws Exception {
        AtomicReference<Object> likes = new AtomicReference<>();
        // TestServer.into stores the response in likes. The call is asynchronous, so the next line
        // polls until the reference is set.
        LibRestClient.getRouteService().getLikes("p1", TestServer.into(likes));
        assertTrue(MainLooperWait.until(() -> likes.get() != null));
        // The unchecked cast holds only if the route returns the likers as an ArrayList of
        // Publisher. A user who is not found ends in an AssertionError rather than false.
        for (Publisher p : (ArrayList<Publisher>) likes.get()) {
            if (p.getId().equals(user)) {
                return p.is_followed();
            }
        }
        throw new AssertionError(user + " did not like p1");
    }
}
