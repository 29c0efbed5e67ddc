package zenneren.freevideoplayerallformat.fullhdvideoplayer.music;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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
import androidx.viewpager.widget.ViewPager;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.AppHost;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.activity.MainActivity;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.VideoItem;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.service.PlaybackService;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlayerState;

/**
 * Starts the app as a user does on five songs in three folders (albums Rock: Alpha, Bravo; Jazz:
 * Charlie, Delta; Talk: Echo; added in the order Charlie, Alpha, Echo, Bravo, Delta) on a phone
 * sized screen, and opens Music from the drawer. The helpers tap rows, ⋮ buttons and dialogs and
 * read what the user sees.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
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
        // The simulated display draws 10 frames a second, so the endless animations of a playing
        // song (spinning art, wave bars) cost the host a few frames per step.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100));
        host = new AppHost();
        host.scan(root);
        host.launch();
        until("main screen", () -> host.current() instanceof MainActivity);
        main = (MainActivity) host.current();
        host.tap(navButton());
        assertTrue(host.click(R.id.nav_music));
        until("songs listed", () -> rows().size() == SONGS.length);
    }

    /**
     * Lets simulated time pass (up to 10 s) until done holds: the host hands back control at its
     * time limit while an animation runs, so a pager, panel or drawer may still slide.
     */
    void until(String what, BooleanSupplier done) {
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) host.advance(500);
        if (!done.getAsBoolean()) fail(what + ": " + host.current() + " " + host.texts());
    }

    SharedPreferences prefs() {
        return MediaUtils.getDefaultPrefs(host.app);
    }

    /** The navigation (drawer or back) icon of the top toolbar. */
    View navButton() {
        return host.find(v -> v instanceof ImageButton && v.getParent() instanceof Toolbar);
    }

    File file(String title) {
        for (String[] s : SONGS) {
            if (s[1].equals(title)) return new File(new File(root, s[0]), title + ".wav");
        }
        throw new IllegalArgumentException(title);
    }

    /** The library row of the file, as {_id, title}, or null. */
    String[] libraryRow(File file) {
        try (Cursor c = host.app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "title"}, "_data = ?", new String[]{file.getPath()}, null)) {
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1)} : null;
        }
    }

    long id(String title) {
        return Long.parseLong(libraryRow(file(title))[0]);
    }

    /** Selects a tab of the music screen and waits until its page shows its content. */
    void tab(String name) {
        assertTrue(name, host.clickText(name));
        ViewPager pager = (ViewPager) host.find(v -> v.getId() == R.id.view_pager && ancestor(v, R.id.content_layout) != null);
        until("tab " + name, () -> name.contentEquals(pager.getAdapter().getPageTitle(pager.getCurrentItem()))
                && pager.getScrollX() % pager.getWidth() == 0 && host.find(R.id.loading_layout) == null);
    }

    static View ancestor(View v, int id) {
        while (v != null && v.getId() != id) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        return v;
    }

    static boolean onScreen(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    /** Titles of the song rows on screen inside the view with this id, top to bottom. */
    List<String> rows(int within) {
        List<String> titles = new ArrayList<>();
        for (View root : host.windows()) collect(root, within, titles);
        return titles;
    }

    /** Song rows of the screen content (not the player panel). */
    List<String> rows() {
        return rows(R.id.content_layout);
    }

    private static void collect(View v, int within, List<String> out) {
        if (!onScreen(v)) return;
        if (v.getId() == R.id.song_title && ancestor(v, R.id.item_song) != null && ancestor(v, within) != null) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), within, out);
        }
    }

    /** The row (item_song, item_album...) inside the view with id within that shows this text. */
    View row(String text, int rowId, int within) {
        Predicate<View> match = t -> t instanceof TextView && text.equals(((TextView) t).getText().toString())
                && ancestor(t, rowId) != null && ancestor(t, within) != null;
        until("row " + text, () -> host.find(match) != null);
        return ancestor(host.find(match), rowId);
    }

    View row(String text, int rowId) {
        return row(text, rowId, R.id.content_layout);
    }

    void play(String title) {
        host.tap(row(title, R.id.item_song));
        until("playing " + title, () -> PlayerState.currentIndex >= 0 && title.equals(current())
                && host.service(PlaybackService.class).mediaPlayer.isPlaying());
    }

    /** Opens the ⋮ menu of a song row and picks an action. */
    void songAction(String title, String action) {
        host.tap(row(title, R.id.item_song).findViewById(R.id.more_action));
        assertTrue(action, host.clickText(action));
    }

    /** Opens the ⋮ menu of an album, artist or playlist row and picks an action. */
    void itemAction(String title, int rowId, String action) {
        host.tap(row(title, rowId).findViewById(R.id.btn_more));
        assertTrue(action, host.clickText(action));
    }

    /** Types into the name dialog's field and presses OK. */
    void enterName(String name) {
        ((EditText) host.find(v -> v instanceof EditText)).setText(name);
        assertTrue(host.clickText("OK"));
    }

    /** Opens search from the toolbar and waits for its songs. */
    void openSearch() {
        assertTrue(host.click(R.id.action_search));
        until("search loaded", () -> host.find(R.id.search) != null && host.find(R.id.loading_layout) == null);
    }

    /** Types into the search field. */
    void search(String query) {
        ((EditText) host.find(v -> v instanceof EditText && ancestor(v, R.id.search) != null)).setText(query);
        host.runUntilIdle();
    }

    /** Opens the toolbar's overflow menu and picks an item. */
    void menu(String item) {
        host.tap(host.find(v -> v.getClass().getSimpleName().equals("OverflowMenuButton")));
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

    /** Expands the player panel from its collapsed bar (search's play has already begun to). */
    void expandPanel() {
        host.click(R.id.ll_playback_control);
        until("panel expanded", () -> main.slidingLayout.getPanelState() == PanelState.EXPANDED);
    }

    /** Back collapses the player panel once it has expanded. */
    void collapsePanel() {
        until("panel expanded", () -> main.slidingLayout.getPanelState() == PanelState.EXPANDED);
        host.pressBack();
        until("panel collapsed", () -> main.slidingLayout.getPanelState() == PanelState.COLLAPSED);
    }

    /** A finger tap at (x, y) inside the view. */
    void tapAt(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.runUntilIdle();
    }
}
