/*
 * Stores which notification sound to use, either a custom URI string or a raw resource name, in a
 * private preferences file that all the static methods share. Each save method writes one key and
 * removes the other, so at most one choice is stored at a time, and clear removes both.
 * fromPreferences reads a snapshot into an immutable instance, so an instance already read does
 * not see later saves.
 */
package kr.co.ralnelia.notificationsound;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 알림음 설정을 SharedPreferences 에 보관한다.
 */
public final class NotificationSoundConfig {

    private static final String PREFS_NAME = "ralnelia_notification_sound";
    private static final String KEY_CUSTOM_URI = "custom_uri";
    private static final String KEY_RAW_RESOURCE_NAME = "raw_resource_name";

    private final String customUri;
    private final String rawResourceName;

    /**
     * Stored values are normalized again here, so both getters return either a trimmed non-empty
     * string or null.
     */
    private NotificationSoundConfig(String customUri, String rawResourceName) {
        this.customUri = normalize(customUri);
        this.rawResourceName = normalize(rawResourceName);
    }

    public static NotificationSoundConfig fromPreferences(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return new NotificationSoundConfig(
                prefs.getString(KEY_CUSTOM_URI, null),
                prefs.getString(KEY_RAW_RESOURCE_NAME, null)
        );
    }

    /**
     * A blank or null URI normalizes to null, and putString with null acts as a remove, so such a
     * call leaves no sound choice stored.
     */
    public static void saveCustomSoundUri(Context context, String customUri) {
        context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_CUSTOM_URI, normalize(customUri))
                .remove(KEY_RAW_RESOURCE_NAME)
                .apply();
    }

    public static void saveRawResourceName(Context context, String resourceName) {
        context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_RAW_RESOURCE_NAME, normalize(resourceName))
                .remove(KEY_CUSTOM_URI)
                .apply();
    }

    public static void clear(Context context) {
        context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply();
    }

    public String getCustomUri() {
        return customUri;
    }

    public String getRawResourceName() {
        return rawResourceName;
    }

    /**
     * Example: "  chime " becomes "chime", while "" and "   " both become null.
     */
    private static String normalize(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }
}
