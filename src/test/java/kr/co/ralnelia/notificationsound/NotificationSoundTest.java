/*
 * Robolectric tests for the notification sound settings and the player's source order. Saving
 * trims the value, each kind of save replaces the other, clear empties the preferences file, and a
 * blank name reads back as absent. Playback tries the custom URI, then the saved raw name, then
 * the bundled sound, and finally a ToneGenerator beep. The shadow MediaPlayer prepares only
 * sources registered through playable. Every player created is captured, and play() reports the
 * source of whichever one reached STARTED.
 */
package kr.co.ralnelia.notificationsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public final class NotificationSoundTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The bundled URI is built from the wrapper package and the raw resource id. The player's
     * bundled source must compare equal to this URI.
     */
    private final Uri bundled = Uri.parse("android.resource://kr.co.ralnelia.wrapper/"
            + kr.co.ralnelia.wrapper.R.raw.ralnelia_notification);
    /**
     * The create listener fills this list, and play() clears it, so it holds only the players from
     * one play call.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void capturePlayers() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void savesAreTrimmedReplaceEachOtherAndClearEmptiesTheFile() {
        NotificationSoundConfig.saveRawResourceName(context, "  ding ");
        NotificationSoundConfig config = NotificationSoundConfig.fromPreferences(context);
        assertEquals("ding", config.getRawResourceName());
        assertNull(config.getCustomUri());

        NotificationSoundConfig.saveCustomSoundUri(context, " content://media/7 ");
        config = NotificationSoundConfig.fromPreferences(context);
        assertEquals("content://media/7", config.getCustomUri());
        assertNull(config.getRawResourceName());

        NotificationSoundConfig.clear(context);
        assertTrue(context.getSharedPreferences("ralnelia_notification_sound", Context.MODE_PRIVATE)
                .getAll().isEmpty());

        // Three spaces trim to an empty string, which is stored as absent rather than as "".
        NotificationSoundConfig.saveRawResourceName(context, "   ");
        assertNull(NotificationSoundConfig.fromPreferences(context).getRawResourceName());
    }

    @Test
    public void playsCustomUriElseSavedRawNameElseBundledSound() {
        Uri custom = Uri.parse("content://media/external/audio/media/7");
        // MediaInfo(1000, 0) gives a 1000 ms duration and no preparation delay, so both sources
        // prepare and start.
        playable(custom);
        playable(bundled);
        NotificationSoundConfig.saveCustomSoundUri(context, custom.toString());
        assertEquals(custom, play());
        // Saving a raw name drops the custom URI. "ralnelia_notification" resolves to the same
        // resource as bundled, so the expected result is the bundled URI, as it is after clear.
        NotificationSoundConfig.saveRawResourceName(context, "ralnelia_notification");
        assertEquals(bundled, play());
        NotificationSoundConfig.clear(context);
        assertEquals(bundled, play());
    }

    @Test
    public void sourceThatFailsToSetUpFallsThroughDownToBeep() {
        // Neither this URI nor the bundled sound is registered yet, so every MediaPlayer setup
        // fails and only the beep sounds. Once bundled is registered, the same saved URI falls
        // through to it.
        NotificationSoundConfig.saveCustomSoundUri(context, "content://media/unknown");
        assertNull(play());
        assertEquals(ToneGenerator.TONE_PROP_BEEP, ShadowToneGenerator.getPlayedTones().get(0).type());

        playable(bundled);
        assertEquals(bundled, play());
    }

    private void playable(Uri uri) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Plays once and returns the source of the player that started, or null. */
    private Uri play() {
        players.clear();
        new NotificationSoundPlayer().play(context);
        // Preparing and starting run as main-looper callbacks, so the states are final only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        // Earlier players whose setup failed stay in the list in other states. The first STARTED
        // player is the source that actually played.
        for (ShadowMediaPlayer player : players) {
            if (player.getState() == ShadowMediaPlayer.State.STARTED) {
                return player.getSourceUri();
            }
        }
        return null;
    }
}
