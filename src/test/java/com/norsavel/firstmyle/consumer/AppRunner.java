package com.norsavel.firstmyle.consumer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.norsavel.backend.BackendServer;
import com.norsavel.firstmyle.consumer.home.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): under Robolectric, the app's host here, it starts the server
 * replacement, launches MainActivity and prints what the screen shows. With -Dphone=NUMBER it
 * signs in with the code from the server's log and prints the next screen too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    @Rule
    public final TestServer test = new TestServer();

    @Test
    public void run() throws Exception {
        BackendServer server = test.server;
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(screen);
        String phone = System.getProperty("phone");
        if (phone != null) {
            ((EditText) screen.findViewById(R.id.phone_number)).setText(phone);
            screen.findViewById(R.id.send_code).performClick();
            MainLooperWait.until(() -> server.lastOtp(phone) != null);
            ((EditText) screen.findViewById(R.id.otp)).setText(server.lastOtp(phone));
            screen.findViewById(R.id.sign_in).performClick();
            MainLooperWait.until(screen::isFinishing);
            Intent next = shadowOf(screen).getNextStartedActivity();
            Activity nextScreen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            MainLooperWait.until(() -> Screen.texts(nextScreen.getWindow().getDecorView()).size() > 10);
            show(nextScreen);
        }
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : Screen.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
