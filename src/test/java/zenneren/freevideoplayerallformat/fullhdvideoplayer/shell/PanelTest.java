/*
 * Checks MainActivity's sliding player panel: the mini bar that appears once a song plays, the
 * expanded player with its times, seek bar and transport buttons, and the playback page's like,
 * equalizer, volume, add-to-playlist and share actions. Each test plays a song through ShellBase
 * and expands the panel by clicking the mini controls. It then clicks views, which are looked up
 * inside the panel first. Results are read from texts, icons, preferences, the MediaStore and the
 * intents the app sends to other apps. All steps run in sequence on one activity, so each
 * assertion rests on the state that earlier clicks left.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Test;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;

/** Job 5: the sliding player panel, its mini and full controls and its pages. */
public class PanelTest extends ShellBase {

    @Test
    public void theExpandedPlayerShowsTheSongAndItsTimesAndFollowsItsControls() {
        play("Alpha");
        assertEquals("Alpha", text(R.id.playback_song_title));
        assertEquals("<unknown>", text(R.id.playback_song_artist));
        assertEquals(R.drawable.ic_play, icon(R.id.iv_play_pause_playback));
        expand();
        assertEquals("Alpha", text(R.id.song_title));
        assertEquals("<unknown>", text(R.id.song_artist));
        // Songs are 100 000 ms long, which the panel shows as minutes and seconds: 100 s is 1:40.
        assertEquals("1:40", text(R.id.text_duration));

        // A tap at half the track width seeks to about 50 000 ms. The position is compared in
        // whole seconds, with a tolerance of 3.
        seek(0.5);
        assertEquals(50, service().mediaPlayer.getCurrentPosition() / 1000, 3);
        // Any position from 50 s to 59 s starts with "0:5", so only the first three characters are
        // compared and the exact second does not matter.
        assertEquals("0:5", text(R.id.text_current_duration).substring(0, 3));
        // Pausing switches both the full and the mini play/pause icons to ic_pause, so the two
        // stay in step.
        assertTrue(host.click(R.id.btn_play_pause));
        assertEquals(R.drawable.ic_pause, icon(R.id.iv_play_pause));
        assertEquals(R.drawable.ic_pause, icon(R.id.iv_play_pause_playback));
        assertTrue(host.click(R.id.btn_next_song));
        assertEquals("Bravo", text(R.id.song_title));
        // Next starts the following song even though the previous one was paused, so the icon
        // returns to ic_play.
        assertEquals(R.drawable.ic_play, icon(R.id.iv_play_pause));
        assertTrue(host.click(R.id.btn_pre_song));
        assertEquals("Alpha", text(R.id.song_title));

        assertEquals(R.drawable.ic_non_shuffle, icon(R.id.iv_shuffle));
        assertTrue(host.click(R.id.btn_shuffle));
        assertEquals(R.drawable.ic_shuffle, icon(R.id.iv_shuffle));
        assertEquals(R.drawable.ic_non_repeat, icon(R.id.iv_repeat));
        // Three repeat clicks walk through the all, one and off icons, ending where the cycle
        // began.
        assertTrue(host.click(R.id.btn_repeat));
        assertEquals(R.drawable.ic_repeat_all, icon(R.id.iv_repeat));
        assertTrue(host.click(R.id.btn_repeat));
        assertEquals(R.drawable.ic_repeat_one, icon(R.id.iv_repeat));
        assertTrue(host.click(R.id.btn_repeat));
        assertEquals(R.drawable.ic_non_repeat, icon(R.id.iv_repeat));

        // The panel's own back button collapses the panel instead of leaving the activity, and the
        // mini bar still shows the song.
        assertTrue(host.click(R.id.btn_back));
        assertEquals(PanelState.COLLAPSED, main.slidingLayout.getPanelState());
        assertEquals("Alpha", text(R.id.playback_song_title));
    }

    @Test
    public void thePlaybackPageLikesOpensTheEqualizerSetsTheVolumeAddsToAPlaylistAndShares() {
        play("Bravo");
        expand();
        assertEquals(R.drawable.ic_btn_like, icon(R.id.btn_like));
        // Like switches the icon and writes Bravo's row id into the comma-terminated favourites
        // list.
        assertTrue(host.click(R.id.btn_like));
        assertEquals(R.drawable.ic_btn_like_enable, icon(R.id.btn_like));
        assertEquals(ids("Bravo"), prefs().getString("pref_list_favorites", ""));

        // The equalizer opens the system audio-effect panel. The intent carries the player's audio
        // session id, which ties the effect to this playback.
        assertTrue(host.click(R.id.btn_equalizer));
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, lastExternal().getAction());
        assertEquals(service().mediaPlayer.getAudioSessionId(), lastExternal().getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1));

        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // The music stream is set to 5 first, so the volume steps are known: two down clicks give
        // 3, and one up click gives 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(host.click(R.id.btn_volume));
        assertTrue(host.click(R.id.btn_volume_down));
        assertTrue(host.click(R.id.btn_volume_down));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(host.click(R.id.btn_volume_up));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Back closes what the volume button opened before the next panel button is clicked.
        host.pressBack();

        // Creates a playlist named Road through the create-new entry and its name field, then
        // confirms with OK.
        assertTrue(host.click(R.id.btn_add_to_playlist));
        assertTrue(host.click(R.id.create_new));
        ((EditText) host.find(v -> v instanceof EditText)).setText("Road");
        assertTrue(host.clickText("OK"));
        // The new playlist must hold exactly one member, the song that is playing.
        assertEquals(1, playlistMembers("Road"));

        assertTrue(host.click(R.id.btn_share));
        // The share click sends a chooser that wraps the real intent, so the ACTION_SEND intent is
        // read from its EXTRA_INTENT extra.
        Intent share = lastExternal().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream must be the song's MediaStore content URI, built from its row id.
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id("Bravo"))).build(),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Finds the playlist row by name, queries that playlist's members URI, asserts that the first
     * member is Bravo and returns the member count. A missing or empty playlist fails an assertion
     * instead of returning 0.
     */
    int playlistMembers(String name) {
        try (Cursor c = host.app.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "name = ?", new String[]{name}, null)) {
            assertTrue(c.moveToFirst());
            Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", c.getLong(0));
            try (Cursor m = host.app.getContentResolver().query(members, new String[]{"audio_id"}, null, null, null)) {
                assertTrue(m.moveToFirst());
                assertEquals(id("Bravo"), m.getLong(0));
                return m.getCount();
            }
        }
    }
}
