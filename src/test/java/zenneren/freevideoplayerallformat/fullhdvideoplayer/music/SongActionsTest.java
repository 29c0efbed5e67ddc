/*
 * Runs the ⋮ actions of song rows and checks each result where it lands: the queue and shuffle
 * order in PlayerState, the media library read back through the content resolver, the song files
 * on disk, and the intents the host records for other apps. Play next and Add to queue are checked
 * against queue order and shuffleOrder; rename and delete against the file, its library row and
 * the queue together; the playlist dialog through MediaStore.Audio.Playlists and their members.
 * audioUri and libraryRow go through the song's library id, so they must be called while its row
 * still exists.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.music;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;

import com.music.ringdroid.RingdroidEditActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppOpsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlayerState;

/** Job 3 (a song's ⋮ actions) and job 5 (add to playlist), with the queue, playlist and rename rules. */
public class SongActionsTest extends MusicBase {

    /**
     * Last entry of host.externalIntents; throws if nothing has gone out yet.
     */
    private Intent lastOutside() {
        return host.externalIntents.get(host.externalIntents.size() - 1);
    }

    private Uri audioUri(String title) {
        // The song's library content URI, the form the ringtone and Send results are compared
        // with.
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id(title));
    }

    /** Titles of the members of the playlist with this name, sorted. */
    private List<String> members(String playlist) {
        // Every playlist whose name equals the argument contributes its members; sorting removes
        // any dependence on member order.
        List<String> titles = new ArrayList<>();
        try (Cursor p = host.app.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "name = ?", new String[]{playlist}, null)) {
            while (p.moveToNext()) {
                try (Cursor m = host.app.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", p.getLong(0)),
                        new String[]{"title"}, null, null, null)) {
                    while (m.moveToNext()) titles.add(m.getString(0));
                }
            }
        }
        Collections.sort(titles);
        return titles;
    }

    @Test
    public void playNextPutsTheSongAfterTheCurrentOneAndFirstInShuffleOrder() {
        play("Charlie");
        expandPanel();
        // Shuffle is turned on first so that Play next has a shuffle order to update.
        host.click(R.id.btn_shuffle);
        collapsePanel();
        songAction("Alpha", "Play next");
        assertEquals("Will play next", toast());
        // Alpha moves from index 0 to just after Charlie: once it is taken out Charlie falls to
        // index 1, and Alpha goes in at 2.
        assertEquals(asList("Bravo", "Charlie", "Alpha", "Delta", "Echo"), queue());
        assertEquals("Charlie", current());
        List<Integer> order = new ArrayList<>(PlayerState.shuffleOrder);
        // The moved song heads the shuffle order (currentIndex + 1 = 2), and the order still holds
        // each index 0 to 4 once.
        assertEquals(PlayerState.currentIndex + 1, (int) order.get(0));
        Collections.sort(order);
        assertEquals(asList(0, 1, 2, 3, 4), order);
        songAction("Charlie", "Play next");
        // Play next refuses the song that is playing.
        assertEquals("This song is playing now", toast());
        // With shuffle on, Next plays the song put next.
        expandPanel();
        host.click(R.id.btn_next_song);
        // Next follows the shuffle order, whose head is Alpha.
        assertEquals("Alpha", current());
    }

    @Test
    public void addToQueueAppendsTheSongOnceAndRefusesItWhenQueued() {
        openSearch();
        // Playing from search gives a one-song queue, so the added song lands at index 1.
        search("echo");
        play("Echo");
        collapsePanel();
        songAction("Alpha", "Add to queue");
        assertEquals("Added to the queue", toast());
        assertEquals(asList("Echo", "Alpha"), queue());
        // The added index 1 is also appended to the end of the shuffle order.
        assertEquals(1, (int) PlayerState.shuffleOrder.get(PlayerState.shuffleOrder.size() - 1));
        songAction("Alpha", "Add to queue");
        assertEquals("The song is already in the queue", toast());
        // A second add leaves the queue as it was.
        assertEquals(asList("Echo", "Alpha"), queue());
    }

    @Test
    public void setAsRingtoneAsksForTheSettingsPermissionThenSetsIt() {
        ShadowAppOpsManager ops = Shadows.shadowOf(host.app.getSystemService(AppOpsManager.class));
        // WRITE_SETTINGS is denied first so that the action has to ask for it.
        ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), host.app.getPackageName(), AppOpsManager.MODE_ERRORED);
        songAction("Bravo", "Set as ringtone");
        assertTrue(host.texts().contains("Need permissions"));
        host.clickText("Go to settings");
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, lastOutside().getAction());
        ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), host.app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Allowing the op and returning RESULT_OK from settings completes the pending ringtone set
        // with no further tap.
        host.deliverResult(Activity.RESULT_OK, null);
        assertEquals(audioUri("Bravo"), RingtoneManager.getActualDefaultRingtoneUri(host.app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void sendDetailsAndCutHandOnTheSongFile() {
        songAction("Delta", "Send");
        // The outer intent carries the ACTION_SEND intent in EXTRA_INTENT, with the song's content
        // URI as its stream.
        Intent send = lastOutside().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(audioUri("Delta"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        songAction("Delta", "Details");
        // The folder name shows as album and the artist as <unknown>, with the full file path.
        assertTrue(host.texts().contains("Artist: <unknown>\nAlbum: Jazz\nPath: " + file("Delta").getPath()));
        host.clickText("OK");
        songAction("Delta", "Cut");
        assertTrue(host.current() instanceof RingdroidEditActivity);
        // Cut opens the ringtone editor with the song's file path in file_name.
        assertEquals(file("Delta").getPath(), host.current().getIntent().getStringExtra("file_name"));
    }

    @Test
    public void renameKeepsFolderAndExtensionAndTheLibraryAndQueueFollow() {
        play("Alpha");
        songAction("Bravo", "Rename");
        // A name of only spaces counts as empty.
        enterName("  ");
        assertEquals("The name cannot be empty", toast());
        songAction("Bravo", "Rename");
        // The dot in "v2.1" stays part of the name, .wav is still added, and the folder is kept.
        enterName("Bravo v2.1");
        File renamed = new File(file("Bravo").getParentFile(), "Bravo v2.1.wav");
        assertTrue(renamed.exists());
        assertFalse(file("Bravo").exists());
        assertEquals("Bravo v2.1", libraryRow(renamed)[1]);
        assertTrue(rows().contains("Bravo v2.1"));
        // Index 1 of the queue started by playing Alpha is Bravo's entry, now pointing at the new
        // path.
        assertEquals(renamed.getPath(), PlayerState.playlist.get(1).getPath());
        play("Bravo v2.1");
        songAction("Charlie", "Rename");
        // Delta.wav already exists in the same Jazz folder, so renaming Charlie to Delta is
        // refused and the file stays.
        enterName("Delta");
        assertEquals("A file with this name already exists", toast());
        assertTrue(file("Charlie").exists());
    }

    @Test
    public void deleteIsConfirmedRemovesFileLibraryRowAndQueueEntryButNotThePlayingSong() {
        tab("Albums");
        // Playing from the Jazz album makes a queue of that album's songs only, which is why the
        // queue later holds just Charlie.
        host.clickText("Jazz");
        play("Charlie");
        host.tap(navButton());
        tab("All music");
        songAction("Charlie", "Delete");
        // The playing song's delete is refused with a toast before any dialog.
        assertEquals("The song that is playing cannot be deleted", toast());
        assertTrue(file("Charlie").exists());
        songAction("Delta", "Delete");
        assertTrue(host.texts().contains("Delete this song from the device?"));
        host.clickText("OK");
        assertEquals("Song deleted", toast());
        assertFalse(file("Delta").exists());
        assertNull(libraryRow(file("Delta")));
        assertFalse(rows().contains("Delta"));
        // Deleting Delta drops it from the album queue as well, leaving Charlie current.
        assertEquals(asList("Charlie"), queue());
        assertEquals("Charlie", current());
    }

    @Test
    public void addToPlaylistListsPlaylistsAddsToATappedOneAndCreatesANamedOne() {
        songAction("Alpha", "Add to playlist");
        host.clickText("Create new playlist");
        // Naming a new playlist creates it with the song as its first member.
        enterName("Mix");
        assertEquals(asList("Alpha"), members("Mix"));
        songAction("Bravo", "Add to playlist");
        // The dialog lists existing playlists by name; tapping one adds the song to it.
        assertTrue(host.clickText("Mix"));
        assertEquals(asList("Alpha", "Bravo"), members("Mix"));
    }

    @Test
    public void aSongIsAddedToAPlaylistOnceAndAnExistingNameIsOverwrittenAfterAsking() {
        songAction("Alpha", "Add to playlist");
        host.clickText("Create new playlist");
        enterName("Mix");
        songAction("Alpha", "Add to playlist");
        host.clickText("Mix");
        // Adding a song already in the playlist only toasts.
        assertEquals("The song is already in this playlist", toast());
        songAction("Charlie", "Add to playlist");
        host.clickText("Create new playlist");
        // "mix" matches Mix regardless of case, so the app asks before overwriting.
        enterName("mix");
        assertTrue(host.texts().contains("A playlist with this name exists. Overwrite it?"));
        host.clickText("OK");
        // Overwriting replaces the members with the new song, keeps the stored name "Mix" and
        // makes no second playlist.
        assertEquals(asList("Charlie"), members("Mix"));
        assertArrayEquals(new Object[]{"Mix"}, playlistNames());
    }

    /**
     * Names of all playlists in the library, in query order.
     */
    private Object[] playlistNames() {
        List<String> names = new ArrayList<>();
        try (Cursor c = host.app.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{"name"}, null, null, null)) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        return names.toArray();
    }
}
