/*
 * Adapter that passes each controller visibility change from ExoPlayerView to the activity, so the
 * activity's toolbar is shown or hidden to match.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.exoplayer;

public final class ActivityVisibilityListener implements ExoPlayerView.ControllerVisibilityListener {
    public final VPlayerActivity activity;

    public ActivityVisibilityListener(VPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVisibility(boolean visibility) {
        this.activity.setToolbarVisible(visibility);
    }
}
