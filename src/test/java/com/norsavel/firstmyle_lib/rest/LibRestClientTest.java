/*
 * Walks the phone sign-in through the library's RouteService: an unsigned feed call is refused,
 * the one-time code is read from the server, and once the token is stored the same call returns
 * posts.
 */
package com.norsavel.firstmyle_lib.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norsavel.firstmyle.consumer.MainLooperWait;
import com.norsavel.firstmyle.consumer.TestServer;
import com.norsavel.firstmyle_lib.feed.model.Feed;
import com.norsavel.firstmyle_lib.model.AuthToken;
import com.norsavel.firstmyle_lib.utils.LibSharedPref;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import retrofit.RetrofitError;

/** The app starts as the consumer app, and the library's REST client signs in and carries the stored token. */
@RunWith(RobolectricTestRunner.class)
public class LibRestClientTest {
    private static final String PHONE = "+919800000001";
    @Rule
    public final TestServer test = new TestServer();

    @Test
    public void signsInAndSendsTheStoredToken() throws Exception {
        // The consumer-app flag is already set in the library's shared preferences when the test
        // starts.
        assertTrue(LibSharedPref.getBooleanValue("CON_APP"));

        AtomicReference<Object> feeds = new AtomicReference<>();
        LibRestClient.getRouteService().getFeeds("Around", 1, TestServer.into(feeds));
        assertTrue(MainLooperWait.until(() -> feeds.get() != null));
        // Unsigned, the call fails with 401 and TestServer.into stores the RetrofitError itself.
        assertEquals(401, ((RetrofitError) feeds.get()).getResponse().getStatus());

        AtomicReference<Object> sent = new AtomicReference<>();
        LibRestClient.getRouteService().userAuthenticate(PHONE, TestServer.into(sent));
        assertTrue(MainLooperWait.until(() -> sent.get() != null));
        AtomicReference<Object> token = new AtomicReference<>();
        // The code is taken from the server's record instead of an SMS.
        LibRestClient.getRouteService().validateOTP(test.server.lastOtp(PHONE), PHONE, TestServer.into(token));
        assertTrue(MainLooperWait.until(() -> token.get() != null));
        AuthToken auth = (AuthToken) token.get();
        assertTrue(auth.getSuccess());
        // Storing the token under AUTH_TOKEN is what lets the next call carry it.
        LibSharedPref.setStringValue("AUTH_TOKEN", auth.getAuth_token());

        // Cleared because the wait polls for non-null, and the earlier error would satisfy it at
        // once.
        feeds.set(null);
        LibRestClient.getRouteService().getFeeds("Around", 1, TestServer.into(feeds));
        assertTrue(MainLooperWait.until(() -> feeds.get() != null));
        Feed feed = (Feed) feeds.get();
        assertNotNull(feed.getFeeds());
        assertFalse(feed.getFeeds().isEmpty());
    }
}
