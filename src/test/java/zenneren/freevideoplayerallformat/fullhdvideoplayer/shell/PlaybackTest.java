/*
 * Checks that PlaybackService plays, pauses and skips when driven from several sources: the mini
 * controls, a media-button broadcast, headset keys routed through its media session, and the
 * audio-becoming-noisy broadcast. It also checks that each new song is recorded in preferences.
 * Results are read from the Robolectric shadow of the service's MediaPlayer, the shared
 * PlayerState, the default preferences and the posted notifications. Headset keys reach the
 * session's callback binder by reflection, and the test clock is advanced so the service can tell
 * one press from two.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.os.ResultReceiver;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlayerState;

/** Job 4: music playback through PlaybackService, from the controls and from outside events. */
public class PlaybackTest extends ShellBase {

    NotificationManager notifications() {
        return (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A key of the headset as the system hands it to the active media session. */
    void headset(int action) {
        // Reads the framework MediaSession's private callback stub and calls onMediaButton on it
        // with a media-button intent, so the key passes through the session's own dispatch, as one
        // sent from system UI would.
        Object binder = ReflectionHelpers.getField((MediaSession) service().mediaSession.getMediaSession(), "mCbStub");
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK));
        ReflectionHelpers.callInstanceMethod(binder, "onMediaButton", ClassParameter.from(String.class, "com.android.systemui"),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 1000), ClassParameter.from(Intent.class, key),
                ClassParameter.from(int.class, 0), ClassParameter.from(ResultReceiver.class, null));
    }

    /**
     * One press is a down event and an up event followed by 100 ms. Callers then advance 600 ms
     * before checking, and two presses made before that wait count as a skip.
     */
    void pressHeadset() {
        headset(KeyEvent.ACTION_DOWN);
        headset(KeyEvent.ACTION_UP);
        host.advance(100);
    }

    @Test
    public void miniControlsPlayPauseSkipAndTheStopKeyReachTheService() {
        play("Alpha");
        assertEquals(State.STARTED, player().getState());
        assertEquals(source("Alpha"), player().getDataSource());

        assertTrue(host.click(R.id.btn_play_pause_playback));
        assertEquals(State.PAUSED, player().getState());
        // Resuming must continue from the paused point without reloading: the data source stays
        // the same and the position grows past where it was paused.
        int pausedAt = service().mediaPlayer.getCurrentPosition();
        assertTrue(host.click(R.id.btn_play_pause_playback));
        assertEquals(State.STARTED, player().getState());
        assertEquals(source("Alpha"), player().getDataSource());
        assertTrue(service().mediaPlayer.getCurrentPosition() > pausedAt);

        assertTrue(host.click(R.id.btn_next_song_playback));
        assertEquals(source("Bravo"), player().getDataSource());
        assertTrue(host.click(R.id.btn_pre_song_playback));
        assertEquals(source("Alpha"), player().getDataSource());
        assertEquals(State.STARTED, player().getState());

        // A stop key sent as a broadcast to this package pauses the player, sets
        // PlayerState.paused and removes every notification.
        host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(host.app.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP)));
        host.runUntilIdle();
        assertEquals(State.PAUSED, player().getState());
        assertTrue(PlayerState.paused);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void aSongThatEndsIsFollowedByTheNextAndEachNewSongIsSaved() {
        play("Alpha");
        // History is a comma-terminated list of ids, newest first.
        assertEquals(ids("Alpha"), prefs().getString("pref_list_history", ""));
        expand();
        // When Alpha ends, Bravo starts. Along with the history, the service saves Bravo's row id
        // and its zero-based list position, 1.
        seek(0.98);
        assertEquals("Bravo", current());
        assertEquals(State.STARTED, player().getState());
        assertEquals(source("Bravo"), player().getDataSource());
        assertEquals(ids("Bravo", "Alpha"), prefs().getString("pref_list_history", ""));
        assertEquals(id("Bravo"), prefs().getLong("song_id", 0));
        assertEquals(1, prefs().getInt("song_pos", -1));
    }

    @Test
    public void headsetPressTogglesTwoPressesSkipAndUnpluggingPauses() {
        play("Alpha");
        // One press pauses, the next resumes, and two presses within one wait skip to Bravo.
        pressHeadset();
        host.advance(600);
        assertEquals(State.PAUSED, player().getState());
        pressHeadset();
        host.advance(600);
        assertEquals(State.STARTED, player().getState());
        pressHeadset();
        pressHeadset();
        host.advance(600);
        assertEquals("Bravo", current());
        assertEquals(source("Bravo"), player().getDataSource());

        // An unplugged headset is simulated with ACTION_AUDIO_BECOMING_NOISY, which must pause
        // playback.
        host.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        host.runUntilIdle();
        assertEquals(State.PAUSED, player().getState());
    }

    @Test
    public void aServiceEndedWhilePlayingWithATimerLeavesTheNextStartPlaying() {
        play("Alpha");
        expand();
        // Opens the timer, clicks "-1" four times to lower its value, and enables it while Alpha
        // plays; the process is then ended.
        host.click(R.id.btn_timer);
        for (int i = 0; i < 4; i++) host.clickText("-1");
        host.click(R.id.btn_enable_timer);
        restart();
        assertTrue(host.tap(host.findText("Bravo")));
        // After 61 s of Bravo playing in the new process, playback still runs, PlayerState.paused
        // is false and one notification is shown.
        host.advance(61_000);
        assertEquals(State.STARTED, player().getState());
        assertFalse(PlayerState.paused);
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
    }
}
