/*
 * Hands each clicked popup-menu item to VPlayerActivity.handleAspectRatioItem and returns its
 * boolean, which PopupMenu takes as whether the click was handled.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.exoplayer;

import android.view.MenuItem;
import android.widget.PopupMenu;

public final class AspectRatioMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final VPlayerActivity activity;

    public AspectRatioMenuClickListener(VPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem it) {
        return this.activity.handleAspectRatioItem(it);
    }
}
