package zenneren.freevideoplayerallformat.fullhdvideoplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.playback.PlaybackServiceLauncher;

/**
 * Pauses the music when the audio output becomes noisy (headphones unplugged). PlaybackService
 * registers it at run time.
 */
public class NoisyAudioStreamReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            PlaybackServiceLauncher.pause(context);
        }
    }
}
