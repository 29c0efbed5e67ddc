/*
 * Exercises the actions of a video row's ⋮ menu on the Videos tab and the folder screen: Details,
 * Share, Cut, Rename and Delete, plus a menu left open while the screen is recreated. Each test
 * starts from VideoBase's fixtures and drives the menu through its action and more helpers.
 * Outcomes are read back from the files on disk, the library rows, the rows on screen, prefs,
 * toasts and the intents the host records.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.video;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;

import java.io.File;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;

/** Job 8: the row's ⋮ actions, on the Videos tab and on the folder screen. */
public class VideoActionTest extends VideoBase {

    /**
     * Throws IndexOutOfBoundsException, failing the test, when no intent has been recorded.
     */
    Intent lastExternal() {
        return host.externalIntents.get(host.externalIntents.size() - 1);
    }

    @Test
    public void detailsShowTitleDurationAndPathShareSendsTheFileAndCutOpensItsStorePage() {
        File city = new File(movies, "City.mp4");
        action("City.mp4", "Details");
        // The 1:35 comes from City's 95_000 ms fixture; on failure the message lists every text on
        // screen.
        assertNotNull(host.texts().toString(), host.findText("Title: City.mp4\nDuration: 1:35\nPath: " + city.getPath()));
        assertTrue(host.clickText("OK"));
        action("City.mp4", "Share");
        Intent chooser = lastExternal();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent as an extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI, not a file one, is handed out; only the tail of its path is checked.
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().endsWith("/Media/Movies/City.mp4"));
        // Without the read grant the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        action("City.mp4", "Cut");
        assertEquals(Uri.parse("market://details?id=com.editor.mp3.cutter.ringtone.video.maker.trimmer"), lastExternal().getData());
    }

    @Test
    public void renameKeepsFolderAndExtensionUpdatesListAndLibrary() {
        File beach = new File(movies, "Beach.mp4");
        // The _id is taken before the rename to show the row is updated in place, keeping its id.
        String id = libraryRow(beach)[0];
        action("Beach.mp4", "Rename");
        // The dialog is prefilled with the name minus its extension.
        assertEquals("Beach", ((EditText) host.find(v -> v instanceof EditText)).getText().toString());
        enterName("Sunset");
        File sunset = new File(movies, "Sunset.mp4");
        assertFalse(beach.exists());
        assertTrue(sunset.exists());
        assertEquals("Video renamed", toast());
        assertEquals(asList(id, "Sunset.mp4", sunset.getPath()), asList(libraryRow(sunset)));
        // Sunset takes Beach's place at the end of the list.
        assertEquals(asList("Dance.mp4", "City.mp4", "Sunset.mp4"), rows());
    }

    @Test
    public void deleteAsksFirstThenRemovesFileLibraryRowAndListEntryAndThePlayLastButtonOfThatVideo() {
        File city = new File(movies, "City.mp4");
        File beach = new File(movies, "Beach.mp4");
        assertTrue(host.clickText("City.mp4"));
        host.pressBack();
        // Playing City and coming back makes the play-last button appear.
        assertNotNull(host.find(R.id.btn_play_last_video));
        action("Beach.mp4", "Delete");
        assertNotNull(host.findText("Delete this video?"));
        assertTrue(host.clickText("Cancel"));
        assertTrue(beach.exists());
        action("Beach.mp4", "Delete");
        assertTrue(host.clickText("OK"));
        assertFalse(beach.exists());
        assertNull(libraryRow(beach));
        assertEquals(asList("Dance.mp4", "City.mp4"), rows());
        // Beach was not the last played video, so deleting it keeps the button.
        assertNotNull(host.find(R.id.btn_play_last_video));
        tab("Folders");
        assertTrue(host.clickText("Movies"));
        // City is the last played video, so deleting it must also drop the button and its pref.
        action("City.mp4", "Delete");
        assertTrue(host.clickText("OK"));
        assertFalse(city.exists());
        assertNull(libraryRow(city));
        // Dance sits in Trips, not Movies itself, so the folder screen is now empty.
        assertEquals(asList(), rows());
        host.pressBack();
        assertNull(host.find(R.id.btn_play_last_video));
        // The default true means a false result proves the pref was written.
        assertFalse(prefs().getBoolean("play_last_video", true));
    }

    @Test
    public void anActionMenuOpenWhenTheScreenIsRecreatedClosesAndTheNewListsMenuWorks() {
        more("City.mp4");
        host.current().recreate(); // e.g. the screen is turned
        host.runUntilIdle();
        // The menu opened before recreate is gone, so its Rename item cannot be clicked.
        assertFalse(host.clickText("Rename"));
        action("City.mp4", "Details");
        assertNotNull(host.findText("Title: City.mp4\nDuration: 1:35\nPath: " + new File(movies, "City.mp4").getPath()));
    }
}
