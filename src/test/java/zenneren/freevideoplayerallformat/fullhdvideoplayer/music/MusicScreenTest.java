/*
 * Checks the music screen that MusicBase's setup opens on the five songs: its toolbar, tabs and
 * drawer, playing from a row, sorting, the Favorites and History tabs, and search. Each test
 * drives the screen through the base class helpers (menu, tab, play, openSearch, search,
 * expandPanel) and then reads the rows on screen, the play queue in PlayerState or the default
 * preferences. The Favorites and History tabs are backed by the preferences pref_list_favorites
 * and pref_list_history, which one test writes directly to control what the tabs read.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.music;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.core.view.GravityCompat;

import org.junit.Test;


import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;

/** Jobs 1, 2, 6 and 7: the music screen, its song lists, favourites and history, and search. */
public class MusicScreenTest extends MusicBase {

    @Test
    public void musicScreenShowsToolbarSearchSixTabsAndDrawerIcon() {
        assertTrue(host.texts().containsAll(asList("Music", "All music", "Albums", "Artists", "Playlists", "Favorites", "History")));
        assertNotNull(host.find(R.id.action_search));
        // At start All music lists by title A-Z, not in the added order Charlie, Alpha, Echo,
        // Bravo, Delta.
        assertEquals(asList("Alpha", "Bravo", "Charlie", "Delta", "Echo"), rows());
        host.tap(navButton());
        until("drawer open", () -> main.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void tappingASongPlaysItsListFromItAndMarksItsRow() {
        play("Charlie");
        // The queue is the whole list on screen, not only the tapped song onward; Charlie becomes
        // the entry at index 2.
        assertEquals(asList("Alpha", "Bravo", "Charlie", "Delta", "Echo"), queue());
        assertEquals(View.VISIBLE, row("Charlie", R.id.item_song).findViewById(R.id.ic_selected).getVisibility());
        assertEquals(View.GONE, row("Alpha", R.id.item_song).findViewById(R.id.ic_selected).getVisibility());
    }

    @Test
    public void sortingIsAppliedToTheListAndRemembered() {
        menu("Sort Z-A");
        assertEquals(asList("Echo", "Delta", "Charlie", "Bravo", "Alpha"), rows());
        menu("Sort by date, newest first");
        // File times are 1_600_000_000_000 + ADDED_ORDER[i] minutes, giving Delta 4, Bravo 3, Echo
        // 2, Alpha 1 and Charlie 0, so newest first reads Delta, Bravo, Echo, Alpha, Charlie.
        assertEquals(asList("Delta", "Bravo", "Echo", "Alpha", "Charlie"), rows());
        // A list loaded later (search) comes in the remembered order.
        openSearch();
        // The search list loads after the sort was chosen and still shows the date order, so the
        // choice outlives the list it was made on.
        assertEquals(asList("Delta", "Bravo", "Echo", "Alpha", "Charlie"), rows());
    }

    @Test
    public void clearingTheHistoryIsConfirmedAndAnEmptyHistorySaysSo() {
        // With nothing played yet the command only toasts and asks nothing.
        menu("Delete history");
        assertEquals("The history is empty", toast());
        play("Alpha");
        tab("History");
        assertEquals(asList("Alpha"), rows());
        menu("Delete history");
        assertTrue(host.texts().contains("Clear the play history?"));
        host.clickText("OK");
        assertEquals("History cleared", toast());
        // Clearing stores an empty string rather than removing the key, so the null default is not
        // returned.
        assertEquals("", prefs().getString("pref_list_history", null));
        assertEquals(asList(), rows());
        assertTrue(host.texts().contains("No songs"));
    }

    @Test
    public void favouritesShowTheLikedSongsAndHistoryThePlayedOnesNewestFirst() {
        play("Alpha");
        expandPanel();
        // The like button sits in the expanded panel, so the panel is expanded before the click
        // and collapsed again before the next content row is tapped.
        host.click(R.id.btn_like);
        collapsePanel();
        play("Delta");
        tab("Favorites");
        assertEquals(asList("Alpha"), rows());
        tab("History");
        // History lists the latest play first.
        assertEquals(asList("Delta", "Alpha"), rows());
    }

    @Test
    public void storedHistoryIsReadInItsOrderUpToTheLimitAndFavouritesById() {
        // Stored forms are comma separated library ids with a trailing comma; the history limit of
        // 2 is below the three stored ids.
        prefs().edit().putInt("pref_num_of_song_history", 2)
                .putString("pref_list_history", id("Echo") + "," + id("Alpha") + "," + id("Charlie") + ",")
                .putString("pref_list_favorites", id("Delta") + "," + id("Bravo") + ",").apply();
        tab("Favorites");
        // Favorites come back in title order, Bravo before Delta, not in the stored order Delta,
        // Bravo.
        assertEquals(asList("Bravo", "Delta"), rows());
        tab("History");
        // History keeps its stored order and is cut to the limit: Echo, Alpha, with Charlie, the
        // third id, dropped.
        assertEquals(asList("Echo", "Alpha"), rows());
        // Reading the tab also writes the list back at its cut length, so Charlie's id leaves the
        // preference.
        assertEquals(id("Echo") + "," + id("Alpha") + ",", prefs().getString("pref_list_history", null));
    }

    @Test
    public void searchFiltersByTitleOffersSongActionsPlaysAResultAndBackCloses() {
        openSearch();
        // No title contains "zz", so the empty text shows.
        search("zz");
        assertTrue(host.texts().contains("No songs"));
        // An empty query shows every song again.
        search("");
        assertEquals(asList("Alpha", "Bravo", "Charlie", "Delta", "Echo"), rows());
        search("HA");
        // Matching ignores case and looks inside the title: "HA" finds Alpha and Charlie.
        assertEquals(asList("Alpha", "Charlie"), rows());
        host.tap(row("Alpha", R.id.item_song).findViewById(R.id.more_action));
        assertNotNull(host.findText("Add to playlist"));
        // The search row's ⋮ menu offers Add to playlist but has no Rename or Delete.
        assertNull(host.findText("Rename"));
        assertNull(host.findText("Delete"));
        host.clickText("Cancel");
        // The toolbar's back icon closes search.
        host.tap(navButton());
        assertNull(host.find(R.id.search));

        openSearch();
        search("delta");
        // Playing from search closes it and queues only the results, here the single match Delta.
        play("Delta");
        assertNull(host.find(R.id.search));
        assertEquals(asList("Delta"), queue());
        collapsePanel();
    }
}
