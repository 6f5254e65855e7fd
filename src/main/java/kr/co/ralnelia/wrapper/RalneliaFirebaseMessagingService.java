package kr.co.ralnelia.wrapper;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * FCM 수신 및 토큰 갱신 처리.
 *
 * - 포그라운드: url/topic 을 앱 내부 브로드캐스트로 전달한다.
 * - 백그라운드/종료: 별도 처리 없음.
 * - onNewToken: SharedPreferences 에 저장.
 */
public final class RalneliaFirebaseMessagingService extends FirebaseMessagingService {

    static final String ACTION_FOREGROUND_PUSH = "kr.co.ralnelia.wrapper.action.FOREGROUND_PUSH";
    private static final String TAG = "RalneliaFCM";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // An empty token is ignored so it never overwrites a stored one.
        if (token == null || token.isEmpty()) return;
        getSharedPreferences(RalneliaFcmInitializer.PREF_NAME, MODE_PRIVATE)
                .edit()
                .putString(RalneliaFcmInitializer.PREF_KEY_TOKEN, token)
                .apply();
        Log.i(TAG, "FCM token refreshed");
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // Outside the foreground, no broadcast is sent and the message is dropped here.
        if (!MainActivity.isAppForeground()) {
            // 백그라운드/종료 상태: 시스템이 notification 자동 표시함
            return;
        }

        Intent i = new Intent(ACTION_FOREGROUND_PUSH);
        // Restricting the package keeps this broadcast inside this app; url and topic are null
        // when the data payload lacks them.
        i.setPackage(getPackageName());  // 앱 내부 브로드캐스트
        i.putExtra("url", message.getData().get("url"));
        i.putExtra("topic", message.getData().get("topic"));
        sendBroadcast(i);
    }
}
