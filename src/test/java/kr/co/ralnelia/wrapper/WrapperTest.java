/*
 * Robolectric tests of the wrapper's behaviour. They cover MainActivity's launch and foreground
 * flag, how RalneliaFcmInitializer and the messaging service store the token, the warning-only
 * path when a context's package has no Firebase settings, and push delivery. A push while resumed
 * plays a sound and loads its URL, while after pause nothing is broadcast. Helpers build a push
 * from a Bundle, take the WebView from the content view, read the token preferences, and drain the
 * main looper so queued callbacks run before each assertion.
 */
package kr.co.ralnelia.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public final class WrapperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launchLoadsWebBaseUrlFullScreenAndTracksForeground() {
        // setup() runs create, start and resume, so the foreground flag is already true here.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        WebView webView = webView(controller.get());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, webView.getLayoutParams().height);
        assertEquals(BuildConfig.WEB_BASE_URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(MainActivity.isAppForeground());
        controller.pause();
        assertFalse(MainActivity.isAppForeground());
    }

    @Test
    public void startStoresTokenOnceAndRunsOnToken() {
        // A token is stored only if launch ran the initializer, which MainActivity does only when
        // BuildConfig.USE_FCM is set.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        String token = prefs().getString(RalneliaFcmInitializer.PREF_KEY_TOKEN, null);
        assertNotNull(token);
        assertFalse(token.isEmpty());

        AtomicInteger runs = new AtomicInteger();
        // A second setup runs the callback once and keeps the stored token. FirebaseMessaging
        // returns the same token for the same default app.
        RalneliaFcmInitializer.initialize(app, runs::incrementAndGet);
        idle();
        assertEquals(1, runs.get());
        assertEquals(token, prefs().getString(RalneliaFcmInitializer.PREF_KEY_TOKEN, null));
    }

    @Test
    public void startWithoutFirebaseSettingsOnlyWarns() {
        // With a package name that has no resources, the google_app_id lookup returns 0 and
        // FirebaseApp.initializeApp throws. The test expects only a warning, with no callback and
        // no token.
        Context withoutSettings = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "kr.co.ralnelia.unconfigured";
            }
        };
        AtomicInteger runs = new AtomicInteger();
        RalneliaFcmInitializer.initialize(withoutSettings, runs::incrementAndGet);
        idle();
        assertEquals(0, runs.get());
        // ContextWrapper delegates getSharedPreferences to app, so a token saved through
        // withoutSettings would show up here.
        assertNull(prefs().getString(RalneliaFcmInitializer.PREF_KEY_TOKEN, null));
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("RalneliaFCM").get(0).type);
    }

    @Test
    public void newTokenIsStoredAndEmptyOneIgnored() {
        RalneliaFirebaseMessagingService service =
                Robolectric.setupService(RalneliaFirebaseMessagingService.class);
        service.onNewToken("token-1");
        // The empty token is ignored, so "token-1" survives the second call.
        service.onNewToken("");
        assertEquals("token-1", prefs().getString(RalneliaFcmInitializer.PREF_KEY_TOKEN, null));
    }

    @Test
    public void foregroundPushPlaysSoundAndLoadsUrlWhileBackgroundPushIsDropped() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RalneliaFirebaseMessagingService service =
                Robolectric.setupService(RalneliaFirebaseMessagingService.class);
        // No MediaPlayer source is registered in this test, so the sound falls through to the
        // beep, giving exactly one tone.
        service.onMessageReceived(push("https://wrapper-web.example/notice/7"));
        idle();
        assertEquals("https://wrapper-web.example/notice/7",
                shadowOf(webView(controller.get())).getLastLoadedUrl());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());

        controller.pause();
        // Clearing the first push's broadcast means the check below sees only what the second push
        // sends.
        shadowOf(app).clearBroadcastIntents();
        service.onMessageReceived(push("https://wrapper-web.example/notice/8"));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    private static RemoteMessage push(String url) {
        Bundle data = new Bundle();
        data.putString("url", url);
        // RemoteMessage keeps only string values, so both entries reach getData.
        data.putString("topic", "notice");
        return new RemoteMessage(data);
    }

    private static WebView webView(MainActivity activity) {
        // setContentView makes the WebView the content frame's only child, at index 0.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(RalneliaFcmInitializer.PREF_NAME, Context.MODE_PRIVATE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
