/*
 * Tests the rules under the video jobs. The watch history in pref_list_history_video is a
 * comma-separated list of ids, newest first: a replay moves its id to the front, only whole ids
 * match, and at most twenty are kept. Renaming builds the path in the video's own folder, trims
 * the name and refuses a clash regardless of case. Speed sits on a 0.05 grid from 0.25 to 4. play
 * opens the player and backs out, which is enough to record a play.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.video;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;

/** The rules the video jobs rest on: history order and trim, rename paths and clashes, speed steps. */
public class VideoRulesTest extends VideoBase {

    /**
     * Only waits for the player screen, not for playback, before going back.
     */
    void play(String name) {
        assertTrue(name, host.clickText(name));
        playerScreen();
        host.pressBack();
    }

    @Test
    public void historyMovesAReplayedVideoToTheFrontMatchingWholeIdsAndKeepsTheNewestTwenty() {
        String beach = libraryRow(new File(movies, "Beach.mp4"))[0];
        String city = libraryRow(new File(movies, "City.mp4"))[0];
        StringBuilder older = new StringBuilder();
        // Seventeen older ids, 100 to 116, each with a trailing comma.
        for (int i = 100; i < 117; i++) older.append(i).append(',');
        // Ids that end or start with Beach's id are other videos and must stay.
        prefs().edit().putString("pref_list_history_video", "2" + beach + "," + beach + "," + beach + "1," + older).commit();
        play("Beach.mp4");
        // Beach moves to the front; its neighbours stay and the count stays twenty.
        assertEquals(beach + ",2" + beach + "," + beach + "1," + older, prefs().getString("pref_list_history_video", ""));
        play("City.mp4");
        // Adding City makes 21, so the oldest, "116," (4 characters), is dropped.
        String expected = city + "," + beach + ",2" + beach + "," + beach + "1," + older.substring(0, older.length() - 4);
        assertEquals(expected, prefs().getString("pref_list_history_video", ""));
        // split drops the trailing empty string, so the count is City, Beach, the two lookalikes
        // and 100 to 115, 20 in all.
        assertEquals(20, expected.split(",").length);
        tab("History");
        // Only ids that have library rows appear.
        assertEquals(asList("City.mp4", "Beach.mp4"), rows());
    }

    @Test
    public void renameBuildsTheNewPathInTheVideosOwnFolderAndRefusesAClashInThatFolder() {
        action("Dance.mp4", "Rename");
        // The surrounding spaces are trimmed, and Trips has no City yet, so the rename is allowed
        // beside Movies' City.
        enterName(" City ");
        assertTrue(new File(trips, "City.mp4").exists());
        assertTrue(new File(movies, "City.mp4").exists());
        action("Beach.mp4", "Rename");
        // Clashes with City.mp4 in Movies despite the different case.
        enterName("CITY");
        assertEquals("A video with this name already exists", toast());
        assertTrue(new File(movies, "Beach.mp4").exists());
    }

    @Test
    public void folderScreenRenameRefusesAClashWithAVideoHiddenBySearch() {
        File city = new File(movies, "City.mp4");
        long citySize = city.length();
        tab("Folders");
        assertTrue(host.clickText("Movies"));
        search("be");
        action("Beach.mp4", "Rename");
        // Search has hidden City from the list, but the clash is still found.
        enterName("City");
        assertEquals("A video with this name already exists", toast());
        assertTrue(new File(movies, "Beach.mp4").exists());
        // An unchanged size shows City was not overwritten.
        assertEquals(citySize, city.length());
        action("Beach.mp4", "Rename");
        enterName("Bay");
        assertTrue(new File(movies, "Bay.mp4").exists());
        // The library row's display name follows the rename.
        assertEquals("Bay.mp4", libraryRow(new File(movies, "Bay.mp4"))[1]);
    }

    @Test
    public void speedStepsOnTheFiveHundredthsGridBetweenAQuarterAndFour() {
        assertTrue(host.clickText("City.mp4"));
        playerMenu(R.id.action_speed, "Playback speed");
        // The far right of the bar is 4.0, and increasing at the top stays there.
        drag(R.id.seek_bar_speed, 1f);
        assertEquals("4.0x", text(R.id.text_speed));
        assertTrue(host.click(R.id.btn_increase_speed));
        assertEquals("4.0x", text(R.id.text_speed));
        assertEquals(4f, prefs().getFloat("playback_speed", 0), 0.001f);
        assertTrue(host.click(R.id.btn_reduce_speed));
        assertEquals("3.95x", text(R.id.text_speed));
        // The far left is 0.25, and reducing at the bottom stays there.
        drag(R.id.seek_bar_speed, 0f);
        assertEquals("0.25x", text(R.id.text_speed));
        assertTrue(host.click(R.id.btn_reduce_speed));
        assertEquals(0.25f, player().getPlaybackParameters().speed, 0.001f);
        assertTrue(host.click(R.id.btn_increase_speed));
        // 0.25 + 0.05 = 0.3.
        assertEquals("0.3x", text(R.id.text_speed));
        // At this fraction of a 0.25 to 4 bar (3.75 wide), the value is about 0.25 + 0.975 =
        // 1.225, between grid steps; touch rounding allows 1.21 to 1.24.
        drag(R.id.seek_bar_speed, 97.5f / 375);
        assertTrue(text(R.id.text_speed), text(R.id.text_speed).matches("1\\.2[1-4]x"));
        assertTrue(host.click(R.id.btn_increase_speed));
        // From an off-grid speed, increase goes to the next grid step up, 1.25.
        assertEquals("1.25x", text(R.id.text_speed));
        drag(R.id.seek_bar_speed, 97.5f / 375);
        assertTrue(host.click(R.id.btn_reduce_speed));
        // From the same off-grid point, reduce goes to the next step down, 1.2.
        assertEquals("1.2x", text(R.id.text_speed));
        assertEquals(1.2f, player().getPlaybackParameters().speed, 0.001f);
    }
}
