package zenneren.freevideoplayerallformat.fullhdvideoplayer.video;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.AppHost;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.activity.MainActivity;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.exoplayer.ExoPlayerManager;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.exoplayer.VPlayerActivity;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaUtils;

/**
 * Starts the app as a user does on a media folder with two subfolders of videos, Movies (Beach
 * 0:12 640x360, City 1:35 1280x720) and Movies/Trips (Dance 0:30 1920x1080), plus what
 * {@link #media} adds; the video screen opens. Helpers tap rows, menus and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class VideoBase {
    AppHost host;
    MainActivity main;
    File root;
    File movies;
    File trips;

    @Before
    public void start() throws Exception {
        // View animations run on the frames the host draws, as on a device, so their end is
        // reported to the view (the pull-to-refresh spinner starts the refresh there).
        ShadowView.setUseRealViewAnimations(true);
        root = new File(Environment.getExternalStorageDirectory(), "Media");
        movies = new File(root, "Movies");
        trips = new File(movies, "Trips");
        AppHost.writeMp4(movies, "Beach.mp4", 12_000, 640, 360).setLastModified(1_600_000_000_000L);
        AppHost.writeMp4(movies, "City.mp4", 95_000, 1280, 720).setLastModified(1_600_000_060_000L);
        AppHost.writeMp4(trips, "Dance.mp4", 30_000, 1920, 1080).setLastModified(1_600_000_120_000L);
        media();
        host = new AppHost();
        host.scan(root);
        main = (MainActivity) host.launch();
    }

    @After
    public void end() {
        ShadowView.setUseRealViewAnimations(false);
        // The process ends: its players stop their threads.
        ExoPlayerManager.getInstance().releaseAll();
    }

    /** More media for a test class, written before the scan. */
    void media() throws IOException {
    }

    /** A clip the player can really play: constant-rate MPEG audio frames of silence (32 kHz,
     *  36 ms each; it has no picture, which the player does not need to run its clock). */
    static File writeClip(File dir, String name, int seconds) throws IOException {
        byte[] frame = new byte[144];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x18;
        frame[3] = (byte) 0xC4;
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < seconds * 1000 / 36; i++) out.write(frame);
        }
        return file;
    }

    SharedPreferences prefs() {
        return MediaUtils.getDefaultPrefs(host.app);
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    void tab(String name) {
        assertTrue(name, host.clickText(name));
    }

    /** Names of the video rows on screen, top to bottom. */
    List<String> rows() {
        List<String> names = new ArrayList<>();
        for (View w : host.windows()) collect(w, names);
        return names;
    }

    private void collect(View v, List<String> out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v.getId() == R.id.title && v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The {_id, _display_name, _data} of the library row with this path, or null. */
    String[] libraryRow(File file) {
        try (Cursor c = host.app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "_display_name", "_data"}, "_data = ?", new String[]{file.getPath()}, null)) {
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1), c.getString(2)} : null;
        }
    }

    /** Opens the row's ⋮ menu and picks an action. */
    void action(String name, String action) {
        more(name);
        assertTrue(action, host.clickText(action));
    }

    /** Opens the row's ⋮ menu. */
    void more(String name) {
        View row = host.findText(name);
        assertNotNull(name + " not on screen: " + host.texts(), row);
        while (row.findViewById(R.id.btn_more) == null) row = (View) row.getParent();
        assertTrue(host.tap(row.findViewById(R.id.btn_more)));
    }

    /** Types into the name dialog's field and presses OK. */
    void enterName(String name) {
        ((EditText) host.find(v -> v instanceof EditText)).setText(name);
        assertTrue(host.clickText("OK"));
    }

    /** Opens the toolbar's search and types the query, one letter at a time. */
    void search(String query) {
        if (host.find(R.id.search_src_text) == null) assertTrue(host.click(R.id.search_button));
        for (int i = 1; i <= query.length(); i++) {
            ((EditText) host.find(R.id.search_src_text)).setText(query.substring(0, i));
            host.runUntilIdle();
        }
    }

    /** Pulls the list down with a finger and lets go. */
    void pull() {
        View list = host.find(R.id.swipe_refresh_layout);
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 640; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 640, 0));
        for (int i = 0; i < 20; i++) host.advance(50); // frames of the spinner's animation
        host.runUntilIdle();
    }

    View navButton() {
        return host.find(v -> v instanceof ImageButton && v.getParent() instanceof Toolbar);
    }

    VPlayerActivity playerScreen() {
        assertTrue(String.valueOf(host.current()), host.current() instanceof VPlayerActivity);
        return (VPlayerActivity) host.current();
    }

    /** The player of the player screen, as ExoPlayerManager holds it. */
    SimpleExoPlayer player() {
        return ExoPlayerManager.getInstance().players.get(playerScreen().playerId);
    }

    /** Lets the player load its file (on its own threads) until it is ready. */
    SimpleExoPlayer ready() {
        for (int i = 0; i < 100 && player().getPlaybackState() != Player.STATE_READY; i++) host.advance(100);
        return player();
    }

    /** A finger tap on the picture. */
    void tapPicture() {
        View v = playerScreen().playerView;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        host.advance(400);
    }

    /** Picks an item of the player's toolbar, from the overflow when it is not shown as an icon. */
    void playerMenu(int id, String title) {
        if (host.find(R.id.toolbar) == null) tapPicture();
        View item = host.find(id);
        if (item != null) {
            host.tap(item);
        } else {
            ((Toolbar) host.find(R.id.toolbar)).showOverflowMenu();
            host.runUntilIdle();
            assertTrue(title, host.clickText(title));
        }
    }

    /** Drags a seek bar of the open dialog to a fraction of its width and lets go. */
    void drag(int seekBarId, float fraction) {
        View bar = host.find(seekBarId);
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        host.runUntilIdle();
    }

    String text(int id) {
        return ((TextView) host.find(id)).getText().toString();
    }
}
