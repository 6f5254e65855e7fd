/*
 * Plays one notification sound, trying sources in a fixed order and stopping at the first that
 * starts. It tries the configured sound, then the first conventional raw resource found, then the
 * system default notification ringtone, and last a short generated beep. Configuration is read
 * again on every play call, so a saved change applies to the next sound.
 */
package kr.co.ralnelia.notificationsound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * 커스텀 리소스 → conventional 번들 → 시스템 기본 알림음 → 톤 순서로 재생한다.
 */
public final class NotificationSoundPlayer {

    /**
     * Searched in this order; the first name that exists as a raw resource in the app package is
     * used.
     */
    private static final String[] CONVENTIONAL_RAW_NAMES = {
            "ralnelia_notification",
            "notification_sound",
    };

    public void play(Context context) {
        Context appContext = context.getApplicationContext();
        NotificationSoundConfig config = NotificationSoundConfig.fromPreferences(appContext);
        Uri configuredUri = resolveConfiguredUri(appContext, config);
        if (configuredUri != null && playUri(appContext, configuredUri)) {
            return;
        }

        Uri bundledUri = resolveConventionalBundledUri(appContext);
        if (bundledUri != null && playUri(appContext, bundledUri)) {
            return;
        }

        playDefaultNotification(appContext);
    }

    /**
     * A stored custom URI wins over a raw resource name. A raw name that matches no resource
     * yields null, which sends play on to the conventional names.
     */
    private Uri resolveConfiguredUri(Context context, NotificationSoundConfig config) {
        if (!TextUtils.isEmpty(config.getCustomUri())) {
            return Uri.parse(config.getCustomUri());
        }
        if (!TextUtils.isEmpty(config.getRawResourceName())) {
            return resolveRawResourceUri(context, config.getRawResourceName());
        }
        return null;
    }

    private Uri resolveConventionalBundledUri(Context context) {
        for (String name : CONVENTIONAL_RAW_NAMES) {
            Uri uri = resolveRawResourceUri(context, name);
            if (uri != null) {
                return uri;
            }
        }
        return null;
    }

    private Uri resolveRawResourceUri(Context context, String resourceName) {
        int resId = context.getResources().getIdentifier(
                resourceName,
                "raw",
                context.getPackageName()
        );
        if (resId == 0) {
            return null;
        }
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
    }

    /**
     * Returns true as soon as asynchronous preparation is requested, so an error reported later
     * through the error listener releases the player but does not make play try the next source.
     * False comes only from a synchronous exception during setup, and the partly built player is
     * released here.
     */
    private boolean playUri(Context context, Uri uri) {
        MediaPlayer player = null;
        try {
            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            player.setDataSource(context, uri);
            player.setOnCompletionListener(mp -> mp.release());
            // Returning true marks the error as handled, so the completion listener is not called
            // as well and the player is not released twice.
            player.setOnErrorListener((mp, what, extra) -> {
                mp.release();
                return true;
            });
            player.setOnPreparedListener(mp -> mp.start());
            player.prepareAsync();
            return true;
        } catch (Exception ignored) {
            if (player != null) {
                player.release();
            }
            return false;
        }
    }

    /**
     * A missing default URI, a null Ringtone or any exception drops through to the tone, which
     * plays a 180 ms beep at volume 80 on the notification stream.
     */
    private void playDefaultNotification(Context context) {
        Uri fallbackUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (fallbackUri != null) {
            try {
                Ringtone ringtone = RingtoneManager.getRingtone(context, fallbackUri);
                if (ringtone != null) {
                    ringtone.setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build());
                    ringtone.play();
                    return;
                }
            } catch (Exception ignored) {
            }
        }

        try {
            ToneGenerator generator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            generator.startTone(ToneGenerator.TONE_PROP_BEEP, 180);
            // Released once the beep is over, so repeated calls do not hold audio tracks.
            new Handler(Looper.getMainLooper()).postDelayed(generator::release, 180);
        } catch (Exception ignored) {
        }
    }
}
