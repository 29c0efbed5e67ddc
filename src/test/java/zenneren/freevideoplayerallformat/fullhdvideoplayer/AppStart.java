package zenneren.freevideoplayerallformat.fullhdvideoplayer;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.activity.MainActivity;

/**
 * The start: {@code mvn -q test -Dtest=AppStart -Dmedia=<folder>} launches the app through
 * {@link AppHost} on the media of that folder (without -Dmedia: two videos in one folder and two
 * songs in another, on the emulated external storage), follows it to MainActivity, prints the texts
 * on screen and writes target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String media = System.getProperty("media", "");
        File folder = media.isEmpty() ? sampleMedia() : new File(media);
        AppHost host = new AppHost();
        int scanned = host.scan(folder);
        System.out.println("Media folder " + folder + ": " + scanned + " files");
        Activity activity = host.launch();
        System.out.println("Foreground: " + (activity == null ? "none" : activity.getClass().getName()));
        for (String text : host.texts()) {
            System.out.println("  " + text);
        }
        System.out.println("Screenshot: " + host.screenshot("main"));
        assertTrue("MainActivity was not reached", activity instanceof MainActivity);
    }

    private static File sampleMedia() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "Media");
        AppHost.writeMp4(new File(root, "Movies"), "Beach.mp4", 12_000, 640, 360);
        AppHost.writeMp4(new File(root, "Movies"), "City.mp4", 95_000, 1280, 720);
        AppHost.writeWav(new File(root, "Music"), "Morning.wav", 30_000);
        AppHost.writeWav(new File(root, "Music"), "Evening.wav", 45_000);
        return root;
    }
}
