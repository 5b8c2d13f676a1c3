/*
 * Pushes GCM messages into the app as the platform would and checks the notifications that result.
 * push broadcasts the message and lets the receiver run on the main looper. It then takes the
 * service start the receiver asked for and runs GcmIntentService by hand until it stops itself.
 * message builds the broadcast with the target user, the post and URL-encoded text. The
 * notification manager is read through Robolectric's shadow, so tests inspect what was posted.
 */
package com.norsavel.firstmyle.consumer.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle.consumer.home.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.URLEncoder;
import java.util.List;

/** A pushed GCM message: GcmBroadcastReceiver hands it to GcmIntentService, which notifies the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {
    @Rule
    public final TestServer test = new TestServer();

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void aMessageForTheUserNotifiesAndTheTapOpensItsPost() throws Exception {
        test.signIn("+919800000001");
        // The image URL is built from the firstmyle.server system property and URL-encoded the
        // same way as the message text.
        String image = System.getProperty("firstmyle.server") + "/images/p1.png";
        push(message("u1", "p1", "Vikram Shetty liked your post").putExtra("image", URLEncoder.encode(image, "UTF-8")));

        // Reads the notification posted under id 1.
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("Vikram Shetty liked your post", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(notification.extras.containsKey(Notification.EXTRA_PICTURE));
        // The content intent is a PendingIntent. The shadow gives back the intent saved in it,
        // which must open MainActivity on post p1.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("p1", tap.getStringExtra("feed_id"));
        // Masking keeps only these two flags, so other flags on the intent don't matter, but both
        // of these must be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                tap.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Test
    public void onlyMessagesToTheSignedInUserNotify() throws Exception {
        test.signIn("+919800000001");
        // Addressed to a user other than the signed-in one, so it must not notify.
        push(message("u2", "p2", "Asha Rao liked your post"));
        // A deleted_messages type must not notify, even when it is addressed to the signed-in
        // user.
        push(message("u1", "p2", "Server deleted pending messages").putExtra("message_type", "deleted_messages"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        push(message("u1", "p3", "Meera Iyer replied"));
        List<Notification> all = shadowOf(notifications).getAllNotifications();
        assertEquals(1, all.size());
        assertEquals("Meera Iyer replied", all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Only one message reached this user, so the count on the notification is 1.
        assertEquals(1, all.get(0).number);
    }

    @Test
    public void aMessageWithAPercentSignThatIsNoEscapeStillNotifies() throws Exception {
        test.signIn("+919800000001");
        // Replaces the encoded text with raw text whose percent sign is not followed by two hex
        // digits, so it cannot be decoded as URL-encoded. The text must still appear unchanged.
        push(message("u1", "p1", "").putExtra("message", "Third Wave Coffee: 20% off today"));
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("Third Wave Coffee: 20% off today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    private static Intent message(String user, String feed, String text) throws Exception {
        // The RECEIVE action, with the app's package as category, matches what GCM broadcasts to
        // this app.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.norsavel.firstmyle.consumer")
                .putExtra("user_id", user).putExtra("feed_id", feed).putExtra("message", URLEncoder.encode(text, "UTF-8"));
    }

    /** Broadcasts the message as GCM does, then runs the service that the receiver started until it stops. */
    private void push(Intent message) throws Exception {
        app.sendBroadcast(message);
        // Runs the queued broadcast so the receiver can start the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        ServiceController<GcmIntentService> service = Robolectric.buildService(GcmIntentService.class, started).create();
        // Starts the command with flags 0 and start id 1. The next line polls until the service
        // has called stopSelf, so its work is done before destroy.
        service.startCommand(0, 1);
        assertTrue(MainLooperWait.until(() -> shadowOf(service.get()).isStoppedBySelf()));
        service.destroy();
    }
}
