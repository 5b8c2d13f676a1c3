/*
 * Robolectric tests of the Mentions activity, started with the extras a post form passes. These
 * are the text so far, the existing mentions and tags as Gson JSON, and the tag flag. Typing "@"
 * and a prefix into the editor's MentionsEditText fetches matching businesses from the test server
 * into a ListView inside the editor, which the test finds by walking the view tree. Tapping Done
 * finishes with result code 222. The result returns the edited text under content and the mentions
 * as JSON under mentionsData.
 */
package com.norsavel.firstmyle_lib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.linkedin.android.spyglass.ui.RichEditorView;
import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.create_post.model.FmMentionData;
import com.norsavel.firstmyle_lib.create_post.model.TagList;
import com.norsavel.firstmyle_lib.model.MentionList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The mentions editor of the post forms: "@" suggests businesses from the server, Done returns the mentions. */
@RunWith(RobolectricTestRunner.class)
public class MentionsTest {
    @Rule
    public final TestServer test = new TestServer();

    /**
     * Depth-first walk that returns the first ListView under the view, or null; the suggestion
     * list is found by its type instead of by an id.
     */
    private static ListView suggestions(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = suggestions(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The mentions and the always empty tag list are wrapped in MentionList and TagList and
     * serialised with Gson, the form in which the screen reads them.
     */
    private static Intent startedAsTheFormStartsIt(String content, ArrayList<FmMentionData> mentioned) {
        return new Intent()
                .putExtra("forwarded_content", content)
                .putExtra("mentionable_list", new Gson().toJson(new MentionList(mentioned)))
                .putExtra("tagged_list", new Gson().toJson(new TagList(new ArrayList<>())))
                .putExtra("tag", false);
    }

    /**
     * Taps Done, checks that the screen finished with result code 222, and decodes the mentions it
     * returned.
     */
    private static ArrayList<FmMentionData> done(Mentions screen) {
        screen.findViewById(R.id.donebutton).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(222, shadowOf(screen).getResultCode());
        String data = shadowOf(screen).getResultIntent().getStringExtra("mentionsData");
        // The mentions come back wrapped in a MentionList, the same shape that went in.
        return new Gson().fromJson(data, MentionList.class).getFmMentionDatas();
    }

    @Test
    public void mentionsABusinessChosenFromTheSuggestions() throws Exception {
        test.signIn("+919800000001");
        Mentions screen = Robolectric.buildActivity(Mentions.class, startedAsTheFormStartsIt("", new ArrayList<>())).setup().get();
        RichEditorView editor = screen.findViewById(R.id.editor);
        // The first child of RichEditorView is its MentionsEditText; appending to its Editable
        // fires the text watchers the way typing does.
        Editable text = ((MentionsEditText) editor.getChildAt(0)).getText();
        text.append("Coffee at ");
        // Appended in three pieces, so the "@" trigger and the query Third arrive as separate
        // edits, like keystrokes.
        text.append("@");
        text.append("Third");
        ListView list = suggestions(editor);
        // On the test server the prefix Third matches exactly one business.
        assertTrue(MainLooperWait.until(() -> list.getChildCount() == 1));
        // Choosing the suggestion replaces @Third with the business's full name, as the content
        // check below shows.
        list.performItemClick(list.getChildAt(0), 0, 0);

        ArrayList<FmMentionData> mentions = done(screen);
        assertEquals(1, mentions.size());
        assertEquals("b1", mentions.get(0).getId());
        // trim ignores any spacing left around the inserted mention.
        assertEquals("Coffee at Third Wave Coffee", shadowOf(screen).getResultIntent().getStringExtra("content").trim());
    }

    @Test
    public void keepsTheMentionsItWasGiven() throws Exception {
        // A mention built by hand in the JSON shape the form uses.
        FmMentionData given = new Gson().fromJson("{\"id\":\"b3\",\"name\":\"Blossom Book House\",\"type\":\"Business\"}",
                FmMentionData.class);
        ArrayList<FmMentionData> mentioned = new ArrayList<>();
        mentioned.add(given);
        Intent intent = startedAsTheFormStartsIt("Novels at Blossom Book House", mentioned);
        Mentions screen = Robolectric.buildActivity(Mentions.class, intent).setup().get();

        // Pressing Done without any edits must return the given mention unchanged.
        ArrayList<FmMentionData> mentions = done(screen);
        assertEquals(1, mentions.size());
        assertEquals("b3", mentions.get(0).getId());
    }
}
