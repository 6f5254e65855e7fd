/*
 * Shows the build's base web address in a WebView with JavaScript on, and keeps a static flag that
 * is true only between onResume and onPause. While the activity exists, a receiver handles an
 * in-app foreground-push broadcast: it plays the notification sound and, when the broadcast
 * carries a non-empty "url" extra, loads that address. The receiver is registered in onCreate and
 * unregistered in onDestroy, so the two calls must stay paired. Messaging setup runs only when the
 * build enables it.
 */
package kr.co.ralnelia.wrapper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.co.ralnelia.notificationsound.NotificationSoundPlayer;

/**
 * 앱 시작 화면: WEB_BASE_URL 을 WebView 로 띄우고, 포그라운드 푸시를 받는다.
 */
public final class MainActivity extends Activity {

    /**
     * This is static, so any instance's pause clears it for every caller. It is volatile so a read
     * from another thread sees the latest lifecycle change.
     */
    private static volatile boolean appForeground;

    private WebView webView;

    /**
     * The receiver reads webView directly. That is safe only because onCreate assigns webView
     * before registering the receiver.
     */
    private final BroadcastReceiver foregroundPushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new NotificationSoundPlayer().play(context);
            String url = intent.getStringExtra("url");
            // TextUtils.isEmpty covers both a missing extra and "". In either case the sound still
            // plays, but the page stays where it is.
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
    };

    public static boolean isAppForeground() {
        return appForeground;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside the app instead of the browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
        registerReceiver(foregroundPushReceiver,
                new IntentFilter(RalneliaFirebaseMessagingService.ACTION_FOREGROUND_PUSH),
                RECEIVER_NOT_EXPORTED);
        if (BuildConfig.USE_FCM) {
            // A null callback passes no follow-up action to run after setup.
            RalneliaFcmInitializer.initialize(this, null);
        }
        webView.loadUrl(BuildConfig.WEB_BASE_URL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        appForeground = true;
    }

    @Override
    protected void onPause() {
        // The flag is cleared before super.onPause, so a push handled during the pause already
        // sees the app as background.
        appForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Without this, the destroyed activity's receiver, and the WebView it holds, stay
        // registered.
        unregisterReceiver(foregroundPushReceiver);
        super.onDestroy();
    }
}
