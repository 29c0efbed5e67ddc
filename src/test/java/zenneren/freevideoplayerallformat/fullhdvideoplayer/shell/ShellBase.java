package zenneren.freevideoplayerallformat.fullhdvideoplayer.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.AppHost;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.activity.MainActivity;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.VideoItem;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.service.PlaybackService;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlayerState;

/**
 * A folder "Songs" of three 100 s songs (Alpha, Bravo, Charlie) scanned into the library; helpers
 * start the app on a common phone screen, use the drawer, tap songs and read what the user and the system see.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public abstract class ShellBase {
    static final String[] TITLES = {"Alpha", "Bravo", "Charlie"};
    static final int SONG_MS = 100_000;

    AppHost host;
    File dir;
    MainActivity main;

    @Before
    public void songs() throws Exception {
        dir = new File(Environment.getExternalStorageDirectory(), "Songs");
        for (String title : TITLES) {
            AppHost.writeWav(dir, title + ".wav", SONG_MS);
        }
        host = new AppHost();
        host.scan(dir);
    }

    /** The user leaves the app with Back, its process ends, and the user starts it again. */
    void restart() {
        while (host.externalIntents.isEmpty() || !lastExternal().hasCategory(Intent.CATEGORY_HOME)) {
            host.pressBack();
        }
        host.externalIntents.clear();
        host.endProcess();
        main = (MainActivity) host.launch();
    }

    /** Launches the app and opens Music from the drawer. */
    MainActivity openMusic() {
        android.app.Activity a = host.launch();
        assertTrue(String.valueOf(a), a instanceof MainActivity);
        main = (MainActivity) a;
        drawer(R.id.nav_music);
        return main;
    }

    /** The toolbar's navigation button (the drawer's, or Settings' back arrow). */
    View navButton() {
        return host.find(v -> v instanceof ImageButton && v.getParent() instanceof Toolbar);
    }

    /** Opens the drawer with the toolbar's button and taps an item. */
    void drawer(int item) {
        host.tap(navButton());
        assertTrue(host.click(item));
    }

    /** Opens music and plays a song from the All music list. */
    void play(String title) {
        openMusic();
        assertTrue(title, host.tap(host.findText(title)));
    }

    SharedPreferences prefs() {
        return MediaUtils.getDefaultPrefs(host.app);
    }

    PlaybackService service() {
        return host.service(PlaybackService.class);
    }

    /** What MediaPlayer was given to play for the song with this title. */
    DataSource source(String title) {
        return DataSource.toDataSource(new File(dir, title + ".wav").getPath());
    }

    ShadowMediaPlayer player() {
        return shadowOf(service().mediaPlayer);
    }

    String current() {
        return PlayerState.playlist.get(PlayerState.currentIndex).getTitle();
    }

    List<String> queue() {
        List<String> titles = new ArrayList<>();
        for (VideoItem item : PlayerState.playlist) titles.add(item.getTitle());
        return titles;
    }

    long id(String title) {
        try (Cursor c = host.app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "title = ?", new String[]{title}, null)) {
            assertTrue(title, c.moveToFirst());
            return c.getLong(0);
        }
    }

    /** The drawable resource an ImageView of the main screen shows. */
    int icon(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    /** What the system does when a PendingIntent (notification, widget) is fired. */
    void fire(PendingIntent intent) throws Exception {
        assertNotNull(intent);
        intent.send();
        host.runUntilIdle();
    }

    Intent lastExternal() {
        return host.externalIntents.get(host.externalIntents.size() - 1);
    }

    /** The view with this id, the player panel's first (song rows reuse some of its ids). */
    View view(int id) {
        View inPanel = main.findViewById(R.id.dragView).findViewById(id);
        return inPanel != null ? inPanel : main.findViewById(id);
    }

    /** Taps the mini controls to expand the player panel. */
    void expand() {
        assertTrue(host.click(R.id.ll_playback_control));
        assertEquals(PanelState.EXPANDED, main.slidingLayout.getPanelState());
    }

    /** A finger tap at (x, y) inside the view. */
    void tapAt(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.runUntilIdle();
    }

    /** Taps the expanded player's seek bar at this fraction of the song. */
    void seek(double fraction) {
        SeekBar bar = (SeekBar) view(R.id.seek_bar_duration);
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        tapAt(bar, bar.getPaddingLeft() + (float) fraction * track + 0.5f, bar.getHeight() / 2f);
    }

    /** Taps the page indicator's side (-1 left, 1 right) to move the panel's pager a page. */
    void turnPage(int direction) {
        View indicator = view(R.id.circle_page_indicator);
        tapAt(indicator, indicator.getWidth() * (direction < 0 ? 0.1f : 0.9f), indicator.getHeight() / 2f);
    }

    /** The TextView with this text inside the player panel, or null. */
    TextView inPanel(String text) {
        View panel = view(R.id.dragView);
        return (TextView) host.find(v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())
                && isInside(v, panel));
    }

    static boolean isInside(View v, View ancestor) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p == ancestor) return true;
        }
        return false;
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Rows of a comma-terminated id list pref, as the app stores history and favourites. */
    String ids(String... titles) {
        StringBuilder b = new StringBuilder();
        for (String t : titles) b.append(id(t)).append(',');
        return b.toString();
    }
}
