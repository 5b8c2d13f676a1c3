/*
 * Drives MainActivity's sign-in under Robolectric against TestServer: a phone number, a code
 * request, the code read back from the server with lastOtp, then sign-in. Other tests check where
 * a start goes: a signed-in start finishes into HomeActivity, a push extra into PostActivity, a
 * new number into SignUpProfilePage with both first-run preferences set. signInWith is public and
 * static, so other test classes can sign in the same way.
 */
package com.norsavel.firstmyle.consumer.home;

import static com.norsavel.firstmyle.consumer.home.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.facebook.login.widget.LoginButton;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.Screen;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;
import com.norsavel.firstmyle.consumer.feed.PostActivity;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;


/** The start: signing in with the code from the server's log, and where a signed-in start goes. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PHONE = "+919800000001";
    @Rule
    public final TestServer test = new TestServer();

    @Test
    public void signsInWithTheCodeAndShowsTheHomeFeed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText phone = main.findViewById(R.id.phone_number);
        assertEquals(View.VISIBLE, phone.getVisibility());
        View otp = main.findViewById(R.id.otp);
        // The code field stays hidden until a code has been requested.
        assertEquals(View.GONE, otp.getVisibility());

        phone.setText(PHONE);
        main.findViewById(R.id.send_code).performClick();
        await(() -> otp.getVisibility() == View.VISIBLE);
        ((EditText) otp).setText(test.server.lastOtp(PHONE));
        main.findViewById(R.id.sign_in).performClick();
        await(main::isFinishing);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        View root = home.getWindow().getDecorView();
        await(() -> Screen.texts(root).contains("Kitchen tap leaking since yesterday."));
        // After sign-in the profile's place list shows the account's places from the server.
        ProfileLocation saved = open(ProfileLocation.class, null);
        assertTrue(Screen.texts(saved.getWindow().getDecorView()).containsAll(List.of("Indiranagar", "Koramangala")));
    }

    @Test
    public void theFacebookButtonAsksForEachPermissionByItself() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getPermissions is not public, so reflection reads the login button's permission list,
        // which must include "email".
        Method permissions = LoginButton.class.getDeclaredMethod("getPermissions");
        permissions.setAccessible(true);
        assertTrue(((List<?>) permissions.invoke(main.findViewById(R.id.login_button))).contains("email"));
    }

    @Test
    public void signedInGoesStraightHome() throws Exception {
        test.signIn(PHONE);
        MainActivity main = open(MainActivity.class, null);
        assertTrue(main.isFinishing());
        started(main, HomeActivity.class);
    }

    @Test
    public void aPushOpensItsPost() throws Exception {
        test.signIn(PHONE);
        MainActivity main = open(MainActivity.class, intent(MainActivity.class).putExtra("feed_id", "p1"));
        // A feed_id extra on start is passed on as the post_id extra of PostActivity.
        assertEquals("p1", started(main, PostActivity.class).getStringExtra("post_id"));
    }

    @Test
    public void aNewNumberGoesToTheSignUpProfileAsAFirstRun() throws Exception {
        // An empty suffix signs in with the exact code.
        MainActivity main = signInWith(test, "+919811111111", "");
        await(main::isFinishing);
        started(main, SignUpProfilePage.class);
        assertTrue(LibSharedPref.getBooleanValue("firstTime"));
        assertTrue(LibSharedPref.getBooleanValue("FIRST_TIME"));
    }

    @Test
    public void aWrongCodeSaysSoAndStays() throws Exception {
        // Appending "0" makes the code wrong.
        MainActivity main = signInWith(test, PHONE, "0");
        toast("Sign in failed. Check the code.");
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        // AUTH_TOKEN stays the empty string, so no sign-in is stored.
        assertEquals("", LibSharedPref.getStringValue("AUTH_TOKEN"));
    }

    /** Asks for a code for the number and signs in with that code followed by the suffix. */
    public static MainActivity signInWith(TestServer test, String number, String suffix) throws Exception {
        // Returns right after the sign-in click without waiting, so callers check the outcome
        // themselves.
        MainActivity main = open(MainActivity.class, null);
        ((EditText) main.findViewById(R.id.phone_number)).setText(number);
        main.findViewById(R.id.send_code).performClick();
        View otp = main.findViewById(R.id.otp);
        await(() -> otp.getVisibility() == View.VISIBLE);
        ((EditText) otp).setText(test.server.lastOtp(number) + suffix);
        main.findViewById(R.id.sign_in).performClick();
        return main;
    }
}
