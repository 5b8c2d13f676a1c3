/*
 * Tests the detail views that the post page hosts, using posts held by the test server. Following
 * an author or a mentioned business, business links opening the business page, a promotion's call
 * to action, and poll voting are each triggered from the screen. After each action, the server's
 * copy of the post is fetched again through PostActivityTest to check what was stored.
 * nextBusinessId takes the next intent the page started and checks that it targets the business
 * detail screen.
 */
package com.norsavel.firstmyle_lib.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.Screen;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.detail_page.BusinessDetailActivity;
import com.norsavel.firstmyle.consumer.feed.PostActivity;
import com.norsavel.firstmyle.consumer.feed.PostActivityTest;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.create_post.model.FeedCreateModel;
import com.norsavel.firstmyle_lib.create_post.model.FmMention;
import com.norsavel.firstmyle_lib.feed.model.Feed;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The library's detail views as the post page hosts them: following, mentioned businesses, call to action, polls. */
@RunWith(RobolectricTestRunner.class)
public class DetailViewTest {
    @Rule
    public final TestServer test = new TestServer();

    /**
     * Signs in first, because the page is opened from the server's copy of the post, fetched as
     * that user.
     */
    private PostActivity open(String phone, String postId) throws Exception {
        signIn(phone);
        return PostActivityTest.open(postId);
    }

    private void signIn(String phone) throws Exception {
        test.signIn(phone);
        // Sets the stored network flag to true, in case the views check it before making requests.
        LibSharedPref.setBooleanValue("isNetworkAvailable", true);
    }

    private static List<String> texts(PostActivity page) {
        return Screen.texts(page.getWindow().getDecorView());
    }

    private static String nextBusinessId(PostActivity page) {
        // Consumes the next started intent, so consecutive calls each check a different tap.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(BusinessDetailActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("id");
    }

    @Test
    public void followsTheAuthorOfOthersPostsOnly() throws Exception {
        // The first user's own post p1 has no author section, so it offers no follow.
        assertFalse(texts(open("+919800000001", "p1")).contains("About the author"));

        // Posts p4 and p10, opened as the same user, both start unfollowed and must switch to
        // "Following" once the server confirms.
        for (String post : new String[]{"p4", "p10"}) {
            PostActivity page = PostActivityTest.open(post);
            TextView follow = page.findViewById(R.id.authorLayout).findViewById(R.id.follow);
            assertEquals("Follow", follow.getText().toString());
            follow.performClick();
            assertTrue(MainLooperWait.until(() -> "Following".contentEquals(follow.getText())));
            // The server's copy must now record that the author is followed.
            assertTrue(((FeedPost) PostActivityTest.fetch(post)).getIs_following_author());
        }
    }

    @Test
    public void followsAndOpensTheMentionedBusiness() throws Exception {
        PostActivity page = open("+919800000001", "p2");
        View mention = page.findViewById(R.id.mention_container);
        TextView follow = mention.findViewById(R.id.follow);
        follow.performClick();
        // The success toast comes after the server answers, so it is waited for; the button text
        // is then checked at once.
        assertTrue(MainLooperWait.until(() -> "Successfully Followed".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("Following", follow.getText().toString());
        // The follow is checked through the server's copy of p7, whose author-following flag must
        // now be true.
        assertTrue(((FeedPost) PostActivityTest.fetch("p7")).getIs_following_author());

        // The mention's text and the post title each open business b1.
        mention.findViewById(R.id.text).performClick();
        assertEquals("b1", nextBusinessId(page));
        page.findViewById(R.id.title).performClick();
        assertEquals("b1", nextBusinessId(page));
    }

    @Test
    public void aMentionInTheTextOpensTheBusiness() throws Exception {
        signIn("+919800000001");
        FmMention mention = new FmMention();
        mention.setId("b1");
        mention.setName("Third Wave Coffee");
        FeedCreateModel ask = new FeedCreateModel();
        ask.setType("Ask");
        ask.setTitle("Early coffee?");
        ask.setContent("Does Third Wave Coffee open before 8?");
        ask.setBizMention(mention);
        AtomicReference<Object> made = new AtomicReference<>();
        // The post is created through the REST route rather than the composer, so only its display
        // is under test.
        LibRestClient.getRouteService().createFeed(ask, TestServer.into(made));
        MainLooperWait.until(() -> made.get() != null);
        AtomicReference<Object> mine = new AtomicReference<>();
        LibRestClient.getRouteService().getFeeds("Me", 1, TestServer.into(mine));
        MainLooperWait.until(() -> mine.get() != null);

        // Opens the newest post in the "Me" feed, which is the one just created.
        PostActivity page = PostActivityTest.open(((Feed) mine.get()).getFeeds().get(0).getPost_id());
        TextView description = page.findViewById(R.id.description);
        Spanned text = (Spanned) description.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly one clickable span, covering exactly the business name in the content.
        assertEquals(1, links.length);
        assertEquals("Third Wave Coffee", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(description);
        assertEquals("b1", nextBusinessId(page));
    }

    @Test
    public void takesThePromotionsCallToActionOnce() throws Exception {
        PostActivity page = open("+919800000001", "p7");
        assertTrue(texts(page).containsAll(List.of("Claim", "Claim offer")));
        page.findViewById(R.id.action_button).performClick();
        // The button stays visible after the action is taken, so the second tap below reaches it.
        assertTrue(MainLooperWait.until(() -> page.findViewById(R.id.action_button).getVisibility() == View.VISIBLE));
        FeedPost held = (FeedPost) PostActivityTest.fetch("p7");
        assertTrue(held.getAction_taken_flag());
        // The count is 2 after this user's single tap.
        assertEquals(2, held.getAction_taken_count());

        page.findViewById(R.id.action_button).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.action_button).getVisibility());
        // A second tap leaves the stored count at 2.
        assertEquals(2, ((FeedPost) PostActivityTest.fetch("p7")).getAction_taken_count());
    }

    @Test
    public void votesInASurveyWithTwoTaps() throws Exception {
        PostActivity page = open("+919800000002", "p13");
        ListView options = page.findViewById(R.id.polloptions);
        // The three poll rows are created asynchronously.
        assertTrue(MainLooperWait.until(() -> options.getChildCount() == 3));
        // The first tap only selects the option and brings up Submit; the second tap on the same
        // row sends the vote.
        options.performItemClick(options.getChildAt(1), 1, 1);
        assertTrue(texts(page).contains("Submit"));
        options.performItemClick(options.getChildAt(1), 1, 1);
        assertTrue(MainLooperWait.until(() -> "Thankyou for your Submission".equals(ShadowToast.getTextOfLatestToast())));
        FeedPost held = (FeedPost) PostActivityTest.fetch("p13");
        assertTrue(held.getPoll().getAnswered_by().contains("u2"));
        // Option 1 holds one choice after the vote, which is this user's.
        assertEquals(1, held.getPoll().getOptions().get(1).getOption_choosed());
    }

    @Test
    public void aSecondTapOnSubmitCountsTheVoteOnce() throws Exception {
        PostActivity page = open("+919800000002", "p13");
        ListView options = page.findViewById(R.id.polloptions);
        assertTrue(MainLooperWait.until(() -> options.getChildCount() == 3));
        // The third tap comes after the vote was sent and must not add a second vote.
        for (int tap = 0; tap < 3; tap++) {
            options.performItemClick(options.getChildAt(1), 1, 1);
        }
        assertTrue(MainLooperWait.until(() -> "Thankyou for your Submission".equals(ShadowToast.getTextOfLatestToast())));
        PostActivityTest.fetch("p13");
        // After the single vote on option 1 (one choice, as the test above shows), the 50%/50%
        // split between the first two options shows that it counted once; a double count would
        // move it off an even split.
        assertEquals(List.of("Jayanagar 4th Block park", "50%", "Madhavan Park", "50%", "Lalbagh West Gate", "0%"), Screen.texts(options));
    }

    @Test
    public void followsAnAuthorWhenThePostDoesNotSayWhetherTheyAreFollowed() throws Exception {
        signIn("+919800000001");
        FeedPost post = (FeedPost) PostActivityTest.fetch("p4");
        // A null follow flag is sent to the page, so the follow button must work without knowing
        // the prior state.
        post.setIs_following_author(null);
        PostActivity page = Robolectric.buildActivity(PostActivity.class, new Intent().putExtra("sPost", new Gson().toJson(post))).setup().get();
        TextView follow = page.findViewById(R.id.authorLayout).findViewById(R.id.follow);
        follow.performClick();
        assertTrue(MainLooperWait.until(() -> "Following".contentEquals(follow.getText())));
        assertTrue(((FeedPost) PostActivityTest.fetch("p4")).getIs_following_author());
    }

    @Test
    public void aSharedPostIsShownAgainWhenThePageIsRecreated() throws Exception {
        signIn("+919800000001");
        Intent intent = new Intent().putExtra("sPost", new Gson().toJson(PostActivityTest.fetch("p11")));
        ActivityController<PostActivity> page = Robolectric.buildActivity(PostActivity.class, intent).setup();
        // Recreating the activity rebuilds it from the same "sPost" intent extra, so the post text
        // must be shown again.
        page.recreate();
        assertTrue(MainLooperWait.until(() -> texts(page.get()).contains(
                "I have 20 extra tomato seedlings, come pick them up at 4th Block before Sunday.")));
    }
}
