package zenneren.freevideoplayerallformat.fullhdvideoplayer.shell;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;

public class ShellProbeTest extends ShellBase {
    @Test
    public void probe() throws Exception {
        play("Bravo");
        expand();
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        System.out.println("PROBE vol " + audio.getStreamVolume(AudioManager.STREAM_MUSIC) + " max " + audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        System.out.println("PROBE click vol " + host.click(R.id.btn_volume));
        View up = host.find(R.id.btn_volume_up);
        SeekBar bar = (SeekBar) host.find(R.id.seek_bar_volume);
        System.out.println("PROBE up " + up + " bar " + bar + " progress " + (bar == null ? -1 : bar.getProgress() + "/" + bar.getMax()));
        System.out.println("PROBE click up " + host.click(R.id.btn_volume_up));
        System.out.println("PROBE progress " + (bar == null ? -1 : bar.getProgress()) + " vol " + audio.getStreamVolume(AudioManager.STREAM_MUSIC) + " appvol " + ((AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        System.out.println("PROBE texts " + host.texts());
    }
}
