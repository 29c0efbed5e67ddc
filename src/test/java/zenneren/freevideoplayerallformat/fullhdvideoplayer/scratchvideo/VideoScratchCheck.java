package zenneren.freevideoplayerallformat.fullhdvideoplayer.scratchvideo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.AppHost;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.exoplayer.ExoPlayerManager;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.exoplayer.VPlayerActivity;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoScratchCheck {
    @Test
    public void run() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "Movies");
        AppHost.writeMp4(new File(root, "Trips"), "beach.mp4", 65000, 1280, 720);
        AppHost.writeMp4(new File(root, "Trips"), "alps.mp4", 125000, 1920, 1080);
        AppHost.writeMp4(new File(root, "Family"), "party.mp4", 5000, 640, 480);
        AppHost host = new AppHost();
        System.out.println("scanned " + host.scan(root));
        Activity a = host.launch();
        System.out.println("current " + a);
        System.out.println("texts " + host.texts());
        host.screenshot("v_main");
        host.clickText("Folders");
        System.out.println("folders " + host.texts());
        host.clickText("Trips");
        System.out.println("in folder " + host.texts());
        host.screenshot("v_folder");
        host.pressBack();
        System.out.println("back " + host.texts());
        host.clickText("Videos");
        host.clickText("party.mp4");
        System.out.println("player " + host.current() + " " + host.texts());
        host.screenshot("v_player");
        VPlayerActivity p = (VPlayerActivity) host.current();
        host.click(R.id.action_speed);
        System.out.println("speed dlg " + host.texts());
        host.click(R.id.btn_increase_speed);
        System.out.println("speed dlg2 " + host.texts() + " " + ExoPlayerManager.getInstance().players.get(p.playerId).getPlaybackParameters());
        host.pressBack();
        host.click(R.id.action_subtitle);
        System.out.println("sub popup " + host.texts());
        host.pressBack();
        host.click(R.id.action_video_timer);
        System.out.println("timer " + host.texts());
        host.pressBack();
        host.pressBack();
        SharedPreferences prefs = MediaUtils.getDefaultPrefs(host.app);
        System.out.println("prefs " + prefs.getAll());
        System.out.println("after player " + host.current() + " " + host.texts());
        System.out.println("fab " + (host.find(R.id.btn_play_last_video) != null));
        host.clickText("History");
        System.out.println("history " + host.texts());
        host.screenshot("v_history");
    }
}
