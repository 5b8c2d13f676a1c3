/*
 * Drives the consumer app's post composer under Robolectric against the test server, the way a
 * user would. Each test signs in and opens the composer from Home, picks a post kind from the
 * grid, and fills the form that replaces the grid. The tests then check both the screen and the
 * posts read back from the server. The helpers do the low-level work: typing into RichEditorView
 * fields, waiting out asynchronous suggestion lists, and walking a form's title through the
 * separate Mentions activity and back. myPosts and myLatestPost read the signed-in user's "Me"
 * feed, so a test can compare post counts before and after a save, or inspect the newest post.
 */
package com.norsavel.firstmyle_lib.create_post;

import static com.norsavel.firstmyle.consumer.detail_page.Steps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.ui.RichEditorView;
import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.Screen;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.feed.CreatePostPage;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;
import com.norsavel.firstmyle_lib.Activity.Mentions;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.model.Feed;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.model.Interest;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

/** The consumer's composer (CreatePostPage) and the library forms it hosts, posting to the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class CreatePostPageTest {
    /**
     * Test server rule shared by every test; signIn, the REST calls in myPosts and the fetched
     * picture URL all go through it.
     */
    @Rule
    public final TestServer test = new TestServer();
    /**
     * Kept as a controller, not only the activity, so a test can destroy the composer while a
     * request is still in flight.
     */
    private ActivityController<CreatePostPage> composer;
    private CreatePostPage page;

    /** Signs in, opens Home and taps its create button, as a user would. */
    @Before
    public void openComposer() throws Exception {
        test.signIn("+919800000001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home's create button appears asynchronously, so the click waits until it is in the view
        // tree.
        assertTrue(MainLooperWait.until(() -> home.findViewById(R.id.feed_create) != null));
        home.findViewById(R.id.feed_create).performClick();
        // The composer is built from Home's started intent, as the click produced it, rather than
        // from a fresh intent.
        composer = Robolectric.buildActivity(CreatePostPage.class, started(home, CreatePostPage.class)).setup();
        page = composer.get();
        // Clears Home's queue of started intents, so the composer launch recorded during setup is
        // not left there.
        shadowOf(home).clearNextStartedActivities();
    }

    @Test
    public void opensOnTheKindsOverTheSayFormAndTheirCloseLeaves() throws Exception {
        View kinds = page.findViewById(R.id.post_type_grid);
        // The grid fills asynchronously; four entries, one per post kind, must be present before
        // the labels are compared.
        assertTrue(MainLooperWait.until(() -> Screen.texts(kinds).size() == 4));
        // The second label holds a line break, so pick must be given the same "\n" string to match
        // it.
        assertEquals(Arrays.asList("Say Something", "Say Something\n About", "Ask", "Event"), Screen.texts(kinds));
        assertNotNull(page.findViewById(R.id.select_location));
        page.findViewById(R.id.post_type_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void postsASayThatReachesTheFeed() throws Exception {
        pick("Say Something");
        type(page.findViewById(R.id.edit_content), "Lost a black umbrella near the park");
        type(page.findViewById(R.id.edit_tags), "#lostandfound");
        page.findViewById(R.id.action_save).performClick();

        // Saving is asynchronous; the composer finishes only after the server accepts the post.
        assertTrue(MainLooperWait.until(page::isFinishing));
        assertEquals("Feed Created", ShadowToast.getTextOfLatestToast());
        // Reads the post back from the server's "Me" feed rather than trusting the screen.
        FeedPost post = myLatestPost();
        assertEquals("Say", post.getType());
        assertEquals("Lost a black umbrella near the park", post.getSay().getDetail());
        assertEquals(Arrays.asList("#lostandfound"), post.getTags());
        // A fresh Home shows the new text in its pager, proving the post reaches the feed and not
        // just the server.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(MainLooperWait.until(() -> Screen.texts(home.findViewById(R.id.pager)).contains("Lost a black umbrella near the park")));
    }

    @Test
    public void asksWithABusinessPickedFromTheSuggestionsAndTags() throws Exception {
        pick("Ask");
        // The Ask form builds its business field (edit_tag) after the grid goes away, so the wait
        // is needed before typing into it.
        assertTrue(MainLooperWait.until(() -> page.findViewById(R.id.edit_tag) != null));
        type(page.findViewById(R.id.edit_content), "Where can I get good filter coffee?");
        type(page.findViewById(R.id.edit_tags), "#coffee #breakfast");
        RichEditorView business = page.findViewById(R.id.edit_tag);
        // Typing "#" followed by part of a name triggers the business suggestions that
        // pickSuggestion waits for.
        type(business, "#Third");
        pickSuggestion(business, "Third Wave Coffee");
        page.findViewById(R.id.action_save).performClick();

        assertTrue(MainLooperWait.until(page::isFinishing));
        FeedPost post = myLatestPost();
        assertEquals("Ask", post.getType());
        assertEquals("Where can I get good filter coffee?", post.getAsk().getDetail());
        // Picking the suggestion stores the business id b1 as the first content mention, not just
        // its name as text.
        assertEquals("b1", post.getAsk().getContent_mentions().get(0).getId());
        assertEquals(Arrays.asList("#coffee", "#breakfast"), post.getTags());
    }

    @Test
    public void postsAnEventWithTitleFromTheMentionScreenDatesTimesAndVenue() throws Exception {
        pick("Event");
        assertTrue(MainLooperWait.until(() -> page.findViewById(R.id.venue) != null));
        // The title is not typed on the form; touching it opens the Mentions screen, where
        // "@Third" pulls up the business that the title then ends with.
        TextView title = titleFromTheMentionScreen("Diwali mela at ", "@Third", "Third Wave Coffee");
        assertEquals("Diwali mela at Third Wave Coffee", title.getText().toString());

        page.findViewById(R.id.date_from).performClick();
        DatePickerDialog date = shown(DatePickerDialog.class);
        // DatePickerDialog months are zero-based, so month 10 shows as 11 in the text checked
        // below, which reads day/month/year.
        date.updateDate(2027, 10, 8);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        page.findViewById(R.id.time).performClick();
        TimePickerDialog time = shown(TimePickerDialog.class);
        // Hour 18 with minute 5 is expected back in 12-hour form, with a zero-padded hour and PM.
        time.updateTime(18, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("8/11/2027", ((TextView) page.findViewById(R.id.date_from)).getText().toString());
        assertEquals("06:05 PM", ((TextView) page.findViewById(R.id.time)).getText().toString());

        ((TextView) page.findViewById(R.id.venue)).setText("Community hall, 12th Main");
        type(page.findViewById(R.id.edit_content), "Lamps, sweets and music");
        page.findViewById(R.id.action_save).performClick();

        assertTrue(MainLooperWait.until(page::isFinishing));
        FeedPost post = myLatestPost();
        assertEquals("Event", post.getType());
        assertEquals("Diwali mela at Third Wave Coffee", post.getEvent().getTitle());
        assertEquals("8/11/2027", post.getEvent().getFrom_date());
        assertEquals("Community hall, 12th Main", post.getEvent().getVenue());
        // The server stores the event time as one string: the start field, " - ", then the end
        // field, exactly as displayed.
        String shown = ((TextView) page.findViewById(R.id.time)).getText() + " - " + ((TextView) page.findViewById(R.id.time_to)).getText();
        assertEquals(shown, post.getEvent().getTime());
    }

    @Test
    public void anEventOpenedAtHalfPastMidnightReadsTwelveAndItsClockOpensAtZero() throws Exception {
        // 00:30 here: Calendar.HOUR gives 0, as at 12:30, and the stored 12 AM is hour 0 of the 24-hour clock.
        TimeZone zone = TimeZone.getDefault();
        // Milliseconds since the epoch, divided by 60,000 and taken mod 1440, give the current
        // minute of the UTC day.
        long minutes = System.currentTimeMillis() / 60_000 % 1440;
        // The offset makes local time 00:30 and stays within ±720 minutes. For example, at UTC
        // minute 600: 30−600 is −570; mod 1440 it stays −570; plus 2160 is 1590; mod 1440 is 150;
        // minus 720 is −570. So the offset is −570 minutes, and local time is 600−570 = 30, i.e.
        // 00:30.
        TimeZone.setDefault(new SimpleTimeZone((int) (((30 - minutes) % 1440 + 2160) % 1440 - 720) * 60_000, "HalfPastMidnight"));
        try {
            pick("Event");
            TextView time = page.findViewById(R.id.time_to);
            // The end-time field opens at the current time, so at 00:xx it must read 12, not 00;
            // the assertion message shows the actual text.
            assertTrue(time.getText().toString(), time.getText().toString().matches("12:\\d\\d AM"));
            time.performClick();
            // The picker, however, opens on hour 0 of the 24-hour clock.
            assertEquals(0, shadowOf(shown(TimePickerDialog.class)).getHourOfDay());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aPlaceFoundInTheLocationSearchIsSentWithTheSay() throws Exception {
        pick("Say Something");
        TextView place = page.findViewById(R.id.select_location);
        place.performClick();
        // The location search screen appears asynchronously after the tap.
        assertTrue(MainLooperWait.until(() -> page.findViewById(R.id.autocomplete_locations) != null));
        ((EditText) page.findViewById(R.id.autocomplete_locations)).setText("jayan");
        ListView predictions = page.findViewById(R.id.prediction_list_view);
        // Waits for more than one Places prediction for "jayan" before tapping the first one.
        assertTrue(MainLooperWait.until(() -> predictions.getAdapter().getCount() > 1));
        predictions.performItemClick(null, 0, 0);
        View apply = page.findViewById(R.id.applybutton);
        // The apply button only becomes visible once a prediction has been chosen.
        assertEquals(View.VISIBLE, apply.getVisibility());
        apply.performClick();
        // The field shows the full address, while the post (checked below) carries only the place
        // name.
        assertEquals("Jayanagar, Bengaluru, Karnataka, India", place.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.frame_container).getVisibility());

        type(page.findViewById(R.id.edit_content), "Water supply cut till evening");
        page.findViewById(R.id.action_save).performClick();
        assertTrue(MainLooperWait.until(page::isFinishing));
        assertEquals("Jayanagar", myLatestPost().getPlace().getName());
    }

    @Test
    public void aGalleryPictureCroppedToTheFormRatioIsSentWithTheSay() throws Exception {
        pick("Say Something");
        page.findViewById(R.id.say_image).performClick();
        // The gallery request starts after the tap; peek leaves the request queued so that the
        // next line can take it.
        assertTrue(MainLooperWait.until(() -> shadowOf(page).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 600×600 square JPEG, held in memory, stands in for the gallery picture.
        Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        // A supplier returns a new stream on each open, so the composer can read the picture more
        // than once.
        shadowOf(page.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        // Delivers the gallery result to the request the composer made, carrying the picture's
        // URI.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        page.findViewById(R.id.crop_done).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.added_image).getVisibility());
        // Done on the cropper hides the crop container and shows the cropped preview in the form.
        assertEquals(View.GONE, page.findViewById(R.id.frame_crop_container).getVisibility());

        type(page.findViewById(R.id.edit_content), "Our new garden");
        page.findViewById(R.id.action_save).performClick();
        assertTrue(MainLooperWait.until(page::isFinishing));
        String url = myLatestPost().getSay().getImage_urls().getDisplay_url();
        Bitmap sent;
        // The uploaded image is downloaded from the URL the server stored, then decoded to check
        // its real shape.
        try (InputStream in = new URL(url).openStream()) {
            sent = BitmapFactory.decodeStream(in);
        }
        // The sent picture's width/height must be within 0.02 of 400:270 (about 1.48). The square
        // source (ratio 1.0) fails that unless it was really cropped to the form's ratio.
        assertEquals(400f / 270f, (float) sent.getWidth() / sent.getHeight(), 0.02f);
    }

    @Test
    public void leavingWhileThePostIsSentClosesItsDialog() throws Exception {
        pick("Say Something\n About");
        titleFromTheMentionScreen("Best filter coffee around", null, null);
        page.findViewById(R.id.action_save).performClick();
        // The progress dialog shown while the post is sent.
        Dialog sending = ShadowDialog.getLatestDialog();
        composer.destroy(); // at once, so the server's answer comes after the screen is gone

        // Even with the activity gone, the dialog must not stay showing once the server answers.
        assertTrue(MainLooperWait.until(() -> !sending.isShowing()));
        // The post is still created even though the screen was destroyed.
        assertEquals("Best filter coffee around", myLatestPost().getRecommendation().getTitle());
    }

    @Test
    public void anEmptySayShowsItsMessageAndSendsNothing() throws Exception {
        pick("Say Something");
        // Counted before saving, to prove later that nothing was sent.
        int before = myPosts().size();
        page.findViewById(R.id.action_save).performClick();
        // The form's own check rejects empty text at once, so no wait is needed and no progress
        // dialog is shown.
        assertEquals("Say something before posting", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(page.isFinishing());
        assertEquals(before, myPosts().size());
    }

    @Test
    public void anEmptyQuestionShowsItsMessage() throws Exception {
        pick("Ask");
        assertTrue(MainLooperWait.until(() -> page.findViewById(R.id.edit_tag) != null));
        page.findViewById(R.id.action_save).performClick();
        assertEquals("Question can't be empty", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void anEventWithoutTitleIsNotSent() throws Exception {
        int before = myPosts().size();
        pick("Event");
        assertTrue(MainLooperWait.until(() -> page.findViewById(R.id.venue) != null));
        type(page.findViewById(R.id.edit_content), "Lamps, sweets and music");
        page.findViewById(R.id.action_save).performClick();
        // A missing title is flagged as an error on the field itself rather than with a toast.
        assertNotNull(((TextView) page.findViewById(R.id.edit_title)).getError());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(page.isFinishing());
        assertEquals(before, myPosts().size());
    }

    @Test
    public void aPostTheServerRefusesShowsItsAnswerAndStaysOpen() throws Exception {
        pick("Say Something");
        type(page.findViewById(R.id.edit_content), "   ");
        page.findViewById(R.id.action_save).performClick();
        assertTrue(MainLooperWait.until(() -> "Empty post".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(page.isFinishing());
    }

    @Test
    public void backAsksBeforeLeavingAndOkForgetsThePicture() throws Exception {
        // Pretends a cropped picture is held, so the test can check that leaving clears it.
        LibSharedPref.setStringValue("IMAGE_SAY", "cropped");
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Do you want to exit?", shadowOf(ask).getMessage().toString());
        // The negative button only dismisses the question; the composer stays open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(MainLooperWait.until(() -> !ask.isShowing()));
        assertFalse(page.isFinishing());

        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(MainLooperWait.until(page::isFinishing));
        // Confirming the exit also empties the stored picture key.
        assertEquals("", LibSharedPref.getStringValue("IMAGE_SAY"));
    }

    @Test
    public void postToListsTheConnectionsAndBackClosesItFirst() throws Exception {
        pick("Say Something");
        TextView postIn = page.findViewById(R.id.postIn);
        postIn.performClick();
        View list = page.findViewById(R.id.frame_container2);
        // The connections list loads asynchronously, and the form fragment is hidden while the
        // list is shown.
        assertTrue(MainLooperWait.until(() -> Screen.texts(list).contains("Koramangala")));
        assertEquals(View.GONE, page.findViewById(R.id.fragment).getVisibility());
        pickConnection(list, "Koramangala");
        assertEquals("Koramangala", postIn.getText().toString());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.fragment).getVisibility());

        postIn.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        // With the list open, back only closes the list; no exit question is left showing and the
        // composer stays.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, list.getVisibility());
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        assertFalse(page.isFinishing());
    }

    @Test
    public void recommendsABusinessTaggedFromTheSuggestions() throws Exception {
        pick("Say Something\n About");
        assertTrue(MainLooperWait.until(() -> page.findViewById(R.id.edit_tag) != null));
        titleFromTheMentionScreen("Best filter coffee around", null, null);
        type(page.findViewById(R.id.edit_content), "Strong and fresh every morning");
        RichEditorView business = page.findViewById(R.id.edit_tag);
        type(business, "#Third");
        pickSuggestion(business, "Third Wave Coffee");
        page.findViewById(R.id.action_save).performClick();

        assertTrue(MainLooperWait.until(page::isFinishing));
        FeedPost post = myLatestPost();
        // "Say Something\n About" is sent with the type "Recommendation", and the tagged business
        // becomes its single mention.
        assertEquals("Recommendation", post.getType());
        assertEquals("Best filter coffee around", post.getRecommendation().getTitle());
        assertEquals("b1", post.getRecommendation().getMentions().getId());
    }

    /** Taps the named row of the "post in" list. */
    public static void pickConnection(View list, String name) {
        ListView rows = list.findViewById(R.id.list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (name.equals(((Interest) rows.getAdapter().getItem(i)).getName())) {
                rows.performItemClick(null, i, i);
            }
        }
    }

    private void pick(String kind) throws InterruptedException {
        pick(page, kind);
    }

    /** Taps the kind on the grid the composer opens with and waits for its form in place of the grid. */
    public static void pick(CreatePostPage page, String kind) throws InterruptedException {
        GridView kinds = page.findViewById(R.id.post_type_grid);
        // Children exist only after the grid lays out its four cells, so clicks wait for them.
        assertTrue(MainLooperWait.until(() -> kinds.getChildCount() == 4));
        for (int i = 0; i < kinds.getChildCount(); i++) {
            if (Screen.texts(kinds.getChildAt(i)).contains(kind)) {
                kinds.performItemClick(kinds.getChildAt(i), i, i);
            }
        }
        assertTrue(MainLooperWait.until(() -> page.findViewById(R.id.post_type_grid) == null
                && page.findViewById(R.id.edit_content) != null && page.findViewById(R.id.action_save) != null));
    }

    private static <T extends Dialog> T shown(Class<T> dialog) throws InterruptedException {
        // Waits until the latest dialog is both of the requested type and showing, because pickers
        // open after the tap is handled.
        assertTrue(MainLooperWait.until(() -> dialog.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()));
        return dialog.cast(ShadowDialog.getLatestDialog());
    }

    /** Touches the form's title, writes it on the Mentions screen (picking the mention, if any) and returns with Done. */
    private TextView titleFromTheMentionScreen(String text, String mention, String name) throws InterruptedException {
        TextView title = page.findViewById(R.id.edit_title);
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent toMentions = shadowOf(page).getNextStartedActivity();
        assertEquals(Mentions.class.getName(), toMentions.getComponent().getClassName());
        Mentions mentions = Robolectric.buildActivity(Mentions.class, toMentions).setup().get();
        RichEditorView editor = mentions.findViewById(R.id.editor);
        type(editor, text);
        if (mention != null) {
            type(editor, mention);
            pickSuggestion(editor, name);
        }
        mentions.findViewById(R.id.donebutton).performClick();
        assertTrue(mentions.isFinishing());
        // Passes Mentions' own result code and intent back to the composer's request, so
        // onActivityResult sees what Done set.
        shadowOf(page).receiveResult(toMentions, shadowOf(mentions).getResultCode(), shadowOf(mentions).getResultIntent());
        return title;
    }

    /** Types at the end of the field, as the keyboard does. */
    private static void type(RichEditorView editor, String text) {
        EditText field = (EditText) editor.getChildAt(0);
        field.requestFocus();
        field.setSelection(field.length());
        field.getText().insert(field.getSelectionStart(), text);
    }

    /** Picks the first suggestion, which must be the name. Names still on their way: the last key is typed again. */
    private static void pickSuggestion(RichEditorView editor, String name) throws InterruptedException {
        // The suggestions ListView is found anywhere inside the editor by a depth-first search.
        ListView list = find(editor, ListView.class);
        EditText field = (EditText) editor.getChildAt(0);
        long[] retype = {System.currentTimeMillis() + 500};
        assertTrue(MainLooperWait.until(() -> {
            if (list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                return true;
            }
            if (System.currentTimeMillis() > retype[0]) {
                retype[0] += 500;
                // The last character is copied before it is deleted, so the same text can be put
                // back.
                CharSequence last = field.getText().subSequence(field.length() - 1, field.length()).toString();
                field.getText().delete(field.length() - 1, field.length());
                field.getText().append(last);
            }
            return false;
        }));
        Mentionable first = (Mentionable) list.getAdapter().getItem(0);
        assertEquals(name, first.getSuggestiblePrimaryText());
        list.performItemClick(null, 0, 0);
    }

    /**
     * Depth-first, in child order: returns the view itself if it matches, else the first match
     * among its descendants, else null.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private FeedPost myLatestPost() throws InterruptedException {
        // Takes the first entry of the first "Me" page as the newest post; it fails when that page
        // is empty.
        return myPosts().get(0);
    }

    /**
     * Only page 1 is read, so counts compare the size of that page. TestServer.into stores the
     * callback's result in the reference, and the wait ends once it is set.
     */
    private List<FeedPost> myPosts() throws InterruptedException {
        AtomicReference<Object> feed = new AtomicReference<>();
        LibRestClient.getRouteService().getFeeds("Me", 1, TestServer.into(feed));
        assertTrue(MainLooperWait.until(() -> feed.get() != null));
        return ((Feed) feed.get()).getFeeds();
    }
}
