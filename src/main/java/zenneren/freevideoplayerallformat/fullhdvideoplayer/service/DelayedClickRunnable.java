/*
 * A Runnable posted after a headset click that, when it runs, calls handleClicks on the stored
 * media-session callback to act on the counted clicks.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.service;

public final class DelayedClickRunnable implements Runnable {
    public final PlaybackService.MediaSessionCallback callback;

    public DelayedClickRunnable(PlaybackService.MediaSessionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.handleClicks();
    }
}
