/*
 * Checks the video screen: its toolbar and tabs, search only on Videos, no play-last button before
 * any play, and the drawer. The Videos tab lists each video with its duration and size, filters as
 * a query is typed, and picks up newly scanned files on pull-to-refresh. The Folders tab counts
 * each folder's own videos, and a folder screen lists only those, with search, refresh and back.
 * The History tab orders played videos newest first.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.video;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;

import java.util.List;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.AppHost;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;

/** Jobs 1-4: the video screen, the Videos, Folders and History tabs and the folder screen. */
public class VideoScreenTest extends VideoBase {

    @Test
    public void videoScreenShowsToolbarTabsSearchOnVideosOnlyNoPlayLastAndDrawerIcon() {
        assertEquals("Videos", ((Toolbar) host.find(R.id.toolbar)).getTitle().toString());
        assertNotNull(host.findText("Folders"));
        assertNotNull(host.findText("History"));
        assertNotNull(host.find(R.id.search_button));
        assertNull("no last video yet", host.find(R.id.btn_play_last_video));
        tab("Folders");
        assertNull(host.find(R.id.search_button));
        host.tap(navButton());
        // The nav button opens the drawer, which holds the music item.
        assertNotNull("drawer open", host.find(R.id.nav_music));
    }

    @Test
    public void videosTabListsEveryVideoSearchFiltersAsYouTypeAndPullRefreshes() throws Exception {
        // The order matches the fixtures' modification times, newest first.
        assertEquals(asList("Dance.mp4", "City.mp4", "Beach.mp4"), rows());
        List<String> texts = host.texts();
        // Durations come from the fixtures' milliseconds, e.g. 30_000 gives 0:30.
        assertTrue(texts.toString(), texts.containsAll(asList("0:30", "1920x1080", "1:35", "1280x720", "0:12")));
        search("a");
        assertEquals(asList("Dance.mp4", "Beach.mp4"), rows());
        search("ac");
        // Only Beach contains "ac"; Dance and Beach both contain "a".
        assertEquals(asList("Beach.mp4"), rows());
        AppHost.writeMp4(movies, "Cactus.mp4", 5_000, 320, 240);
        host.scan(root);
        pull();
        // The search stays active across the refresh, and the new Cactus matches it and comes
        // first.
        assertEquals(asList("Cactus.mp4", "Beach.mp4"), rows());
    }

    @Test
    public void foldersTabCountsVideosAndAFolderShowsOnlyItsOwnVideosWithSearchRefreshAndBack() throws Exception {
        tab("Folders");
        List<String> texts = host.texts();
        // Movies counts only Beach and City; Trips is counted on its own.
        assertEquals(texts.toString(), asList("Movies", "2 videos", "Trips", "1 videos"),
                texts.subList(texts.indexOf("Movies"), texts.indexOf("Movies") + 4));
        assertTrue(host.clickText("Movies"));
        assertEquals("Movies", ((Toolbar) host.find(R.id.toolbar)).getTitle().toString());
        // Dance, in Trips, is not listed under Movies.
        assertEquals(asList("City.mp4", "Beach.mp4"), rows());
        search("be");
        assertEquals(asList("Beach.mp4"), rows());
        // The first back closes the search, not the folder screen.
        host.pressBack(); // closes the search
        assertEquals(asList("City.mp4", "Beach.mp4"), rows());
        AppHost.writeMp4(movies, "Forest.mp4", 5_000, 320, 240);
        host.scan(root);
        pull();
        assertEquals(asList("Forest.mp4", "City.mp4", "Beach.mp4"), rows());
        host.pressBack();
        assertNotNull(host.findText("Folders"));
        assertTrue(host.texts().toString(), host.texts().contains("3 videos"));
        // Nothing in this flow may leave the app through an external intent.
        assertTrue(host.externalIntents.toString(), host.externalIntents.isEmpty());
    }

    @Test
    public void historyTabListsThePlayedVideosNewestFirst() {
        for (String name : asList("City.mp4", "Beach.mp4", "Dance.mp4", "City.mp4")) {
            assertTrue(name, host.clickText(name));
            playerScreen();
            host.pressBack();
        }
        tab("History");
        // City, played twice, appears once and at the front.
        assertEquals(asList("City.mp4", "Dance.mp4", "Beach.mp4"), rows());
    }
}
