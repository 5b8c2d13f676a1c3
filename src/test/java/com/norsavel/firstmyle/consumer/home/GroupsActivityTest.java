/*
 * Drives GroupsActivity under Robolectric against the TestServer rule, signing in one of two
 * accounts and asserting on rendered texts, toasts, alert dialogs and the fragment back stack.
 * Each test starts through open, or builds the activity itself, then steps through helpers:
 * pickPlace leads from the own-groups list over the map to the nearby list, openCreateForm goes on
 * to the create form, showMembers opens a group's member list and confirm accepts the latest
 * alert. Server state is then checked directly through call, which turns a Retrofit callback into
 * a returned value or a thrown RetrofitError. The PlaceGeocoder shadow registered in @Config
 * resolves only names starting with "Indiranagar,", and the tall screen qualifier keeps list rows
 * attached so row can find them.
 */
package com.norsavel.firstmyle.consumer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.Screen;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;
import com.norsavel.firstmyle.consumer.model.CreateGroup;
import com.norsavel.firstmyle.consumer.model.GroupMember;
import com.norsavel.firstmyle.consumer.model.GroupMembers;
import com.norsavel.firstmyle.consumer.model.Groups;
import com.norsavel.firstmyle.consumer.model.GroupsInfo;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle_lib.create_post.model.RetroResponse;
import com.norsavel.firstmyle_lib.feed.model.Feed;
import com.norsavel.firstmyle_lib.rest.LibRestClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * Groups: the user's own groups, a group's profile, members, leaving, deleting, joining, nearby
 * groups, creating a group and a shared group link (GroupsActivity and its fragments).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = GroupsActivityTest.PlaceGeocoder.class)
public class GroupsActivityTest {
    /**
     * Accounts passed to test.signIn; the server's data for each decides which groups, roles and
     * pending requests a test sees, which is why the delete and pending-request tests use the
     * second account.
     */
    private static final String ASHA = "+919800000001";
    private static final String MEERA = "+919800000003";
    @Rule
    public final TestServer test = new TestServer();

    /**
     * Set by open, or directly by tests that build the activity themselves; pickPlace,
     * openCreateForm and showMembers read it, so it must be set before they run.
     */
    private GroupsActivity groups;
    /**
     * The window's decor view, so Screen.texts(root) covers every view in the activity window,
     * fragments included, not only the content view.
     */
    private View root;

    @Test
    public void listsOwnGroupsAndOpensTheProfileOfAnActiveOne() throws Exception {
        open(ASHA, new Intent());
        assertTrue(Screen.texts(root).containsAll(List.of("Koramangala Book Club", "Indiranagar Parents", "Requested")));

        // A row that is not an active membership must not open a profile; idling the main looper
        // first lets any pending fragment transaction run before the description is checked for.
        tapRow(groups.findViewById(R.id.yourgroups), "Indiranagar Parents");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Screen.texts(root).contains("Playdates, school talk and hand-me-downs."));

        tapRow(groups.findViewById(R.id.yourgroups), "Indiranagar Runners");
        // Waits for profile content that arrives from the server; the next assertion puts the
        // whole text list in its message so a missing label is easy to spot.
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).containsAll(List.of("Route for this Saturday", "Leave"))));
        List<String> texts = Screen.texts(root);
        assertTrue(texts.toString(), texts.containsAll(List.of("Indiranagar Runners", "Indiranagar", "Leave", "2", "1",
                "Easy 5k every Saturday, 6 am, from the metro station.", "Posts")));
    }

    @Test
    public void tappingTheHeaderOfOwnGroupsDoesNothing() throws Exception {
        open(ASHA, new Intent());
        ListView list = groups.findViewById(R.id.yourgroups);
        // The title's window position minus the list's gives the header's offset inside the list,
        // and adding 10 px lands just inside its top-left corner; e.g. list at (0, 200) and title
        // at (16, 200) give a touch at (26, 10).
        int[] at = new int[2];
        int[] title = new int[2];
        list.getLocationInWindow(at);
        groups.findViewById(R.id.your_groups_text).getLocationInWindow(title);
        long now = SystemClock.uptimeMillis();
        // DOWN then UP at the same spot and time stamp make a tap that the list handles as a click
        // on its header row.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, title[0] - at[0] + 10, title[1] - at[1] + 10, 0));
        }
        // Idles a full second so any delayed click handling or transaction has run before the back
        // stack is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The back stack still holds only the "Your Groups" entry, so tapping the header opened
        // nothing.
        assertEquals("Your Groups", groups.getSupportFragmentManager().getBackStackEntryAt(0).getName());
        assertEquals(1, groups.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void withoutSignInTheListSaysNoNetwork() throws Exception {
        // No signIn here, so the list has to end up showing the no-network text.
        groups = Robolectric.buildActivity(GroupsActivity.class).setup().get();
        root = groups.getWindow().getDecorView();
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).contains("No Network Connection")));
    }

    @Test
    public void aGroupPictureOpensTheSmallInfoWindowUntilTappedOutside() throws Exception {
        open(ASHA, new Intent());
        ListView list = groups.findViewById(R.id.yourgroups);
        // Clicks the picture inside the row, not the row itself, which is what opens the small
        // info window.
        row(list, "Koramangala Book Club").findViewById(R.id.group_image).performClick();
        View window = groups.findViewById(R.id.small_info_window);
        assertTrue(MainLooperWait.until(() -> Screen.texts(window).contains("Koramangala Book Club")));

        // Tapping the area outside the info window hides it; the check wants GONE, not INVISIBLE.
        window.findViewById(R.id.group_info_window_outside).performClick();
        assertTrue(MainLooperWait.until(() -> window.getVisibility() == View.GONE));
    }

    @Test
    public void anAdminMakesAndUnmakesAnAdminOfAMember() throws Exception {
        open(ASHA, new Intent());
        showMembers("Indiranagar Runners");

        // Tapping the member row shows its action buttons; the row is looked up again before
        // clicking one of them.
        tapRow(groups.findViewById(R.id.posts_members_list), "Rahul Das");
        row(groups.findViewById(R.id.posts_members_list), "Rahul Das").findViewById(R.id.make_admin_button).performClick();
        // The title must match exactly, including its trailing space.
        confirm("Make Rahul Das Admin ");
        assertTrue(MainLooperWait.until(() -> "Rahul Das is admin Now".equals(ShadowToast.getTextOfLatestToast())));
        // The toast alone is not trusted: the server's member list of group g1 must now mark
        // member u4 as admin.
        assertTrue(isAdmin("g1", "u4"));

        tapRow(groups.findViewById(R.id.posts_members_list), "Rahul Das");
        View button = row(groups.findViewById(R.id.posts_members_list), "Rahul Das").findViewById(R.id.make_admin_button);
        // After a promotion the same button switches to removing the admin role.
        assertEquals("Remove Admin", ((TextView) button).getText().toString());
        button.performClick();
        confirm("Remove Rahul Das as Admin ");
        assertTrue(MainLooperWait.until(() -> "Removed Rahul Das as Admin".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(isAdmin("g1", "u4"));
    }

    @Test
    public void anAdminRemovesAMember() throws Exception {
        open(ASHA, new Intent());
        showMembers("Indiranagar Runners");

        tapRow(groups.findViewById(R.id.posts_members_list), "Rahul Das");
        row(groups.findViewById(R.id.posts_members_list), "Rahul Das").findViewById(R.id.remove_button).performClick();
        confirm("Remove Rahul Das");
        // Waits until the removed member's name is gone from the whole window, then checks that
        // both the count view and the server report one member.
        assertTrue(MainLooperWait.until(() -> !Screen.texts(root).contains("Rahul Das")));
        assertEquals("Member Removed", ShadowToast.getTextOfLatestToast());
        assertTrue(Screen.texts(groups.findViewById(R.id.members_count)).contains("1"));
        assertEquals(1, members("g1").size());
    }

    @Test
    public void aMemberLeavesAGroup() throws Exception {
        open(ASHA, new Intent());
        tapRow(groups.findViewById(R.id.yourgroups), "Koramangala Book Club");
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).contains("Leave")));

        // On an own group's profile the join button carries Leave or Delete, and clicking it asks
        // for confirmation first.
        groups.findViewById(R.id.joinbutton).performClick();
        confirm("Leaving Koramangala Book Club");
        assertTrue(MainLooperWait.until(() -> "Group left".equals(ShadowToast.getTextOfLatestToast())));
        // After leaving, the screen goes back to the own-groups list without the group, and the
        // server no longer lists g2 among the user's groups.
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).contains("Indiranagar Runners")
                && !Screen.texts(root).contains("Koramangala Book Club")));
        assertFalse(ownGroupIds().contains("g2"));
    }

    @Test
    public void leavingAGroupAfterBackingOutOfANearbyGroupKeepsTheOwnGroups() throws Exception {
        open(ASHA, new Intent());
        View nearby = pickPlace("Indiranagar");
        assertTrue(MainLooperWait.until(() -> Screen.texts(nearby).contains("Jayanagar Gardeners")));
        tapRow(nearby.findViewById(R.id.groups_list), "Jayanagar Gardeners");
        assertTrue(MainLooperWait.until(() -> groups.findViewById(R.id.joinbutton) != null));
        // One back press for each screen opened since the own-groups list: the profile, the nearby
        // list and the map.
        for (int i = 0; i < 3; i++) {
            groups.onBackPressed();
        }
        assertTrue(MainLooperWait.until(() -> Screen.texts(groups.findViewById(R.id.yourgroups)).contains("Koramangala Book Club")));

        tapRow(groups.findViewById(R.id.yourgroups), "Koramangala Book Club");
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).contains("Leave")));
        groups.findViewById(R.id.joinbutton).performClick();
        confirm("Leaving Koramangala Book Club");
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).contains("Indiranagar Runners")
                && !Screen.texts(root).contains("Koramangala Book Club")));
        // Leaving must return to the single root back-stack entry and not stack the own-groups
        // list again on top of the earlier screens.
        assertEquals(1, groups.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void theOnlyMemberDeletesTheGroup() throws Exception {
        // The second account's profile of this group offers Delete instead of Leave.
        open(MEERA, new Intent());
        tapRow(groups.findViewById(R.id.yourgroups), "Jayanagar Gardeners");
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).contains("Delete")));

        groups.findViewById(R.id.joinbutton).performClick();
        confirm("Delete Jayanagar Gardeners");
        assertTrue(MainLooperWait.until(() -> "Group Deleted".equals(ShadowToast.getTextOfLatestToast())));
        // With no groups left the list shows its empty-state text, whose exact wording includes a
        // newline.
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).contains("No groups found.Form a new group \nor join others")));
        assertTrue(ownGroupIds().isEmpty());
    }

    @Test
    public void nearbyGroupsOfAPlaceAreListedAndFilteredByTheServer() throws Exception {
        open(ASHA, new Intent());
        // Eight groups are created directly through the REST service before the nearby list opens;
        // with them the search layout shows, which askingToJoinANearbyGroupSendsTheRequest finds
        // hidden without them.
        for (int i = 1; i <= 8; i++) {
            CreateGroup group = new CreateGroup();
            group.setName("Cubbon Park Walkers " + i);
            group.setLat("12.97");
            group.setLon("77.59");
            RetroResponse created = call(cb -> RestClient.getRouteService().createGroup(group, cb));
            assertTrue(created.isSuccess());
        }
        View nearby = pickPlace("Indiranagar");
        assertTrue(MainLooperWait.until(() -> Screen.texts(nearby).contains("Cubbon Park Walkers 1")));
        // The list header shows the full geocoded address, and groups the user belongs to carry a
        // "Member" label.
        assertTrue(Screen.texts(nearby).containsAll(List.of("Indiranagar, Bengaluru, Karnataka, India",
                "Indiranagar Runners", "Member", "Koramangala Book Club")));
        assertEquals(View.VISIBLE, nearby.findViewById(R.id.search_layout).getVisibility());

        ((EditText) nearby.findViewById(R.id.search_group)).setText("book");
        nearby.findViewById(R.id.search_button).performClick();
        // The query "book" is filtered by the server: only the book club stays, and both the
        // created groups and the runners group disappear.
        assertTrue(MainLooperWait.until(() -> Screen.texts(nearby).contains("Koramangala Book Club")
                && !Screen.texts(nearby).contains("Cubbon Park Walkers 1")));
        assertFalse(Screen.texts(nearby).contains("Indiranagar Runners"));
    }

    @Test
    public void leavingAGroupProfileBeforeItsJoinStateArrivesKeepsTheAppRunning() throws Exception {
        open(MEERA, new Intent());
        View nearby = pickPlace("Indiranagar");
        assertTrue(MainLooperWait.until(() -> Screen.texts(nearby).contains("Indiranagar Runners")));
        tapRow(nearby.findViewById(R.id.groups_list), "Indiranagar Runners");
        // Runs the pending transaction so the profile and its join button exist, then backs out
        // while the join state is still loading.
        groups.getSupportFragmentManager().executePendingTransactions();
        TextView join = groups.findViewById(R.id.joinbutton);

        groups.onBackPressed();
        // The detached button still takes the late answer without crashing, and the nearby list is
        // shown again.
        assertTrue(MainLooperWait.until(() -> "REQUESTED".equals(join.getText().toString())));
        assertTrue(Screen.texts(nearby).contains("Indiranagar Runners"));
    }

    @Test
    public void askingToJoinANearbyGroupSendsTheRequest() throws Exception {
        open(ASHA, new Intent());
        View nearby = pickPlace("Indiranagar");
        assertTrue(MainLooperWait.until(() -> Screen.texts(nearby).contains("Jayanagar Gardeners")));
        assertEquals(View.GONE, nearby.findViewById(R.id.search_layout).getVisibility());
        tapRow(nearby.findViewById(R.id.groups_list), "Jayanagar Gardeners");
        // Waiting for a click listener as well keeps the click from landing before the profile has
        // set up the button.
        assertTrue(MainLooperWait.until(() -> groups.findViewById(R.id.joinbutton) != null
                && groups.findViewById(R.id.joinbutton).hasOnClickListeners()));
        TextView join = groups.findViewById(R.id.joinbutton);
        assertEquals("Join", join.getText().toString());

        join.performClick();
        // The join dialog pre-fills a request message ending in the user's name; the test replaces
        // it with its own text.
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).contains("Join Jayanagar Gardeners")));
        assertTrue(Screen.texts(root).contains("Please add me to this group - Asha Rao"));
        ((EditText) groups.findViewById(R.id.group_description)).setText("I grow roses - Asha Rao");
        groups.findViewById(R.id.request_button).performClick();
        assertTrue(MainLooperWait.until(() -> "Request sent".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(requested("g3"));
        // The user's own feed ("Me", page 1) carries the custom message as the group description
        // of its first entry.
        Feed mine = call(cb -> LibRestClient.getRouteService().getFeeds("Me", 1, cb));
        assertEquals("I grow roses - Asha Rao", mine.getFeeds().get(0).getGroup().getUser_given_description());
    }

    @Test
    public void createsAGroupAtThePickedPlace() throws Exception {
        open(ASHA, new Intent());
        View form = openCreateForm("Indiranagar");
        // openCreateForm picked Indiranagar, so the form's location field holds the full geocoded
        // address.
        assertEquals("Indiranagar, Bengaluru, Karnataka, India",
                ((EditText) form.findViewById(R.id.location_name)).getText().toString());

        ((EditText) form.findViewById(R.id.group_name)).setText("12th Main Cyclists");
        ((EditText) form.findViewById(R.id.group_description)).setText("Sunday rides.");
        form.findViewById(R.id.create_button).performClick();
        assertTrue(MainLooperWait.until(() -> "Group requested".equals(ShadowToast.getTextOfLatestToast())));
        // A successful request adds the new group to the own-groups list at once.
        assertTrue(MainLooperWait.until(() -> Screen.texts(groups.findViewById(R.id.yourgroups)).contains("12th Main Cyclists")));

        GroupsInfo created = null;
        // Keeps the last group with that name; if none matches, created stays null and the next
        // line fails with a NullPointerException.
        for (GroupsInfo g : ownGroups()) {
            created = "12th Main Cyclists".equals(g.getName()) ? g : created;
        }
        assertEquals("Sunday rides.", created.getDescription());
        assertEquals("Indiranagar, Bengaluru, Karnataka, India", created.getLocation());
        // The creator of a group is its admin.
        assertTrue(created.getCurrent_is_admin());
    }

    @Test
    public void creatingNeedsANameAndAGeocodedPlace() throws Exception {
        open(ASHA, new Intent());
        // Whitefield gets no geocoder result, so the form has a place name but no coordinates.
        View form = openCreateForm("Whitefield");

        // The name is checked first; the location is checked only once a name is filled in.
        form.findViewById(R.id.create_button).performClick();
        assertEquals("Group Name is Mandatory", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.group_name)).setText("12th Main Cyclists");
        form.findViewById(R.id.create_button).performClick();
        assertEquals("You haven't choose the location properly", ShadowToast.getTextOfLatestToast());
        // Neither attempt created anything: the user's own groups on the server still number
        // three.
        assertEquals(3, ownGroups().size());
    }

    @Test
    public void aSharedGroupLinkAsksToJoinAndGoesHome() throws Exception {
        // These extras are what a shared link passes: toJoin with a group id skips the list and
        // opens the join dialog for that group.
        open(ASHA, new Intent().putExtra("toJoin", true).putExtra("group_id", "g3"));
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).contains("Join Jayanagar Gardeners")));

        groups.findViewById(R.id.request_button).performClick();
        // From a shared link, sending starts HomeActivity and finishes the screen at once; the
        // toast and the server record come after.
        assertEquals(HomeActivity.class.getName(), shadowOf(groups).getNextStartedActivity().getComponent().getClassName());
        assertTrue(groups.isFinishing());
        assertTrue(MainLooperWait.until(() -> "Request sent".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(requested("g3"));
    }

    @Test
    public void aSharedJoinAnsweredAfterTheScreenIsGoneIsStillSent() throws Exception {
        test.signIn(ASHA);
        ActivityController<GroupsActivity> screen = Robolectric.buildActivity(GroupsActivity.class,
                new Intent().putExtra("toJoin", true).putExtra("group_id", "g3")).setup();
        groups = screen.get();
        root = groups.getWindow().getDecorView();
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).contains("Join Jayanagar Gardeners")));

        groups.findViewById(R.id.request_button).performClick();
        // Destroys the activity before the answer can arrive; the request must still reach the
        // server and its toast must still show.
        screen.pause().stop().destroy();
        assertTrue(MainLooperWait.until(() -> "Request sent".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(requested("g3"));
    }

    @Test
    public void aSharedLinkOfAGroupOfTheUserSaysSo() throws Exception {
        open(ASHA, new Intent().putExtra("toJoin", true).putExtra("group_id", "g1"));
        // For a group the user already belongs to, a toast replaces the join dialog and the
        // profile opens with Leave.
        assertTrue(MainLooperWait.until(() -> "You already a member of this Group".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).contains("Leave")));
        assertFalse(Screen.texts(root).contains("Join Indiranagar Runners"));
    }

    @Test
    public void aPendingRequestShowsRequestedAndASecondIsRefused() throws Exception {
        open(MEERA, new Intent().putExtra("toJoin", true).putExtra("group_id", "g1"));
        // A pending request shows REQUESTED and leaves the join button without a listener, and a
        // second request from the dialog is refused.
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).contains("REQUESTED")));
        assertFalse(groups.findViewById(R.id.joinbutton).hasOnClickListeners());

        groups.findViewById(R.id.request_button).performClick();
        assertTrue(MainLooperWait.until(() -> "Request failed".equals(ShadowToast.getTextOfLatestToast())));
    }

    private void open(String phone, Intent intent) throws Exception {
        // Signs in before building so the activity's first load runs as that account.
        test.signIn(phone);
        groups = Robolectric.buildActivity(GroupsActivity.class, intent).setup().get();
        root = groups.getWindow().getDecorView();
        // Shared-link intents open a dialog or a profile, so only plain opens wait until the
        // own-groups list shows more than one text.
        if (!intent.hasExtra("toJoin")) {
            assertTrue(MainLooperWait.until(() -> Screen.texts(groups.findViewById(R.id.yourgroups)).size() > 1));
        }
    }

    /** From the own groups: the create button, then the place typed and picked on the map; gives the nearby list. */
    private View pickPlace(String name) throws Exception {
        groups.findViewById(R.id.create_group).performClick();
        View map = groups.findViewById(R.id.location_map);
        assertTrue(MainLooperWait.until(() -> map.findViewById(R.id.autocomplete_locations) != null));
        EditText place = map.findViewById(R.id.autocomplete_locations);
        place.requestFocus();
        place.setText(name);
        ListView predictions = map.findViewById(R.id.prediction_list_view);
        // Waits for predictions, then picks the first whatever its text; PlaceGeocoder resolves it
        // only if it starts with "Indiranagar,".
        assertTrue(MainLooperWait.until(() -> Screen.texts(predictions).size() > 0));
        tapRow(predictions, Screen.texts(predictions).get(0));
        View nearby = groups.findViewById(R.id.location_list);
        assertTrue(MainLooperWait.until(() -> nearby.findViewById(R.id.groups_list) != null));
        return nearby;
    }

    private View openCreateForm(String place) throws Exception {
        View nearby = pickPlace(place);
        // Waits for a group known to be nearby so the list has loaded before its create button is
        // clicked.
        assertTrue(MainLooperWait.until(() -> Screen.texts(nearby).contains("Jayanagar Gardeners")));
        nearby.findViewById(R.id.create_a_group_button).performClick();
        View form = groups.findViewById(R.id.group_profile);
        assertTrue(MainLooperWait.until(() -> form.findViewById(R.id.create_button) != null));
        return form;
    }

    private void showMembers(String group) throws Exception {
        tapRow(groups.findViewById(R.id.yourgroups), group);
        assertTrue(MainLooperWait.until(() -> groups.findViewById(R.id.members_button) != null));
        groups.findViewById(R.id.members_button).performClick();
        ListView list = groups.findViewById(R.id.posts_members_list);
        assertTrue(MainLooperWait.until(() -> Screen.texts(list).contains("Rahul Das")));
    }

    private void confirm(String title) throws Exception {
        // Takes the dialog Robolectric recorded last, so confirm must follow right after the click
        // that opened it.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(alert).getTitle().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The result is not asserted, so a dialog that stays open does not fail the test here.
        MainLooperWait.until(() -> !alert.isShowing());
    }

    private static void tapRow(ListView list, String text) {
        View row = row(list, text);
        // Child indexes count from the first visible item, so adding getFirstVisiblePosition gives
        // the adapter position; e.g. child 2 with item 4 first visible gives position 6, header
        // rows included.
        int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
        // performItemClick calls the list's item-click listener directly, with no touch events.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /**
     * Searches only the attached child views, so a row scrolled off screen counts as missing, and
     * the error lists what is visible.
     */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screen.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " is not a row of " + Screen.texts(list));
    }

    private List<GroupsInfo> ownGroups() throws Exception {
        // The own groups come back under getLocation_group of the Groups answer.
        Groups mine = call(cb -> RestClient.getRouteService().getOwnGroups(cb));
        return mine.getLocation_group();
    }

    private List<String> ownGroupIds() throws Exception {
        List<String> ids = new ArrayList<>();
        for (GroupsInfo g : ownGroups()) {
            ids.add(g.getId());
        }
        return ids;
    }

    private List<GroupMember> members(String group) throws Exception {
        GroupMembers members = call(cb -> RestClient.getRouteService().getmembers(group, cb));
        return members.getLocation_group();
    }

    /**
     * A user missing from the list throws instead of returning false, so a wrong id cannot pass as
     * "not admin".
     */
    private boolean isAdmin(String group, String user) throws Exception {
        for (GroupMember m : members(group)) {
            if (m.getId().equals(user)) {
                return m.getIs_admin();
            }
        }
        throw new AssertionError(user + " is not a member of " + group);
    }

    private boolean requested(String group) throws Exception {
        // The success flag of requestedGroups for the group counts as "a request is pending".
        RetroResponse answer = call(cb -> RestClient.getRouteService().requestedGroups(group, cb));
        return answer.isSuccess();
    }

    /**
     * Wraps one Retrofit call so call can supply its callback.
     */
    private interface Request<T> {
        void send(Callback<T> callback);
    }

    @SuppressWarnings("unchecked")
    private static <T> T call(Request<T> request) throws Exception {
        // TestServer.into stores the answer in the reference; the wait ends on the first non-null
        // value, so a call that never answers fails the assertion.
        AtomicReference<Object> answer = new AtomicReference<>();
        request.send(TestServer.into(answer));
        assertTrue(MainLooperWait.until(() -> answer.get() != null));
        // A stored RetrofitError is rethrown, so a failing request fails the test with the
        // server's error.
        if (answer.get() instanceof RetrofitError) {
            throw (RetrofitError) answer.get();
        }
        // Unchecked cast: a mismatched T fails with a ClassCastException where the caller uses the
        // result.
        return (T) answer.get();
    }

    /** The device's geocoder, which the machine lacks: it knows where Indiranagar is, and no other place. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // The comma matters: "Indiranagar" alone resolves to nothing, while a full predicted
            // address such as "Indiranagar, Bengaluru, Karnataka, India" does; the empty list is
            // what leaves Whitefield without coordinates.
            if (!name.startsWith("Indiranagar,")) {
                return Collections.emptyList();
            }
            Address address = new Address(Locale.ENGLISH);
            address.setLatitude(12.9784);
            address.setLongitude(77.6408);
            return Collections.singletonList(address);
        }
    }
}
