package com.norsavel.firstmyle.consumer;

import static org.robolectric.Shadows.shadowOf;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.norsavel.backend.BackendServer;
import com.norsavel.firstmyle_lib.model.AuthToken;
import com.norsavel.firstmyle_lib.rest.LibRestClient;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The server replacement on a free port of 127.0.0.1 for one test, with the app pointed at it
 * (use as a JUnit @Rule). The Facebook SDK's background work and its event uploads, which need
 * Facebook's servers and Google's advertising-id service, are not run.
 */
public class TestServer extends ExternalResource {
    public BackendServer server;

    @Override
    protected void before() {
        server = new BackendServer();
        System.setProperty("firstmyle.server", "http://127.0.0.1:" + server.start(0));
        FacebookSdk.setExecutor(command -> { });
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(
                "com.google.android.gms.ads.identifier.service.START");
    }

    @Override
    protected void after() {
        System.clearProperty("firstmyle.server");
        server.stop();
    }

    /** Signs in as the seeded user with this number and stores what the start screen stores. */
    public AuthToken signIn(String phone) throws InterruptedException {
        AtomicReference<Object> sent = new AtomicReference<>();
        LibRestClient.getRouteService().userAuthenticate(phone, into(sent));
        MainLooperWait.until(() -> sent.get() != null);
        AtomicReference<Object> answer = new AtomicReference<>();
        LibRestClient.getRouteService().validateOTP(server.lastOtp(phone), phone, into(answer));
        MainLooperWait.until(() -> answer.get() != null);
        AuthToken auth = (AuthToken) answer.get();
        LibSharedPref.setStringValue("AUTH_TOKEN", auth.getAuth_token());
        LibSharedPref.setStringValue("USER_ID", auth.getUser_id());
        LibSharedPref.setStringValue("NAME", auth.getName());
        LibSharedPref.setStringValue("EMAIL", auth.getEmail());
        LibSharedPref.setStringValue("NUMBER", auth.getPhone_no());
        LibSharedPref.setStringValue("IMAGE", auth.getImage());
        return auth;
    }

    /** A Retrofit callback that puts the answer, or the RetrofitError, into the reference. */
    public static <T> Callback<T> into(AtomicReference<Object> result) {
        return new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                result.set(t);
            }

            @Override
            public void failure(RetrofitError error) {
                result.set(error);
            }
        };
    }
}
