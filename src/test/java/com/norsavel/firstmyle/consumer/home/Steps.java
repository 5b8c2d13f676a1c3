package com.norsavel.firstmyle.consumer.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.model.InterestTopic;
import com.norsavel.firstmyle.consumer.model.ProfileDetail;
import com.norsavel.firstmyle.consumer.rest.RestClient;
import com.norsavel.firstmyle_lib.model.Interest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Steps of the home screens' tests: starting a screen, its toolbar menu, place searches, and what the server holds. */
final class Steps {
    private Steps() {
    }

    /** Waits, running the main looper, until the condition holds, and fails if it does not. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        assertTrue(MainLooperWait.until(condition));
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static <T extends Activity> T open(Class<T> screen, Intent in) {
        return Robolectric.buildActivity(screen, in).setup().get();
    }

    /** The item of the menu of the toolbar of that id, once the toolbar shows it. */
    static MenuItem menuItem(Activity a, int toolbar, int item) throws InterruptedException {
        Menu menu = ((Toolbar) a.findViewById(toolbar)).getMenu();
        await(() -> menu.findItem(item) != null);
        return menu.findItem(item);
    }

    /** Taps the item of the menu of the toolbar of that id. */
    static void menu(Activity a, int toolbar, int item) throws InterruptedException {
        menuItem(a, toolbar, item);
        ((Toolbar) a.findViewById(toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    /** Checks that the activity started that screen next, and gives its intent. */
    static Intent started(Activity a, Class<?> screen) throws InterruptedException {
        return com.norsavel.firstmyle.consumer.detail_page.Steps.started(a, screen);
    }

    /** Waits for the latest toast to be the text. */
    static void toast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The shown text view under the view, of that id (any if 0) and text, or null. */
    static View find(View view, int id, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && (id == 0 || view.getId() == id) && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types the text into the place search under the view and taps the first prediction. */
    static void pickPlace(View root, String typed) throws InterruptedException {
        await(() -> root.findViewById(R.id.autocomplete_locations) != null);
        EditText field = root.findViewById(R.id.autocomplete_locations);
        field.requestFocus();
        field.setText(typed);
        ListView predictions = root.findViewById(R.id.prediction_list_view);
        await(() -> predictions.getChildCount() > predictions.getFooterViewsCount());
        shadowOf(predictions).performItemClick(0);
    }

    /** My profile as the server holds it. */
    static ProfileDetail profile() throws InterruptedException {
        AtomicReference<Object> got = new AtomicReference<>();
        RestClient.getRouteService().getProfile(TestServer.into(got));
        await(() -> got.get() != null);
        return (ProfileDetail) got.get();
    }

    /** The names of what the server says I follow, of the type "Location" or "InterestCategory". */
    static List<String> following(String type) throws InterruptedException {
        AtomicReference<Object> got = new AtomicReference<>();
        RestClient.getRouteService().getInterests("following", type, TestServer.into(got));
        await(() -> got.get() != null);
        InterestTopic topic = (InterestTopic) got.get();
        List<String> names = new ArrayList<>();
        for (Interest i : "Location".equals(type) ? topic.getLocations() : topic.getInterests()) {
            names.add(i.getName());
        }
        return names;
    }
}
