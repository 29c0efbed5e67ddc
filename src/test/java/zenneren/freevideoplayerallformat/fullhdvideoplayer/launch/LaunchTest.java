/*
 * Drives the app's launch through AppHost over four generated files under the emulated external
 * storage: two MP4 videos in Movies and two WAV songs in Music. One test launches with storage
 * granted and expects MainActivity listing a video. The other denies permissions first and expects
 * SplashActivity to stay on screen with its prompt. Its Go to settings button must send the
 * app-details settings intent, and the splash must still be there after a cancelled result.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.AppHost;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.activity.MainActivity;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.activity.SplashActivity;

/** The launch job: the launcher's SplashActivity, the storage prompt, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private AppHost host;

    /**
     * Runs before each test, so every test starts with the same files and a fresh AppHost; scan
     * comes after the writes so it sees all four files.
     */
    @Before
    public void media() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "Media");
        AppHost.writeMp4(new File(root, "Movies"), "Beach.mp4", 12_000, 640, 360);
        AppHost.writeMp4(new File(root, "Movies"), "City.mp4", 95_000, 1280, 720);
        AppHost.writeWav(new File(root, "Music"), "Morning.wav", 30_000);
        AppHost.writeWav(new File(root, "Music"), "Evening.wav", 45_000);
        host = new AppHost();
        host.scan(root);
    }

    @Test
    public void firstLaunchWithStorageShowsTheVideosOnTheVideoScreen() {
        Activity activity = host.launch();

        assertTrue(activity instanceof MainActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("Videos", "Beach.mp4")));
    }

    @Test
    public void deniedStorageAsksToGoToSettingsAndStaysOnTheSplash() {
        // denyPermissions returns the host so it chains, and it sits before launch so the denial
        // is in place when the app starts.
        Activity activity = host.denyPermissions().launch();

        assertTrue(activity instanceof SplashActivity);
        assertNotNull(host.texts().toString(), host.findText("Need permissions"));
        assertTrue(host.clickText("Go to settings"));
        // The settings screen is the most recent external intent, so it is read at index size() -
        // 1.
        Intent settings = host.externalIntents.get(host.externalIntents.size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // Coming back from settings with RESULT_CANCELED and no data must not move on to the main
        // screen; the prompt stays.
        host.deliverResult(Activity.RESULT_CANCELED, null);
        assertTrue(host.current() instanceof SplashActivity);
        assertNotNull(host.findText("Need permissions"));
    }
}
