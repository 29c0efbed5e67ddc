/*
 * On each system UI visibility change, passes its view and the new visibility flags to the static
 * VPlayerActivity.applyImmersiveFlags.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.exoplayer;

import android.view.View;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final View view;

    public SystemUiVisibilityListener(View view) {
        this.view = view;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        int i = visibility;
        VPlayerActivity.applyImmersiveFlags(this.view, i);
    }
}
