package com.norsavel.firstmyle.consumer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.R;
import com.norsavel.firstmyle.consumer.Screen;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.feed.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The start: a new user signs in with the code from the server's log and reaches the home feed. */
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
        assertEquals(View.GONE, otp.getVisibility());

        phone.setText(PHONE);
        main.findViewById(R.id.send_code).performClick();
        assertTrue(MainLooperWait.until(() -> otp.getVisibility() == View.VISIBLE));
        ((EditText) otp).setText(test.server.lastOtp(PHONE));
        main.findViewById(R.id.sign_in).performClick();
        assertTrue(MainLooperWait.until(main::isFinishing));

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        View root = home.getWindow().getDecorView();
        assertTrue(MainLooperWait.until(() -> Screen.texts(root).contains("Kitchen tap leaking since yesterday.")));
    }
}
