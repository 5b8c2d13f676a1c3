/*
 * Drives the home screen under Robolectric against a per-test TestServer, asserting on views,
 * started intents, toasts, dialogs and LibSharedPref values. Each test goes through open(), which
 * signs in, builds HomeActivity, waits for the first feed to load and opens the drawer. The drawer
 * helpers address rows by flat list position, so a test's taps depend on which groups are expanded
 * at that moment. Server answers arrive asynchronously, so every check on loaded content is
 * wrapped in MainLooperWait.until, and Steps.started both waits for and consumes the next started
 * intent.
 */
package com.norsavel.firstmyle.consumer.feed;

import static com.norsavel.firstmyle.consumer.detail_page.Steps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.Screen;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.detail_page.BusinessDetailActivity;
import com.norsavel.firstmyle.consumer.detail_page.ConsumerDetailActivity;
import com.norsavel.firstmyle.consumer.detail_page.InviteFriends;
import com.norsavel.firstmyle.consumer.detail_page.NeighborhoodProfilePage;
import com.norsavel.firstmyle.consumer.detail_page.Steps;
import com.norsavel.firstmyle.consumer.home.GroupsActivity;
import com.norsavel.firstmyle.consumer.home.InterestFollowTopicsActivity;
import com.norsavel.firstmyle.consumer.home.MainActivity;
import com.norsavel.firstmyle.consumer.home.MainActivityTest;
import com.norsavel.firstmyle.consumer.home.ProfileLocation;
import com.norsavel.firstmyle.consumer.home.SearchActivity;
import com.norsavel.firstmyle_lib.create_post.CreatePostPageTest;
import com.norsavel.firstmyle_lib.feed.model.Feed;
import com.norsavel.firstmyle_lib.feed.model.FeedPost;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import retrofit.RetrofitError;

/** The home screen: the Around/Me tabs, search, and the drawer's entries. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Post texts served by the test server; the tests only rely on the Me feed holding TAP and
     * POTHOLE but not COLD_BREW, the Around feed holding COLD_BREW, and a "pothole" search
     * matching POTHOLE alone.
     */
    private static final String TAP = "Kitchen tap leaking since yesterday.";
    private static final String POTHOLE = "Big pothole near the signal, two bikes fell this week.";
    private static final String COLD_BREW = "Third Wave on 12th Main, ask for the Ethiopian.";
    /**
     * A fresh server per test; failure tests call test.server.stop() so that the app's next
     * request fails.
     */
    @Rule
    public final TestServer test = new TestServer();

    /**
     * Signs in before the activity is built, then waits until the pager shows TAP, so every test
     * starts on a loaded feed; the drawer is opened last so its rows can be reached.
     */
    private HomeActivity open() throws Exception {
        test.signIn("+919800000001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(MainLooperWait.until(() -> Screen.texts(home.findViewById(R.id.pager)).contains(TAP)));
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        return home;
    }

    /** The drawer row at the flat position (groups 0-5, the neighbourhood children after 2 when open). */
    private static View drawerRow(HomeActivity home, int position) throws InterruptedException {
        // getChildAt indexes the rows currently laid out, so the flat position matches the child
        // index only while the list starts at its first row.
        ExpandableListView list = home.findViewById(R.id.drawer_list_item);
        // Waits until the row exists: position 5 (logout) needs at least six children.
        assertTrue(MainLooperWait.until(() -> list.getChildCount() > position));
        return list.getChildAt(position);
    }

    /**
     * Goes through performItemClick with the list's own item id, so a group tap runs the list's
     * expand and click handling just as a user tap does.
     */
    private static void tapDrawer(HomeActivity home, int position) throws InterruptedException {
        ExpandableListView list = home.findViewById(R.id.drawer_list_item);
        list.performItemClick(drawerRow(home, position), position, list.getItemIdAtPosition(position));
    }

    /**
     * Picks the fragment whose "type" argument equals the given feed type; findFirst().get()
     * throws NoSuchElementException, failing the test, when no such fragment exists.
     */
    private static View feedOf(HomeActivity home, String type) {
        return home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> type.equals(f.getArguments().getString("type"))).findFirst().get().getView();
    }

    /**
     * The h3000dp qualifier gives a 3000dp-tall screen, so more feed rows are laid out and visible
     * to Screen.texts.
     */
    @Test
    @Config(qualifiers = "h3000dp")
    public void tabsSwitchBetweenAroundAndMe() throws Exception {
        HomeActivity home = open();
        TextView around = home.findViewById(R.id.tab_around);
        TextView me = home.findViewById(R.id.tab_me);
        me.performClick();
        // The selected tab's text grows to 14, which the test uses as the sign that the switch to
        // Me has happened.
        assertTrue(MainLooperWait.until(() -> me.getTextSize() == 14f));
        assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(View.VISIBLE, home.findViewById(R.id.me_dot).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.around_dot).getVisibility());
        // The Me feed shows both of the user's posts but not the Around-only COLD_BREW, while the
        // Around fragment stays alive and keeps its own content.
        View mine = feedOf(home, "Me");
        assertTrue(MainLooperWait.until(() -> Screen.texts(mine).containsAll(List.of(TAP, POTHOLE))));
        assertFalse(Screen.texts(mine).contains(COLD_BREW));
        View aroundFeed = feedOf(home, "Around");
        assertTrue(MainLooperWait.until(() -> Screen.texts(aroundFeed).contains(COLD_BREW)));
    }

    @Test
    public void theAroundAndMeFeedsCreateButtonsOpenTheComposer() throws Exception {
        HomeActivity home = open();
        // started() consumes the intent each click starts, so the second pass checks a fresh start
        // rather than the first one again.
        for (String type : new String[] {"Around", "Me"}) {
            TextView create = feedOf(home, type).findViewById(R.id.feed_create);
            assertEquals("Post", create.getText().toString());
            create.performClick();
            started(home, CreatePostPage.class);
        }
    }

    @Test
    public void takesOnlyTheAppsOwnBroadcasts() throws Exception {
        open();
        // Exactly one receiver belongs to HomeActivity or its nested classes, and it requires the
        // app's own broadcast permission.
        assertEquals(List.of("com.norsavel.firstmyle.consumer.permission.BROADCAST"),
                PostActivityTest.receiverPermissions(HomeActivity.class));
    }

    @Test
    public void searchShowsTheMatchingPostsAndBackClosesIt() throws Exception {
        HomeActivity home = open();
        View bar = home.findViewById(R.id.LL_search);
        home.findViewById(R.id.search).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((SearchView) home.findViewById(R.id.search_view)).setQuery("pothole", true);
        View results = home.findViewById(R.id.fragment);
        assertTrue(MainLooperWait.until(() -> Screen.texts(results).contains(POTHOLE)));
        assertFalse(Screen.texts(results).contains(TAP));
        assertEquals(View.GONE, results.findViewById(R.id.feed_create).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.pager).getVisibility());

        // While search is open, Back only closes it: the activity keeps running and the pager
        // comes back.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.pager).getVisibility());
    }

    @Test
    public void searchShowsBusinessesAndConversationsAboveThePostsAndOpensThem() throws Exception {
        HomeActivity home = open();
        home.findViewById(R.id.search).performClick();
        ((SearchView) home.findViewById(R.id.search_view)).setQuery("coffee", true);
        View found = home.findViewById(R.id.search_results);
        assertTrue(MainLooperWait.until(() -> Screen.texts(found).containsAll(
                List.of("Third Wave Coffee", "Best cold brew in Indiranagar", "More..."))));
        assertTrue(MainLooperWait.until(() -> Screen.texts(home.findViewById(R.id.search_feed)).contains(COLD_BREW)));

        ViewGroup conversations = home.findViewById(R.id.conv_list);
        // The last row of the conversation list is used as the "More..." entry; it opens
        // SearchActivity carrying the query and the result type.
        conversations.getChildAt(conversations.getChildCount() - 1).performClick();
        Intent more = started(home, SearchActivity.class);
        assertEquals("coffee", more.getStringExtra("QUERY"));
        assertEquals("Conversation", more.getStringExtra("TYPE"));
        ((ViewGroup) home.findViewById(R.id.biz_list)).getChildAt(0).performClick();
        assertEquals("b1", started(home, BusinessDetailActivity.class).getStringExtra("id"));
    }

    /**
     * Each started() call consumes its intent, so once the network flag is false the null from
     * getNextStartedActivity proves that neither drawer tap started anything.
     */
    @Test
    public void drawerHeaderInterestsAndGroupsOpenTheirScreensOnlyOnline() throws Exception {
        HomeActivity home = open();
        assertEquals("Asha Rao", ((TextView) home.findViewById(R.id.text)).getText().toString());
        home.findViewById(R.id.pubLayout).performClick();
        assertEquals("u1", started(home, ConsumerDetailActivity.class).getStringExtra("id"));
        tapDrawer(home, 0);
        assertTrue(started(home, InterestFollowTopicsActivity.class).getBooleanExtra("fromDrawerInterest", false));
        tapDrawer(home, 1);
        started(home, GroupsActivity.class);

        LibSharedPref.setBooleanValue("isNetworkAvailable", false);
        tapDrawer(home, 0);
        tapDrawer(home, 1);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void neighbourhoodsOpenTheSavedSlotsPageOrTheLocationPicker() throws Exception {
        // A saved "home" value is set before open() so that the Home slot has a neighbourhood to
        // open.
        LibSharedPref.setStringValue("home", "Indiranagar");
        HomeActivity home = open();
        ExpandableListView list = home.findViewById(R.id.drawer_list_item);
        // Tapping group 2 expands it, which shifts later rows: flat positions 3, 4 and 5 become
        // its Home, Office and Custom children.
        tapDrawer(home, 2);
        assertTrue(list.isGroupExpanded(2));
        assertTrue(MainLooperWait.until(() -> Screen.texts(list).containsAll(List.of("Home", "Office", "Custom"))));
        tapDrawer(home, 3);
        assertEquals("stay_nb", started(home, NeighborhoodProfilePage.class).getStringExtra("nb"));
        // Office, which is given no saved value here, opens the location picker instead of a
        // neighbourhood page.
        tapDrawer(home, 4);
        started(home, ProfileLocation.class);
    }

    @Test
    public void inviteOpensInviteFriends() throws Exception {
        HomeActivity home = open();
        // With the neighbourhood group collapsed, flat position 3 is the Invite group itself.
        tapDrawer(home, 3);
        started(home, InviteFriends.class);
    }

    @Test
    public void notificationSwitchAsksBeforeMutingAndUnmutesAtOnce() throws Exception {
        HomeActivity home = open();
        // Row 4 is the notification row while no group is expanded.
        ToggleButton toggle = drawerRow(home, 4).findViewById(R.id.notification_switch);
        assertTrue(toggle.isChecked());

        // In these assertions USER_NOTIFICATION is true while muted and false while notifications
        // are on; turning the switch off asks first, and Cancel leaves it on.
        toggle.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You will no longer receive notifications from Firstmyle.", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(MainLooperWait.until(toggle::isChecked));
        assertFalse(LibSharedPref.getBooleanValue("USER_NOTIFICATION"));

        toggle.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(MainLooperWait.until(() -> LibSharedPref.getBooleanValue("USER_NOTIFICATION")));
        assertFalse(toggle.isChecked());

        // Turning notifications back on shows no dialog and flips the preference directly.
        toggle.performClick();
        assertTrue(MainLooperWait.until(() -> !LibSharedPref.getBooleanValue("USER_NOTIFICATION")));
        assertTrue(toggle.isChecked());
    }

    @Test
    public void aFailedMuteTurnsTheSwitchBackOn() throws Exception {
        HomeActivity home = open();
        ToggleButton toggle = drawerRow(home, 4).findViewById(R.id.notification_switch);
        // With the server down, the confirmed mute request fails and both the switch and the
        // preference return to "on".
        test.server.stop();
        toggle.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(MainLooperWait.until(toggle::isChecked));
        assertFalse(LibSharedPref.getBooleanValue("USER_NOTIFICATION"));
    }

    @Test
    public void logoutEndsTheSessionClearsThePrefsAndGoesToTheStart() throws Exception {
        HomeActivity home = open();
        String token = LibSharedPref.getStringValue("AUTH_TOKEN");
        // Row 5 is logout; the new-task and clear-task flags mean the start screen replaces the
        // whole back stack.
        tapDrawer(home, 5);
        Intent start = started(home, MainActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, start.getFlags());
        assertTrue(home.isFinishing());
        assertEquals("Logout success", ShadowToast.getTextOfLatestToast());
        assertEquals("", LibSharedPref.getStringValue("AUTH_TOKEN"));

        // Putting the old token back and getting a 401 shows the session ended on the server, not
        // only in local prefs.
        LibSharedPref.setStringValue("AUTH_TOKEN", token);
        RetrofitError refused = Steps.<Feed>refusal(cb -> LibRestClient.getRouteService().getFeeds("Around", 1, cb));
        assertEquals(401, refused.getResponse().getStatus());
    }

    @Test
    public void afterALogoutTheNextUserOpensTheHomeNeighbourhoodLikesAPostAndPicksWhereToPost() throws Exception {
        HomeActivity first = open();
        tapDrawer(first, 5);
        started(first, MainActivity.class);
        // A second user signs in through the start screen, and the HomeActivity intent it starts
        // is used to build the next home screen, as the app would.
        MainActivity main = MainActivityTest.signInWith(test, "+919800000004", "");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started(main, HomeActivity.class)).setup().get();
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        // Expands the neighbourhood group, then taps its first child, Home.
        tapDrawer(home, 2);
        tapDrawer(home, 3);
        assertEquals("stay_nb", started(home, NeighborhoodProfilePage.class).getStringExtra("nb"));

        // The like and the post picker run as this second user, so both read the new session after
        // the logout.
        PostActivityTest.open("p3").findViewById(R.id.like).performClick();
        assertTrue(MainLooperWait.until(() -> "Added to Favourite".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(((FeedPost) PostActivityTest.fetch("p3")).getLikes_flag());

        home.findViewById(R.id.feed_create).performClick();
        CreatePostPage page = Robolectric.buildActivity(CreatePostPage.class, started(home, CreatePostPage.class)).setup().get();
        CreatePostPageTest.pick(page, "Say Something");
        TextView postIn = page.findViewById(R.id.postIn);
        postIn.performClick();
        View list = page.findViewById(R.id.frame_container2);
        assertTrue(MainLooperWait.until(() -> Screen.texts(list).contains("Indiranagar")));
        // Choosing the neighbourhood in the "post in" list writes its name back onto the postIn
        // label.
        CreatePostPageTest.pickConnection(list, "Indiranagar");
        assertEquals("Indiranagar", postIn.getText().toString());
    }

    @Test
    public void aFailedLogoutKeepsTheUserSignedIn() throws Exception {
        HomeActivity home = open();
        // With the server stopped, the logout request fails: a toast appears and the token is
        // kept.
        test.server.stop();
        tapDrawer(home, 5);
        assertTrue(MainLooperWait.until(() -> "Logout failed".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(home.isFinishing());
        assertFalse(LibSharedPref.getStringValue("AUTH_TOKEN").isEmpty());
    }
}
