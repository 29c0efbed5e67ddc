/*
 * Plays a real clip through the player screen. The clip is 120 seconds of silent MPEG audio in
 * Trips, next to a WAV in Songs for the music side. The tests cover starting a video from a list
 * while music plays, tap-toggled controls, the record and resume of the last video, and the
 * toolbar's speed, pitch, aspect, subtitle and sleep-timer items. Each test opens the clip by its
 * row and waits for the player to be ready through VideoBase's ready. Results are read from the
 * ExoPlayer, the player screen and the default prefs.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.CompoundButton;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.AppHost;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.service.PlaybackService;

/** Jobs 5-7: playing from a list, the player, and its toolbar's speed, pitch, aspect, subtitle and timer. */
public class VideoPlayerTest extends VideoBase {
    /**
     * Set in media(), which VideoBase calls before the scan, so the clip is in the library when
     * the tests start.
     */
    File clip;

    @Override
    void media() throws IOException {
        // 120 seconds gives 120 * 1000 / 36 = 3333 frames.
        clip = writeClip(trips, "Clip.mp4", 120);
        AppHost.writeWav(new File(root, "Songs"), "Alpha.wav", 100_000);
    }

    void openClip() {
        assertTrue(host.clickText("Clip.mp4"));
        // ready stops after 100 steps of 100 ms without failing; later assertions catch a player
        // that never got ready.
        ready();
    }

    @Test
    public void playingFromAListPausesMusicOpensThePlayerOnTheFileAndRecordsHistory() {
        // Choreographer frames come every 100 ms of clock for this test.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100));
        host.tap(navButton());
        assertTrue(host.click(R.id.nav_music));
        assertTrue(host.clickText("Alpha"));
        PlaybackService music = host.service(PlaybackService.class);
        assertTrue(music.mediaPlayer.isPlaying());
        host.tap(navButton());
        assertTrue(host.click(R.id.nav_video));
        openClip();
        // Starting the video paused the music service's player.
        assertFalse(music.mediaPlayer.isPlaying());
        assertEquals(Uri.fromFile(clip), player().getCurrentMediaItem().playbackProperties.uri);
        assertEquals("Clip.mp4", playerScreen().toolbar.getTitle().toString());
        // The default -1 proves the value was written.
        assertEquals(0, prefs().getInt("pref_playing_type", -1));
        // The clip's library id must lead the history as a whole entry, followed by a comma.
        assertTrue(prefs().getString("pref_list_history_video", "").startsWith(libraryRow(clip)[0] + ","));
    }

    @Test
    public void playerPlaysTapTogglesControlsAndToolbarBackRecordsTheLastVideoAndPlayLastResumesThere() {
        openClip();
        SimpleExoPlayer player = player();
        // The 6 s advance needs a gain of at least 5 s; the loop below allows the player thread to
        // lag.
        long start = player.getCurrentPosition();
        host.advance(6_000);
        // The position comes from the player's own thread, a little after the clock moves.
        for (int i = 0; i < 100 && player.getCurrentPosition() - start < 5_000; i++) host.advance(10);
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() - start >= 5_000);
        // After 6 s of playing the controls have hidden themselves.
        assertNull("controls hide while playing", host.find(R.id.toolbar));
        tapPicture();
        assertNotNull(host.find(R.id.toolbar));
        assertNotNull(host.find(R.id.exo_pause));
        tapPicture();
        assertNull(host.find(R.id.toolbar));
        assertNull(host.find(R.id.exo_pause));
        // The first tap shows the controls and the second hides them; this third tap shows them
        // again, so pause can be clicked.
        tapPicture();
        assertTrue(host.click(R.id.exo_pause));
        // Playback is paused here, so this position must match the saved one exactly.
        long stoppedAt = player.getCurrentPosition();
        host.pressBack();
        assertEquals(clip.getPath(), prefs().getString("last_video_path", null));
        assertEquals("Clip.mp4", prefs().getString("last_video_title", null));
        assertEquals(stoppedAt, prefs().getLong("last_video_time", -1));
        assertTrue(host.click(R.id.btn_play_last_video));
        assertEquals("Clip.mp4", playerScreen().toolbar.getTitle().toString());
        assertEquals(Uri.fromFile(clip), player().getCurrentMediaItem().playbackProperties.uri);
        long resumed = player().getCurrentPosition();
        // Resume may land up to 4 s later, as the reopened player runs on for a moment.
        assertTrue(stoppedAt + " -> " + resumed, resumed >= stoppedAt && resumed < stoppedAt + 4_000);
    }

    @Test
    public void speedAndPitchDialogsChangeThePlayerAndAreRemembered() {
        openClip();
        playerMenu(R.id.action_speed, "Playback speed");
        assertEquals("1.0x", text(R.id.text_speed));
        // Speed moves in steps of 0.05: 1.0 becomes 1.05, and two reductions then give 0.95.
        assertTrue(host.click(R.id.btn_increase_speed));
        assertEquals("1.05x", text(R.id.text_speed));
        assertEquals(1.05f, player().getPlaybackParameters().speed, 0.001f);
        assertTrue(host.click(R.id.btn_reduce_speed));
        assertTrue(host.click(R.id.btn_reduce_speed));
        assertEquals(0.95f, player().getPlaybackParameters().speed, 0.001f);
        assertTrue(host.click(R.id.btn_reset));
        assertEquals("1.0x", text(R.id.text_speed));
        assertEquals(1f, player().getPlaybackParameters().speed, 0.001f);
        // Leaves speed at 1.05 so the pitch dialog can be shown not to disturb it.
        assertTrue(host.click(R.id.btn_increase_speed));
        host.pressBack();
        playerMenu(R.id.action_pitch, "Pitch");
        // The far right of the pitch bar is 3.0.
        drag(R.id.seek_bar_speed, 1f);
        assertEquals("Pitch 3.0", text(R.id.text_speed));
        assertEquals(3f, player().getPlaybackParameters().pitch, 0.001f);
        assertEquals(1.05f, player().getPlaybackParameters().speed, 0.001f);
        assertTrue(host.click(R.id.btn_reset));
        assertEquals(1f, player().getPlaybackParameters().pitch, 0.001f);
        // Defaults of 0 show both values were stored: pitch reset to 1, speed kept at 1.05.
        assertEquals(1f, prefs().getFloat("pitch_speed", 0), 0.001f);
        assertEquals(1.05f, prefs().getFloat("playback_speed", 0), 0.001f);
        host.pressBack();
        // The first back closes the dialog and the second leaves the player, so play-last reopens
        // it with the stored speed.
        host.pressBack();
        assertTrue(host.click(R.id.btn_play_last_video));
        assertEquals(1.05f, player().getPlaybackParameters().speed, 0.001f);
        playerMenu(R.id.action_speed, "Playback speed");
        assertEquals("1.05x", text(R.id.text_speed));
    }

    @Test
    public void aspectRatioAndASubtitleFilePickedInTheFilePicker() throws IOException {
        // A one-cue subtitle file named after the clip, showing from the start for ten minutes.
        try (FileWriter out = new FileWriter(new File(trips, "Clip.srt"))) {
            out.write("1\n00:00:00,000 --> 00:10:00,000\nHello subtitle\n");
        }
        openClip();
        playerMenu(R.id.action_aspect_ratio, "Aspect ratio");
        assertTrue(host.clickText("Zoom"));
        // Each option of the aspect dialog maps to a resize mode of the player view.
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, playerScreen().playerView.getResizeMode());
        playerMenu(R.id.action_aspect_ratio, "Aspect ratio");
        assertTrue(host.clickText("Fit"));
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, playerScreen().playerView.getResizeMode());
        playerMenu(R.id.action_subtitle, "Subtitle");
        assertTrue(host.clickText("Add subtitle file"));
        // Walks the file picker down from external storage through Media, Movies and Trips to the
        // subtitle file.
        for (String name : new String[]{"Media", "Movies", "Trips", "Clip.srt"}) {
            assertTrue(name + " " + host.texts(), host.clickText(name));
        }
        assertTrue(host.click(com.github.angads25.filepicker.R.id.select));
        // Picking a subtitle makes the player load again, still on the same clip.
        ready();
        assertEquals(Uri.fromFile(clip), player().getCurrentMediaItem().playbackProperties.uri);
        // The subtitle is decoded on the player's own thread, which may first need some real time.
        long end = System.currentTimeMillis() + 20_000;
        while (player().getCurrentCues().isEmpty() && System.currentTimeMillis() < end) host.advance(1);
        // Fails with an IndexOutOfBoundsException if the 20 s wall-clock wait ran out with no cue.
        assertEquals("Hello subtitle", player().getCurrentCues().get(0).text.toString());
    }

    @Test
    public void videoSleepTimerStopsPlaybackWhenItRunsOut() {
        openClip();
        playerMenu(R.id.action_video_timer, "Sleep timer");
        // Four taps bring the dialog down to one minute.
        for (int i = 0; i < 4; i++) assertTrue(host.click(R.id.btn_remove_one));
        assertNotNull(host.texts().toString(), host.findText("Stop after 1 minutes"));
        assertTrue(host.click(R.id.btn_enable_timer));
        assertTrue(((CompoundButton) host.find(R.id.btn_enable_timer)).isChecked());
        host.pressBack();
        host.advance(50_000);
        // 50 s in, the one-minute timer has not fired yet.
        assertTrue(player().isPlaying());
        host.advance(15_000);
        // By 65 s it has fired: playback is stopped and the timer's pref is switched off.
        assertFalse(player().getPlayWhenReady());
        assertFalse(prefs().getBoolean("pref_enable_video_timer", true));
    }
}
