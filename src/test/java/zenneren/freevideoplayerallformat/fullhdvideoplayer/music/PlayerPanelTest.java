/*
 * Drives the expanded player panel once a song is playing: its queue page, reached through the
 * page indicator, and the sleep timer dialog. Queue rows are read with rows(R.id.dragView) and
 * row(..., R.id.dragView), so the panel's list is told apart from the content list behind it.
 * Playback results are checked through PlayerState, the PlaybackService's media player and
 * sleepTimer, and the pref_enable_timer preference.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.music;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.service.PlaybackService;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlayerState;

/** Jobs 8 and 9: the queue page of the player panel and the music sleep timer. */
public class PlayerPanelTest extends MusicBase {

    @Test
    public void queuePageListsTheQueueMarksTheCurrentSongPlaysATappedEntryAndActsOnIt() {
        play("Bravo");
        expandPanel();
        View indicator = host.find(R.id.circle_page_indicator);
        // The tap lands one pixel inside the indicator's right edge at mid-height, which brings up
        // the queue page.
        tapAt(indicator, indicator.getWidth() - 1, indicator.getHeight() / 2f);
        assertEquals(asList("Alpha", "Bravo", "Charlie", "Delta", "Echo"), rows(R.id.dragView));
        assertEquals(View.VISIBLE, row("Bravo", R.id.item_song, R.id.dragView).findViewById(R.id.ic_selected).getVisibility());

        host.tap(row("Delta", R.id.item_song, R.id.dragView));
        assertEquals("Delta", current());
        // Tapping a queue row moves both the current index and currentSongId and leaves playback
        // unpaused.
        assertEquals(id("Delta"), PlayerState.currentSongId);
        assertFalse(PlayerState.paused);

        host.tap(row("Alpha", R.id.item_song, R.id.dragView).findViewById(R.id.more_action));
        // Queue rows offer no Play next, unlike content rows.
        assertNull(host.findText("Play next"));
        // The count is taken before Delete so that exactly one new toast can be checked.
        int toasts = ShadowToast.shownToastCount();
        host.clickText("Delete");
        host.clickText("OK");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Song deleted", toast());
        assertFalse(file("Alpha").exists());
        // Alpha at index 0 leaves the queue, so Delta shifts from index 3 to 2 and stays current.
        assertEquals(asList("Bravo", "Charlie", "Delta", "Echo"), rows(R.id.dragView));
        assertEquals("Delta", current());
    }

    @Test
    public void timerSwitchStartsTheCountdownInTheServiceAndSwitchingOffCancelsIt() {
        play("Alpha");
        expandPanel();
        host.click(R.id.btn_timer);
        assertTrue(host.texts().contains("Stop after 5 minutes"));
        // Four taps of -1 take the default 5 minutes down to 1.
        for (int i = 0; i < 4; i++) host.clickText("-1");
        assertTrue(host.texts().contains("Stop after 1 minutes"));
        PlaybackService service = host.service(PlaybackService.class);
        // Each click flips the switch, creating or dropping the service's sleepTimer.
        host.click(R.id.btn_enable_timer);
        assertNotNull(service.sleepTimer);
        host.click(R.id.btn_enable_timer);
        assertNull(service.sleepTimer);
        assertFalse(prefs().getBoolean("pref_enable_timer", true));
        host.click(R.id.btn_enable_timer);
        assertTrue(prefs().getBoolean("pref_enable_timer", false));
        // 61 s of simulated time passes the 1 minute set: playback pauses and the switch
        // preference is back to off.
        host.advance(61_000);
        assertTrue(PlayerState.paused);
        assertFalse(service.mediaPlayer.isPlaying());
        assertFalse(prefs().getBoolean("pref_enable_timer", true));
    }
}
