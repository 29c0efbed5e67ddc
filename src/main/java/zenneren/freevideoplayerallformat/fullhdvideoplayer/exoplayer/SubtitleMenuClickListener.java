/*
 * Hands each clicked popup-menu item to VPlayerActivity.handleSubtitleMenuItem and returns that
 * method's boolean, which PopupMenu takes as whether the click was handled.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.exoplayer;

import android.view.MenuItem;
import android.widget.PopupMenu;

public final class SubtitleMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final VPlayerActivity activity;

    public SubtitleMenuClickListener(VPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem it) {
        return this.activity.handleSubtitleMenuItem(it);
    }
}
