/*
 * Tests the comment screen under Robolectric against the TestServer backend, signed in as a seeded
 * user before each test. Screens are opened with the extras the post page passes, then shown waits
 * until every adapter item has a drawn row, so Screen.texts sees them all. Each test checks up to
 * three places: the texts shown, the comments the server holds (read with held) and the last
 * broadcast the screen sends about a change (read with lastBroadcast).
 */
package com.norsavel.firstmyle.consumer.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.Screen;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.detail_page.ConsumerDetailActivity;
import com.norsavel.firstmyle.consumer.feed.PostActivity;
import com.norsavel.firstmyle.consumer.feed.PostActivityTest;
import com.norsavel.firstmyle_lib.feed.model.Reply;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The comments screen of a post: its comments, adding and deleting one's own, commenters' profiles and who liked the post. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
    @Rule
    public final TestServer test = new TestServer();

    @Before
    public void signIn() throws Exception {
        // Stores the token the REST client sends; this number picks the seeded user whose own
        // comments the delete tests remove.
        test.signIn("+919800000001");
        // Marks the network as available in the shared preferences before any screen is opened.
        LibSharedPref.setBooleanValue("isNetworkAvailable", true);
    }

    /** Opens the comments as the post page does, with the extras it passes. */
    private static CommentActivity open(String feedId, int likes, boolean liked) throws InterruptedException {
        // The same three extras the post page puts on its intent: post id, like count and whether
        // the user liked it.
        Intent intent = new Intent().putExtra("feed_id", feedId).putExtra("likes_count", likes).putExtra("likes_flag", liked);
        return shown(Robolectric.buildActivity(CommentActivity.class, intent).setup().get());
    }

    public static CommentActivity shown(CommentActivity screen) throws InterruptedException {
        ListView list = screen.findViewById(R.id.commentList);
        // Done once the list has an adapter and one child per item. The result of until is not
        // checked, so a wait that runs out shows up only in the assertions that follow.
        MainLooperWait.until(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        return screen;
    }

    private static List<String> texts(CommentActivity screen) {
        return Screen.texts(screen.getWindow().getDecorView());
    }

    /** The comment box (the rows' comment texts share its id). */
    public static EditText box(CommentActivity screen) {
        // Takes the first child of the send button's parent, so the box must stay first in that
        // row; looking it up by id would find a row's comment text instead.
        return (EditText) ((ViewGroup) screen.findViewById(R.id.send).getParent()).getChildAt(0);
    }

    /**
     * Asks the server for the post's comments and returns their texts in the server's order.
     */
    private static List<String> held(String feedId) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        LibRestClient.getRouteService().getComments(feedId, TestServer.into(answer));
        MainLooperWait.until(() -> answer.get() != null);
        List<String> out = new ArrayList<>();
        for (Object r : (List<?>) answer.get()) {
            out.add(((Reply) r).getComment());
        }
        return out;
    }

    private static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The most recent broadcast the app has sent in this test.
        return sent.get(sent.size() - 1);
    }

    @Test
    public void addsACommentWithAMentionFromThePostPage() throws Exception {
        PostActivity page = PostActivityTest.open("p1");
        page.findViewById(R.id.comment).performClick();
        // The click only records the intent; building CommentActivity from that same intent gives
        // it the post page's real extras.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        CommentActivity screen = shown(Robolectric.buildActivity(CommentActivity.class, next).setup().get());
        assertTrue(texts(screen).contains("Seconding Suresh."));
        // Matched exactly, including the spacing.
        assertTrue(texts(screen).contains("2 people like  this"));
        // No Delete yet, because the signed-in user has no comment on p1 before this one.
        assertFalse(texts(screen).contains("Delete"));

        String text = "Thanks! Also ask @Third Wave Coffee for their plumber";
        EditText box = box(screen);
        box.setText(text);
        View send = screen.findViewById(R.id.send);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        assertTrue(MainLooperWait.until(() -> "Commented Successfully".equals(ShadowToast.getTextOfLatestToast())));
        // A successful send clears the box.
        assertEquals("", box.getText().toString());
        assertTrue(MainLooperWait.until(() -> texts(screen).contains(text)));
        assertTrue(texts(screen).contains("Delete"));
        // The new comment comes last on the server, after the two seeded ones.
        assertEquals(List.of("Try Suresh, 98450 12345. He fixed ours quickly.", "Seconding Suresh.", text), held("p1"));
        Intent told = lastBroadcast();
        assertEquals("AddComment", told.getStringExtra("type"));
        // The reply extra is JSON; Gson parses it back into a Reply whose text must match the one
        // sent.
        assertEquals(text, new Gson().fromJson(told.getStringExtra("reply"), Reply.class).getComment());
    }

    @Test
    public void anEmptyOrRefusedCommentIsNotAdded() throws Exception {
        CommentActivity screen = open("p1", 2, false);
        EditText box = box(screen);
        box.setText("x");
        // Setting and then clearing leaves an empty box after a text change, as a user would.
        box.setText("");
        screen.findViewById(R.id.send).performClick();
        assertEquals("Comment can't be empty", ShadowToast.getTextOfLatestToast());

        // Whitespace gets past the screen's empty check but is refused by the server, whose error
        // toast starts with 400.
        box.setText("   ");
        screen.findViewById(R.id.send).performClick();
        assertTrue(MainLooperWait.until(() -> ShadowToast.getTextOfLatestToast().startsWith("400")));
        // Neither attempt changed anything: the server and the list both still hold the two seeded
        // comments.
        assertEquals(2, held("p1").size());
        assertEquals(2, ((ListView) screen.findViewById(R.id.commentList)).getAdapter().getCount());
    }

    @Test
    public void deletesOnesOwnComment() throws Exception {
        CommentActivity screen = open("p2", 1, true);
        assertTrue(texts(screen).contains("Agreed, the croissants too."));
        assertTrue(texts(screen).contains("You  like  this"));

        screen.findViewById(R.id.comment_delete).performClick();
        assertTrue(MainLooperWait.until(() -> "Comment Deleted".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(texts(screen).contains("Agreed, the croissants too."));
        assertEquals(List.of(), held("p2"));
        Intent told = lastBroadcast();
        assertEquals("DeleteComment", told.getStringExtra("type"));
        assertEquals("Agreed, the croissants too.", told.getStringExtra("comment"));
    }

    @Test
    public void deletingTwoOwnCommentsAtOnceRemovesAndTellsOfBoth() throws Exception {
        // Adds a second own comment on p2 through the API, so the screen opens with two deletable
        // rows.
        Reply second = new Reply();
        second.setComment("And the filter coffee.");
        second.setId("p2");
        AtomicReference<Object> added = new AtomicReference<>();
        LibRestClient.getRouteService().createReply(second, TestServer.into(added));
        MainLooperWait.until(() -> added.get() != null);
        CommentActivity screen = open("p2", 1, true);
        ListView list = screen.findViewById(R.id.commentList);
        // Both deletes are clicked before either answer is handled, so the two requests are
        // pending at the same time.
        list.getChildAt(0).findViewById(R.id.comment_delete).performClick();
        list.getChildAt(1).findViewById(R.id.comment_delete).performClick();

        assertTrue(MainLooperWait.until(() -> list.getAdapter().getCount() == 0));
        List<String> told = new ArrayList<>();
        // Collects the comment extra of every broadcast; containsAll below ignores the order in
        // which they were sent.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            told.add(i.getStringExtra("comment"));
        }
        assertTrue(told.containsAll(List.of("Agreed, the croissants too.", "And the filter coffee.")));
        assertEquals(List.of(), held("p2"));
    }

    @Test
    public void showsWhoLikedThePostUntilBack() throws Exception {
        CommentActivity screen = open("p3", 2, true);
        // Liked is true and the count is 2, so the text reads as the user plus one other.
        assertTrue(texts(screen).contains("You and 1 others like  this"));

        screen.findViewById(R.id.like_layout).performClick();
        assertTrue(MainLooperWait.until(() -> texts(screen).contains("Vikram Shetty")));
        assertTrue(texts(screen).containsAll(List.of("2 people like this", "Asha Rao")));
        // The main layout is hidden while the list of people who liked the post is shown.
        assertEquals(View.GONE, screen.findViewById(R.id.mainLayout).getVisibility());

        // Back first closes the likers list instead of finishing the activity.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mainLayout).getVisibility());
        assertFalse(texts(screen).contains("Vikram Shetty"));
    }

    @Test
    public void aCommentersAvatarOpensTheirProfile() throws Exception {
        CommentActivity screen = open("p1", 2, false);
        // findViewById returns the first row's avatar, whose commenter is u2.
        screen.findViewById(R.id.profileimage).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConsumerDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u2", next.getStringExtra("id"));
    }

    @Test
    public void commentsThatCannotBeLoadedAreToldOf() throws Exception {
        // No post p999 is seeded, so loading fails and the screen reports it with a toast.
        Intent intent = new Intent().putExtra("feed_id", "p999").putExtra("likes_count", 0).putExtra("likes_flag", false);
        Robolectric.buildActivity(CommentActivity.class, intent).setup();
        assertTrue(MainLooperWait.until(() -> "Internet Error:Comments Can't be posted".equals(ShadowToast.getTextOfLatestToast())));
    }
}
