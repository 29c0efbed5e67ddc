/*
 * Checks the album, artist and playlist screens: opening a row's detail, the row's ⋮ actions,
 * picked album art and playlist rename and delete. The assertions assume five songs: Alpha and
 * Bravo on Rock, Charlie and Delta on Jazz and Echo on Talk, all with artist <unknown>. Results
 * are read from the screen, from the static fields of PlayerState (queue position, shuffle order,
 * shuffle and pause flags) and from MediaStore through the app's content resolver.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.music;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.AppHost;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlayerState;

/** Job 4: album, artist and playlist rows, their detail screens and their ⋮ actions. */
public class CollectionsTest extends MusicBase {

    private String albumArt(String album) {
        return albumColumn(album, "album_art");
    }

    /**
     * Reads one column of the album row whose name matches, or null when there is no such row;
     * getString also returns _id as text, which is parsed at its use.
     */
    private String albumColumn(String album, String column) {
        try (Cursor c = host.app.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{column}, "album = ?", new String[]{album}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void anAlbumRowOpensItsDetailWithArtSongsBackAndShuffleAll() {
        tab("Albums");
        host.clickText("Jazz");
        // The header subtitle joins the artist and the song count of the album.
        assertTrue(host.texts().containsAll(asList("Jazz", "<unknown> . 2 songs")));
        assertNotNull(((ImageView) host.find(R.id.thumbnail)).getDrawable());
        assertEquals(asList("Charlie", "Delta"), rows());
        host.clickText("Shuffle all");
        // Compared as sets because shuffling leaves the queue order random.
        assertEquals(new HashSet<>(asList("Charlie", "Delta")), new HashSet<>(queue()));
        assertTrue(PlayerState.shuffleEnabled);
        assertFalse(PlayerState.paused);
        collapsePanel();
        host.tap(navButton());
        // After collapsing the player panel, the nav button leaves the detail, so its list
        // container is gone and the album list shows again.
        assertNull(host.find(R.id.list_container));
        until("albums listed", () -> host.findText("Rock") != null);
    }

    @Test
    public void anAlbumMenuShufflesQueuesOnceAndPlaysNextItsSongs() {
        tab("Albums");
        itemAction("Jazz", R.id.item_album, "Shuffle");
        // The queue is filled after the menu action returns, so the test polls instead of checking
        // at once.
        until("album queued", () -> !queue().isEmpty());
        assertEquals(new HashSet<>(asList("Charlie", "Delta")), new HashSet<>(queue()));
        assertTrue(PlayerState.shuffleEnabled);
        collapsePanel();
        itemAction("Rock", R.id.item_album, "Add to queue");
        assertEquals("Added to the queue", toast());
        // Jazz's two songs hold indices 0 and 1, so Rock's songs are appended at 2 and 3;
        // subList(2, 4) excludes index 4.
        assertEquals(new HashSet<>(asList("Alpha", "Bravo")), new HashSet<>(queue().subList(2, 4)));
        itemAction("Rock", R.id.item_album, "Add to queue");
        // Adding the same album again is refused as a duplicate and the size stays at 4.
        assertEquals("The songs are already in the queue", toast());
        assertEquals(4, queue().size());
        itemAction("Talk", R.id.item_album, "Play next");
        // Play next puts Echo right after the current song and puts that index first in the
        // shuffle order, so it plays next even with shuffle on.
        assertEquals("Echo", queue().get(PlayerState.currentIndex + 1));
        assertEquals(PlayerState.currentIndex + 1, (int) PlayerState.shuffleOrder.get(0));
        // The shuffle order still holds every index not played yet, once.
        Set<Integer> unplayed = new HashSet<>(asList(0, 1, 2, 3, 4));
        // With five queued songs at indices 0 to 4 and the current one removed, four indices are
        // left, each exactly once.
        unplayed.remove(PlayerState.currentIndex);
        assertEquals(4, PlayerState.shuffleOrder.size());
        assertEquals(unplayed, new HashSet<>(PlayerState.shuffleOrder));
    }

    @Test
    public void anAlbumTakesAPickedImageAsItsArt() throws Exception {
        tab("Albums");
        // The art is asked for with ACTION_GET_CONTENT; the test answers it with a 64 by 64 PNG
        // given as a file URI.
        itemAction("Talk", R.id.item_album, "Change album art");
        assertEquals(Intent.ACTION_GET_CONTENT, host.externalIntents.get(host.externalIntents.size() - 1).getAction());
        File picked = new File(root, "cover.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        host.deliverResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Only the album whose menu was used gets art; Jazz keeps none.
        assertNotNull(albumArt("Talk"));
        assertNull(albumArt("Jazz"));
        // The art darkened by the mask stays behind the header, and the songs are listed below it,
        // for the album and for its artist, whose header shows the art of its last album.
        host.clickText("Talk");
        assertNotNull(host.find(R.id.mask));
        assertEquals(asList("Echo"), rows());
        host.tap(navButton());
        tab("Artists");
        host.clickText("<unknown>");
        assertNotNull(host.find(R.id.mask));
        assertEquals(asList("Alpha", "Bravo", "Charlie", "Delta", "Echo"), rows());
    }

    @Test
    public void albumRowsReusedWhileScrollingShowNoArtOfTheAlbumTheyShowedBefore() throws Exception {
        // Twelve more folders of one short song each make the album list longer than the screen,
        // so rows are reused while scrolling; the rescan indexes them.
        for (int i = 1; i <= 12; i++) AppHost.writeWav(new File(root, "Z" + i), "Song" + i + ".wav", 1_000);
        host.scan(root);
        File cover = new File(root, "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues art = new ContentValues();
        // The art row goes straight into the albumart table, keyed by Jazz's _id.
        art.put("album_id", Long.parseLong(albumColumn("Jazz", "_id")));
        art.put("_data", cover.getPath());
        host.app.getContentResolver().insert(Uri.parse("content://media/external/audio/albumart"), art);
        // Switching tabs away and back makes the Albums list show the art inserted after it was
        // first loaded.
        tab("Playlists");
        tab("Albums");
        Drawable jazzArt = ((ImageView) row("Jazz", R.id.item_album).findViewById(R.id.album_thumbnail)).getDrawable();
        // A width of 64 tells the inserted cover apart from any default image.
        assertTrue(jazzArt instanceof BitmapDrawable && ((BitmapDrawable) jazzArt).getBitmap().getWidth() == 64);

        RecyclerView list = (RecyclerView) ancestor(row("Jazz", R.id.item_album), R.id.recycler_view);
        // Scrolling one full list height takes Jazz off screen, so its row can be reused for
        // another album.
        list.scrollBy(0, list.getHeight());
        host.runUntilIdle();
        assertNull(host.findText("Jazz"));
        // The drawables are compared by identity, so no visible thumbnail may still hold Jazz's
        // exact drawable.
        assertNull(host.find(v -> v.getId() == R.id.album_thumbnail && onScreen(v) && ((ImageView) v).getDrawable() == jazzArt));
    }

    @Test
    public void anArtistRowOpensItsDetailAndItsMenuShufflesItsSongs() {
        tab("Artists");
        assertTrue(host.texts().contains("5 songs"));
        host.clickText("<unknown>");
        assertEquals(asList("Alpha", "Bravo", "Charlie", "Delta", "Echo"), rows());
        host.tap(navButton());
        itemAction("<unknown>", R.id.item_artist, "Shuffle");
        until("artist queued", () -> !queue().isEmpty());
        assertEquals(5, new HashSet<>(queue()).size());
        assertTrue(PlayerState.shuffleEnabled);
        assertFalse(PlayerState.paused);
    }

    @Test
    public void aPlaylistRowOpensItsSongsAndItsMenuRenamesAndDeletesIt() {
        ContentResolver resolver = host.app.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("name", "Mix");
        // The insert returns the new playlist's URI, whose last path segment is its id.
        long playlist = Long.parseLong(resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values).getLastPathSegment());
        for (String song : new String[]{"Alpha", "Echo"}) {
            values = new ContentValues();
            values.put("audio_id", id(song));
            // Each song's own id serves as its play order, which gives distinct orders; the rows
            // are then compared as a set.
            values.put("play_order", id(song));
            resolver.insert(MediaStore.Audio.Playlists.Members.getContentUri("external", playlist), values);
        }
        tab("Playlists");
        assertTrue(host.texts().containsAll(asList("Mix", "2 songs")));
        host.clickText("Mix");
        assertEquals(new HashSet<>(asList("Alpha", "Echo")), new HashSet<>(rows()));
        host.tap(navButton());

        itemAction("Mix", R.id.item_playlist, "Rename");
        enterName("Road");
        assertEquals("Playlist renamed", toast());
        assertNotNull(host.findText("Road"));
        itemAction("Road", R.id.item_playlist, "Delete");
        // Deleting asks for confirmation first; OK confirms it.
        host.clickText("OK");
        assertEquals("Playlist deleted", toast());
        assertTrue(host.texts().contains("No playlists"));
        // The playlist must be gone from MediaStore too, not only from the list on screen.
        try (Cursor c = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }
}
