package zenneren.freevideoplayerallformat.fullhdvideoplayer.exoplayer;

import android.view.MenuItem;
import android.widget.PopupMenu;

/**
 * Handles the aspect-ratio popup menu. The activity's result tells PopupMenu whether the click was
 * consumed.
 */
public final class PopupMenuSelectListener implements PopupMenu.OnMenuItemClickListener {
    public final VPlayerActivity activity;

    public PopupMenuSelectListener(VPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem it) {
        return this.activity.handleAspectRatioItem(it);
    }
}
