/*
 * Click listener that turns any click on its view into a call to the activity's back-press
 * handling, the same handling the system back key uses.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.exoplayer;

import android.view.View;

public final class NavigationClickListener implements View.OnClickListener {
    public final VPlayerActivity activity;

    public NavigationClickListener(VPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
