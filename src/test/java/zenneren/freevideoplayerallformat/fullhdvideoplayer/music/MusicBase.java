package zenneren.freevideoplayerallformat.fullhdvideoplayer.music;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.AppHost;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.activity.MainActivity;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.VideoItem;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlayerState;

/**
 * Starts the app as a user does on five songs in three folders (albums Rock: Alpha, Bravo; Jazz:
 * Charlie, Delta; Talk: Echo; added in the order Charlie, Alpha, Echo, Bravo, Delta) and opens
 * Music from the drawer; helpers tap rows, ⋮ buttons, dialogs and read what the user sees.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MusicBase {
    static final String[][] SONGS = {{"Rock", "Alpha"}, {"Rock", "Bravo"}, {"Jazz", "Charlie"}, {"Jazz", "Delta"}, {"Talk", "Echo"}};
    static final int[] ADDED_ORDER = {1, 3, 0, 4, 2};

    AppHost host;
    MainActivity main;
    File root;

    @Before
    public void startMusic() throws Exception {
        root = new File(Environment.getExternalStorageDirectory(), "Media");
        for (int i = 0; i < SONGS.length; i++) {
            File f = AppHost.writeWav(new File(root, SONGS[i][0]), SONGS[i][1] + ".wav", 200_000);
            f.setLastModified(1_600_000_000_000L + ADDED_ORDER[i] * 60_000L);
        }
        host = new AppHost();
        host.scan(root);
        main = (MainActivity) host.launch();
        host.tap(navButton());
        assertTrue(host.click(R.id.nav_music));
    }

    SharedPreferences prefs() {
        return MediaUtils.getDefaultPrefs(host.app);
    }

    View navButton() {
        return host.find(v -> v instanceof ImageButton && v.getParent() instanceof Toolbar);
    }

    File file(String title) {
        for (String[] s : SONGS) {
            if (s[1].equals(title)) return new File(new File(root, s[0]), title + ".wav");
        }
        throw new IllegalArgumentException(title);
    }

    /** The library row of the song with this path, as {_id, title}, or null. */
    String[] libraryRow(File file) {
        try (Cursor c = host.app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "title"}, "_data = ?", new String[]{file.getPath()}, null)) {
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1)} : null;
        }
    }

    long id(String title) {
        return Long.parseLong(libraryRow(file(title))[0]);
    }

    void tab(String name) {
        assertTrue(name, host.clickText(name));
    }

    /** Titles of the song rows on screen, top to bottom. */
    List<String> rows() {
        List<String> titles = new ArrayList<>();
        for (View root : host.windows()) collectRows(root, titles);
        return titles;
    }

    private void collectRows(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v.getId() == R.id.song_title) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collectRows(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The row view (item_song, item_album...) holding this text. */
    View row(String text, int rowId) {
        View v = host.findText(text);
        assertNotNull(text + " not on screen: " + host.texts(), v);
        while (v.getId() != rowId) v = (View) v.getParent();
        return v;
    }

    void more(String title) {
        View row = row(title, R.id.item_song);
        host.tap(row.findViewById(R.id.more_action));
    }

    void songAction(String title, String action) {
        more(title);
        assertTrue(action, host.clickText(action));
    }

    /** Types into the name dialog's field and presses OK. */
    void enterName(String name) {
        ((EditText) host.find(v -> v instanceof EditText)).setText(name);
        assertTrue(host.clickText("OK"));
    }

    /** Opens the toolbar's overflow menu and picks an item. */
    void menu(String item) {
        ((Toolbar) host.find(R.id.toolbar)).showOverflowMenu();
        host.runUntilIdle();
        assertTrue(item, host.clickText(item));
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    List<String> queue() {
        List<String> titles = new ArrayList<>();
        for (VideoItem item : PlayerState.playlist) titles.add(item.getTitle());
        return titles;
    }

    String current() {
        return PlayerState.playlist.get(PlayerState.currentIndex).getTitle();
    }

    /** A finger tap at (x, y) inside the view. */
    void tapAt(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.runUntilIdle();
    }
}
