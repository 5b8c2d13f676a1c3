/*
 * Checks the round trip of a share link. A screen shares some content; the shared text is opened
 * as a VIEW intent on the start screen, which starts the landing activity with the link's data as
 * extras. The landing shows an invitation line and a button that opens, follows or joins the
 * shared content. Helpers build the landing from an intent, open a link the way the system would,
 * or make a landing intent by hand with every extra set. Tests cover a business, posts shared by
 * an existing user and by a new one without a picture, a group invite, an incomplete link, and
 * cancelling.
 */
package com.norsavel.firstmyle.consumer.detail_page;

import static com.norsavel.firstmyle.consumer.detail_page.Steps.answer;
import static com.norsavel.firstmyle.consumer.detail_page.Steps.installShareTargets;
import static com.norsavel.firstmyle.consumer.detail_page.Steps.sharedText;
import static com.norsavel.firstmyle.consumer.detail_page.Steps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupMenu;

import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.Screen;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;
import com.norsavel.firstmyle.consumer.feed.PostActivity;
import com.norsavel.firstmyle.consumer.home.GroupsActivity;
import com.norsavel.firstmyle.consumer.home.MainActivity;
import com.norsavel.firstmyle.consumer.model.Business;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle_lib.model.Publisher;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

/** Opening a share link: the start screen hands the link's data to the landing, which opens or follows what was shared. */
@RunWith(RobolectricTestRunner.class)
public class HandleShareContentClickTest {
    /**
     * JUnit builds a new instance of the test class, and so of this rule, for each test.
     */
    @Rule
    public final TestServer test = new TestServer();

    /**
     * Runs the landing through setup(), so its screen is laid out from the intent's extras before
     * the test reads it.
     */
    private static HandleShareContentClick land(Intent in) {
        return Robolectric.buildActivity(HandleShareContentClick.class, in).setup().get();
    }

    /** Opens the app with the link, as the system does, and returns the landing's intent. */
    private static Intent openLink(String link) throws InterruptedException {
        // A VIEW intent carrying the link's URI goes to MainActivity; started hands back the
        // intent that MainActivity started for the landing.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return started(Robolectric.buildActivity(MainActivity.class, view).setup().get(), HandleShareContentClick.class);
    }

    /**
     * Fills all seven extras, with empty strings for both images, and always names u2 as the
     * sharer; an empty shared name makes the link incomplete, as the last test uses.
     */
    private static Intent landing(String type, String id, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), HandleShareContentClick.class).putExtra("type", type)
                .putExtra("shared_id", id).putExtra("shared_name", name).putExtra("shared_image", "")
                .putExtra("sharer_id", "u2").putExtra("sharer_name", "Vikram Shetty").putExtra("sharer_image", "");
    }

    @Test
    public void aSharedBusinessLinkLeadsToFollowingTheBusiness() throws Exception {
        test.signIn("+919800000001");
        // Installs share targets before the share click, and sharedText later gives back the text
        // that the click shared.
        installShareTargets();
        Intent show = new Intent(RuntimeEnvironment.getApplication(), BusinessDetailActivity.class).putExtra("id", "b2");
        BusinessDetailActivity business = Robolectric.buildActivity(BusinessDetailActivity.class, show).setup().get();
        // Sharing needs the loaded business, so the test waits until its content root becomes
        // visible.
        assertTrue(MainLooperWait.until(() -> business.findViewById(R.id.parent).getVisibility() == View.VISIBLE));
        business.findViewById(R.id.share_to_other_apps).performClick();

        // The shared text is opened as a link, and the landing is built from the intent the start
        // screen produced.
        HandleShareContentClick land = land(openLink(sharedText(business)));
        View root = land.getWindow().getDecorView();
        // The invite line joins the sharer's name, a phrase with a space at each end, and the
        // business name; for a business the button reads Follow.
        assertTrue(Screen.texts(root).containsAll(List.of("Asha Rao", " invites you to follow ", "Cult Fitness Koramangala", "Follow")));
        // The action button both follows the business on the server and opens it with fromShare
        // set.
        land.findViewById(R.id.view).performClick();
        Intent opened = started(land, BusinessDetailActivity.class);
        assertEquals("b2", opened.getStringExtra("id"));
        assertTrue(opened.getBooleanExtra("fromShare", false));
        Business held = answer(cb -> RestClient.getRouteService().getOrganization("b2", cb));
        assertTrue(held.findFollowers("u1"));

        // A business page opened from a share starts the home screen on back instead of only
        // closing.
        BusinessDetailActivity shared = Robolectric.buildActivity(BusinessDetailActivity.class, opened).setup().get();
        shared.onBackPressed();
        started(shared, HomeActivity.class);
    }

    @Test
    public void aSharedPostLinkOpensThePost() throws Exception {
        test.signIn("+919800000001");
        installShareTargets();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Picks the feed fragment whose type argument is "Me".
        Fragment mine = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "Me".equals(f.getArguments().getString("type"))).findFirst().get();
        assertTrue(MainLooperWait.until(() -> Screen.texts(mine.getView()).contains("Kitchen tap leaking since yesterday.")));
        mine.getView().findViewById(R.id.share).performClick();
        // The share icon opens a popup menu; the test calls its listener directly with the
        // share-via item, just as a tap on that item would.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.sharevia));

        // A post link's landing goes straight on to the post screen with the post id and fromShare
        // set.
        Intent post = started(land(openLink(sharedText(home))), PostActivity.class);
        assertEquals("p1", post.getStringExtra("post_id"));
        assertTrue(post.getBooleanExtra("fromShare", false));
    }

    @Test
    public void aPostLinkSharedByANewUserWithoutAPictureOpensThePost() throws Exception {
        // A different user with a stored name and no picture.
        test.signIn("+919811111111");
        LibSharedPref.setStringValue("NAME", "Kiran"); // as the sign-up profile's save stores it
        installShareTargets();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment around = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "Around".equals(f.getArguments().getString("type"))).findFirst().get();
        // Waits until the feed holds a row with a share icon, which exists only once the posts
        // have loaded.
        assertTrue(MainLooperWait.until(() -> around.getView().findViewById(R.id.share) != null));
        around.getView().findViewById(R.id.share).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.sharevia));

        // The link must still open the post when the sharer has no picture.
        assertEquals("p1", started(land(openLink(sharedText(home))), PostActivity.class).getStringExtra("post_id"));
    }

    @Test
    public void aGroupInviteOpensTheGroupToJoin() throws Exception {
        test.signIn("+919800000001");
        // Built by hand with the GROUP type instead of coming from a share.
        HandleShareContentClick page = land(landing("GROUP", "g2", "Koramangala Book Club"));
        assertTrue(Screen.texts(page.getWindow().getDecorView()).containsAll(List.of("Vikram Shetty",
                " invites you to join ", "Koramangala Book Club", "Group Invite", "Join")));
        // Join opens the groups screen with toJoin set and the group's id instead of joining on
        // this screen.
        page.findViewById(R.id.view).performClick();
        Intent groups = started(page, GroupsActivity.class);
        assertTrue(groups.getBooleanExtra("toJoin", false));
        assertEquals("g2", groups.getStringExtra("group_id"));
    }

    @Test
    public void anIncompleteLinkIsRefusedAndCancelGoesHomeWithoutFollowing() throws Exception {
        test.signIn("+919800000001");
        // With an empty shared name the error layout shows, the action buttons hide, and OK goes
        // to the home screen.
        HandleShareContentClick broken = land(landing("USER", "u2", ""));
        assertEquals(View.VISIBLE, broken.findViewById(R.id.errorLayout).getVisibility());
        assertEquals(View.GONE, broken.findViewById(R.id.action_layout).getVisibility());
        broken.findViewById(R.id.ok_button).performClick();
        started(broken, HomeActivity.class);

        // A complete user link followed by cancel: home starts, the landing finishes, and the
        // server gives the user no follower.
        HandleShareContentClick user = land(landing("USER", "u4", "Rahul Das"));
        user.findViewById(R.id.cancel).performClick();
        started(user, HomeActivity.class);
        assertTrue(user.isFinishing());
        Publisher u4 = answer(cb -> RestClient.getRouteService().getProfileData("u4", cb));
        assertTrue(u4.getFollowers().isEmpty());
    }
}
