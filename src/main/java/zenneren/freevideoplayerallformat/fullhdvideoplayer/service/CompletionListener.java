/*
 * Forwards the MediaPlayer's end-of-track callback to the PlaybackService it was built with, whose
 * onSongCompleted decides what plays next.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.service;

import android.media.MediaPlayer;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
      public final PlaybackService service;

      public CompletionListener(PlaybackService service) {
            this.service = service;
      }

      @Override
      public final void onCompletion(MediaPlayer mp) {
            service.onSongCompleted(mp);
      }
}
