/*
 * Initializes Firebase if no app exists yet and requests the messaging token once. It stores the
 * token under PREF_KEY_TOKEN in the PREF_NAME file, which the messaging service also writes when
 * the token is refreshed. Failures are only logged, and the optional callback runs only after a
 * non-empty token has been saved.
 */
package kr.co.ralnelia.wrapper;

import android.content.Context;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * 앱 시작 시 FirebaseApp 초기화 + 최초 FCM 토큰 1회 획득.
 * 이후 토큰 갱신은 {@link RalneliaFirebaseMessagingService#onNewToken} 에서 처리.
 *
 * 토큰 발급 성공/실패 로그 태그: "RalneliaFCM".
 * 토큰은 SharedPreferences 키 {@value #PREF_KEY_TOKEN} 에 저장한다.
 */
public final class RalneliaFcmInitializer {

    public static final String PREF_NAME = "ralnelia_fcm";
    public static final String PREF_KEY_TOKEN = "fcm_token";
    private static final String TAG = "RalneliaFCM";

    private RalneliaFcmInitializer() {}

    public static void initialize(final Context context, final Runnable onToken) {
        // 초기화 실패 시 경고 로그만 남기고 종료
        try {
            // Checking for existing apps lets initialize run more than once without initializing
            // again; if initialization throws, the token request is skipped.
            if (FirebaseApp.getApps(context).isEmpty()) {
                FirebaseApp.initializeApp(context);
            }
        } catch (Throwable t) {
            Log.w(TAG, "FirebaseApp.initializeApp 실패 (google-services.json 누락 가능): " + t);
            return;
        }

        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> {
                        // A failed or empty result leaves any previously stored token in place.
                        if (!task.isSuccessful() || task.getResult() == null) {
                            Log.w(TAG, "getToken 실패: " + task.getException());
                            return;
                        }
                        String token = task.getResult();
                        if (token == null || token.isEmpty()) return;

                        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                                .edit()
                                .putString(PREF_KEY_TOKEN, token)
                                .apply();
                        // Only the token length is logged, not the token itself.
                        Log.i(TAG, "FCM 토큰 획득 (" + token.length() + "자)");

                        // Anything the callback throws is swallowed, so it cannot break the
                        // listener.
                        if (onToken != null) {
                            try { onToken.run(); } catch (Throwable ignore) {}
                        }
                    });
        } catch (Throwable t) {
            Log.w(TAG, "FCM 토큰 조회 실패: " + t);
        }
    }
}
