/*
 * Maps a media-button key event to a single PlaybackServiceLauncher call, so headset and hardware
 * keys control music playback. Keys it recognises also stop the broadcast from going further.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.playback.PlaybackServiceLauncher;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlayerState;

/**
 * Media buttons before Lollipop: turns each key press into the matching service action and takes
 * the ordered broadcast from lower receivers.
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        // Only the key press is acted on. The matching key-up and missing events are ignored, so
        // one press counts once.
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // The headset hook and play/pause both toggle on PlayerState.paused: a paused
                // player is resumed, and a playing one is paused.
                if (PlayerState.paused) {
                    PlaybackServiceLauncher.play(context);
                } else {
                    PlaybackServiceLauncher.pause(context);
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                PlaybackServiceLauncher.play(context);
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                PlaybackServiceLauncher.pause(context);
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                PlaybackServiceLauncher.next(context);
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                PlaybackServiceLauncher.previous(context);
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                PlaybackServiceLauncher.stop(context);
                break;
            // Unrecognised keys return before the abort, so other receivers still get them.
            default:
                return;
        }
        // abortBroadcast only applies to an ordered broadcast, hence the check.
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }
    }
}
