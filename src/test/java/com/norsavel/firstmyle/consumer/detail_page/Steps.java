package com.norsavel.firstmyle.consumer.detail_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.TestServer;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;

/** Steps the screen tests share: the next screen started, a second request to the server, share targets. */
public final class Steps {
    private Steps() {
    }

    /** Waits for the next screen the activity starts and checks its class. */
    public static Intent started(Activity from, Class<?> screen) throws InterruptedException {
        assertTrue(MainLooperWait.until(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Sends a request through the app's REST client and waits for its answer. */
    @SuppressWarnings("unchecked")
    public static <T> T answer(Consumer<Callback<T>> request) throws InterruptedException {
        return (T) reply(request);
    }

    /** Sends a request through the app's REST client and waits for its refusal. */
    public static <T> RetrofitError refusal(Consumer<Callback<T>> request) throws InterruptedException {
        return (RetrofitError) reply(request);
    }

    private static <T> Object reply(Consumer<Callback<T>> request) throws InterruptedException {
        AtomicReference<Object> out = new AtomicReference<>();
        request.accept(TestServer.into(out));
        assertTrue(MainLooperWait.until(() -> out.get() != null));
        return out.get();
    }

    /** Two apps that take shared text on the test device, so the share chooser has targets. */
    public static void installShareTargets() {
        for (String pkg : new String[] {"com.whatsapp", "com.google.android.gm"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".ShareActivity";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
        }
    }

    /** The text offered by the share chooser that the activity starts. */
    public static String sharedText(Activity activity) throws InterruptedException {
        assertTrue(MainLooperWait.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }
}
