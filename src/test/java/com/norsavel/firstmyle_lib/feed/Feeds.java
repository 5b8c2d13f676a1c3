package com.norsavel.firstmyle_lib.feed;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.Screen;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;
import com.norsavel.firstmyle_lib.R;
import com.norsavel.firstmyle_lib.feed.fragment.LibFeedFragment;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The home screen with its feeds, for the feed tests: the list of a feed and the card of a post in it. */
final class Feeds {
    private Feeds() {
    }

    static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The list of the feed fragment of this type ("Around", "Me") or, with type null, of the search. */
    static ListView list(HomeActivity home, String type) throws InterruptedException {
        ListView[] found = new ListView[1];
        assertTrue(MainLooperWait.until(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof LibFeedFragment && f.getView() != null && (type == null
                        ? f.getArguments().getString("query") != null : type.equals(f.getArguments().getString("type")))) {
                    found[0] = f.getView().findViewById(R.id.feed_list);
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** The ids of the posts the list holds, in order. */
    static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof FeedPost) {
                ids.add(((FeedPost) list.getAdapter().getItem(i)).getPost_id());
            }
        }
        return ids;
    }

    /** Scrolls the list (loading further pages) until the post's card is shown, and returns the card. */
    static View card(ListView list, String postId) throws InterruptedException {
        assertTrue(postId, MainLooperWait.until(() -> {
            if (!ids(list).contains(postId)) {
                list.setSelection(ids(list).size() - 1);
                return false;
            }
            int i = ids(list).indexOf(postId);
            if (i < list.getFirstVisiblePosition() || i > list.getLastVisiblePosition()) {
                list.setSelection(i);
                return false;
            }
            return true;
        }));
        return list.getChildAt(ids(list).indexOf(postId) - list.getFirstVisiblePosition());
    }

    /** Whether one of the texts the view shows contains the text. */
    static boolean shows(View view, String text) {
        for (String t : Screen.texts(view)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
