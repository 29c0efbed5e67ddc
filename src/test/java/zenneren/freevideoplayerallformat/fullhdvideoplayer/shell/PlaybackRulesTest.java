/*
 * Checks the rules that decide what plays next in the three-song library of Alpha, Bravo and
 * Charlie. These cover where previous and next stop, how repeat-all wraps and repeat-one loops,
 * what happens when a song ends, the shuffle order, the history and favourites lists, and whether
 * repeat modes survive a restart. A song is ended by seeking to 98% and letting the rest play out.
 * Results are read from the shared PlayerState, the service's MediaPlayer and the default
 * preferences. restart is overridden so that every restart pauses first and finishes with Bravo
 * playing in the expanded player.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.AppHost;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.activity.MainActivity;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlayerState;

/** The rules playback rests on: list ends, repeat, shuffle, song end, history, saved modes. */
public class PlaybackRulesTest extends ShellBase {

    /**
     * Fails the test when host.click reports false for this id.
     */
    void click(int id) {
        assertTrue(host.click(id));
    }

    @Test
    public void nextAndPreviousStopAtTheEndsUnlessRepeatAllWraps() {
        play("Charlie");
        // Next on the last song stays on Charlie and keeps playing instead of wrapping.
        click(R.id.btn_next_song_playback);
        assertEquals("Charlie", current());
        assertEquals(State.STARTED, player().getState());
        // Two previous clicks reach Alpha from Charlie; the third, made on the first song, stays
        // on Alpha and keeps playing.
        click(R.id.btn_pre_song_playback);
        click(R.id.btn_pre_song_playback);
        click(R.id.btn_pre_song_playback);
        assertEquals("Alpha", current());
        assertEquals(State.STARTED, player().getState());

        expand();
        // One repeat click turns on repeat-all. Under it, previous from Alpha wraps to Charlie and
        // next from Charlie wraps to Alpha.
        click(R.id.btn_repeat);
        click(R.id.btn_pre_song);
        assertEquals("Charlie", current());
        click(R.id.btn_next_song);
        assertEquals("Alpha", current());
    }

    @Test
    public void theLastSongEndingStopsUnlessRepeatAllWrapsOrRepeatOneLoops() {
        play("Charlie");
        expand();
        // At 98% of a 100 s song, about 2 s remain. When Charlie, the last song, ends with repeat
        // off, the player stops on Charlie and PlayerState.paused is set.
        seek(0.98);
        assertEquals("Charlie", current());
        assertTrue(PlayerState.paused);
        assertNotEquals(State.STARTED, player().getState());

        // With repeat-all, play resumes Charlie, and its end wraps to Alpha.
        click(R.id.btn_repeat);
        click(R.id.btn_play_pause);
        assertEquals(State.STARTED, player().getState());
        seek(0.98);
        assertEquals("Alpha", current());

        // A second repeat click sets repeat-one, which loops the MediaPlayer itself. When Alpha
        // ends, it restarts near the beginning, under 10 s, without moving on.
        click(R.id.btn_repeat);
        assertTrue(service().mediaPlayer.isLooping());
        seek(0.98);
        assertEquals("Alpha", current());
        assertEquals(State.STARTED, player().getState());
        assertTrue(service().mediaPlayer.getCurrentPosition() < 10_000);
    }

    @Test
    public void shufflePlaysEverySongOnceAndThenTheEndStopsWithoutRepeat() {
        play("Alpha");
        expand();
        // With shuffle on from Alpha, three next clicks must give the three titles once each,
        // Alpha included. The LinkedHashSet keeps their order for the failure message.
        click(R.id.btn_shuffle);
        Set<String> played = new LinkedHashSet<>();
        for (int i = 0; i < 3; i++) {
            click(R.id.btn_next_song);
            played.add(current());
        }
        assertEquals(played.toString(), new HashSet<>(Arrays.asList(TITLES)), played);
        // After the shuffled round, a song ending with repeat off stops playback.
        seek(0.98);
        assertTrue(PlayerState.paused);
        assertNotEquals(State.STARTED, player().getState());
    }

    @Test
    public void historyPutsTheNewSongFirstKeepsTheChosenCountAndWholeIdsAsFavouritesDo() throws Exception {
        // Seven Zulu songs in Old and Kilo in New are written beside Songs and scanned as separate
        // folders, so the library holds eleven songs.
        File root = dir.getParentFile();
        for (int i = 1; i <= 7; i++) {
            AppHost.writeWav(new File(root, "Old"), "Zulu" + i + ".wav", SONG_MS);
        }
        host.scan(new File(root, "Old"));
        AppHost.writeWav(new File(root, "New"), "Kilo.wav", SONG_MS);
        host.scan(new File(root, "New"));
        // What earlier sessions left, most recent first.
        prefs().edit().putString("pref_list_history", ids("Zulu7", "Zulu6", "Zulu5", "Zulu4", "Zulu3", "Zulu2", "Zulu1", "Charlie", "Bravo")).commit();
        // The stored history already holds nine ids. Setting the limit to 10 in settings means the
        // next two plays push it past the limit.
        openMusic();
        drawer(R.id.nav_setting);
        assertTrue(host.clickText("Songs kept in history"));
        assertTrue(host.clickText("10"));
        host.pressBack();

        // Kilo is played and liked, then Alpha is played. Two ids go in front of the nine, making
        // eleven, and the list is cut to ten, so Bravo, the oldest, drops off.
        assertTrue(host.tap(host.findText("Kilo")));
        expand();
        click(R.id.btn_like);
        click(R.id.btn_back);
        assertTrue(host.tap(host.findText("Alpha")));
        assertEquals(ids("Alpha", "Kilo", "Zulu7", "Zulu6", "Zulu5", "Zulu4", "Zulu3", "Zulu2", "Zulu1", "Charlie"),
                prefs().getString("pref_list_history", ""));
        expand();
        // Alpha is not liked yet. Liking it appends its id after Kilo's, so favourites keep the
        // order of liking and store whole row ids, as history does.
        assertEquals(R.drawable.ic_btn_like, icon(R.id.btn_like));
        click(R.id.btn_like);
        assertEquals(ids("Kilo", "Alpha"), prefs().getString("pref_list_favorites", ""));
    }

    @Test
    public void repeatModesComeBackAfterARestart() {
        play("Alpha");
        expand();
        click(R.id.btn_repeat);
        // After each restart the saved mode comes back: repeat-all shows its icon without looping,
        // and repeat-one shows its icon and loops the player.
        restart();
        assertEquals(R.drawable.ic_repeat_all, icon(R.id.iv_repeat));
        assertFalse(service().mediaPlayer.isLooping());
        click(R.id.btn_repeat);
        restart();
        assertEquals(R.drawable.ic_repeat_one, icon(R.id.iv_repeat));
        assertTrue(service().mediaPlayer.isLooping());
    }

    /** The user pauses, restarts the app, plays Bravo and opens the player. */
    @Override
    void restart() {
        // Pauses before leaving the app. After the relaunch Bravo is tapped, so the restored
        // repeat mode is checked on a newly started song.
        click(R.id.btn_play_pause);
        super.restart();
        assertTrue(host.tap(host.findText("Bravo")));
        expand();
    }
}
