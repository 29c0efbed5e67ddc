/*
 * Drives the app shell: launching with saved settings, the navigation drawer and its entries, Back
 * across drawer, player panel and settings, and the settings screen. It uses helpers from
 * ShellBase (play, restart, drawer, openMusic, lastExternal, player, source, text) and reads
 * results from the default locale, the preferences, the ShadowMediaPlayer state and the intents
 * the host records as leaving the app. The launch test saves its state before restart() so that
 * the restarted app has something to restore.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.activity.MainActivity;

/** Jobs 1-3: the launch, the main screen with its drawer and Back, and the settings screen. */
public class AppShellTest extends ShellBase {

    @Test
    public void launchAppliesTheSavedLanguageAndPreparesTheLastQueue() {
        play("Bravo");
        // Playback is paused before the restart, so afterwards the player is expected to be only
        // PREPARED on Bravo.
        assertTrue(host.click(R.id.btn_play_pause_playback));
        // commit() writes synchronously, so the language is saved before the restart reads it.
        prefs().edit().putString("pref_language", "fr").commit();

        restart();

        // Both the process default locale and the activity's resource configuration carry the
        // saved language.
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertEquals("fr", main.getResources().getConfiguration().locale.getLanguage());
        // The whole previous queue comes back with Bravo still current.
        assertEquals(Arrays.asList(TITLES), queue());
        assertEquals("Bravo", current());
        assertEquals(ShadowMediaPlayer.State.PREPARED, player().getState());
        assertEquals(source("Bravo"), player().getDataSource());
        drawer(R.id.nav_music);
        assertNotNull(host.texts().toString(), host.findText("Bravo"));
    }

    @Test
    public void drawerOpensMusicVideoAndTheOutsidePages() {
        main = (MainActivity) host.launch();
        // With no videos on the device the first screen shows the empty video text.
        assertNotNull(host.findText("No videos"));
        drawer(R.id.nav_music);
        assertNotNull(host.findText("All music"));

        drawer(R.id.nav_rate);
        // Rate sends a store link built from this app's package name.
        assertEquals("market://details?id=" + host.app.getPackageName(), lastExternal().getDataString());
        drawer(R.id.nav_feedback);
        assertEquals(Intent.ACTION_SENDTO, lastExternal().getAction());
        assertTrue(lastExternal().getDataString().startsWith("mailto:"));
        drawer(R.id.nav_more_app);
        assertEquals("market://search?q=pub:Zenneren", lastExternal().getDataString());
        drawer(R.id.nav_pro);
        assertEquals("market://details?id=zenneren.freevideoplayerallformat.fullhdvideoplayer.pro", lastExternal().getDataString());
        drawer(R.id.nav_info);
        // Info shows the version inside the app, and Back leaves it.
        assertNotNull(host.texts().toString(), host.findText("Version: 1.0"));
        host.pressBack();

        drawer(R.id.nav_video);
        assertNotNull(host.findText("No videos"));
        // Video replaces the music screen rather than stacking on it.
        assertNull(host.findText("All music"));
    }

    @Test
    public void backClosesTheDrawerThenCollapsesThePanelThenPopsSettingsThenGoesHome() {
        play("Alpha");
        host.tap(navButton());
        assertNotNull(host.find(R.id.nav_rate));
        // The first Back only closes the drawer.
        host.pressBack();
        assertNull(host.find(R.id.nav_rate));
        drawer(R.id.nav_setting);
        assertNotNull(host.findText("Language"));
        assertTrue(host.click(R.id.ll_playback_control));
        assertEquals(PanelState.EXPANDED, main.slidingLayout.getPanelState());
        // The count of outside intents is kept to show that the next two Backs stay inside the
        // app.
        int outside = host.externalIntents.size();

        host.pressBack();
        // Back collapses the panel first and leaves settings showing.
        assertEquals(PanelState.COLLAPSED, main.slidingLayout.getPanelState());
        assertNotNull(host.findText("Language"));
        host.pressBack();
        assertNull(host.findText("Language"));
        assertNotNull(host.findText("All music"));
        assertEquals(outside, host.externalIntents.size());
        host.pressBack();
        // Only from the music screen does Back send a HOME intent, and the music screen stays
        // underneath.
        assertTrue(lastExternal().hasCategory(Intent.CATEGORY_HOME));
        assertNotNull(host.findText("All music"));
    }

    @Test
    public void settingsSaveLanguageAndHistorySizeAndOpenFeedbackAboutAndPro() {
        openMusic();
        drawer(R.id.nav_setting);
        assertTrue(host.clickText("Language"));
        // Choosing French saves the code "fr" and asks for a restart instead of switching now.
        assertTrue(host.clickText("French"));
        assertEquals("fr", prefs().getString("pref_language", null));
        assertEquals("Restart the app to apply the change", ShadowToast.getTextOfLatestToast());
        assertNotNull(host.findText("French"));

        // The history size shows 50 before any choice.
        assertEquals("50", text(R.id.num_of_song));
        assertTrue(host.clickText("Songs kept in history"));
        assertTrue(host.clickText("10"));
        // The choice is stored as an int, not as the text shown.
        assertEquals(10, prefs().getInt("pref_num_of_song_history", 0));
        assertEquals("10", text(R.id.num_of_song));

        assertTrue(host.click(R.id.feedback));
        assertEquals(Intent.ACTION_SENDTO, lastExternal().getAction());
        assertTrue(host.click(R.id.about));
        assertNotNull(host.findText("Version: 1.0"));
        host.pressBack();
        assertTrue(host.click(R.id.buy_pro));
        // Buy pro sends the store link of the pro package.
        assertEquals("market://details?id=zenneren.freevideoplayerallformat.fullhdvideoplayer.pro", lastExternal().getDataString());
        host.tap(navButton());
        // The toolbar's nav icon leaves settings back to the music screen.
        assertNull(host.findText("French"));
        assertNotNull(host.findText("All music"));
    }
}
