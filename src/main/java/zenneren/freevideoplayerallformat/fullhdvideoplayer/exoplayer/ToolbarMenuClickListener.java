/*
 * Sends toolbar menu item clicks to the activity's handleToolbarItem and returns its result, which
 * tells the toolbar whether the click was handled.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.exoplayer;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarMenuClickListener implements Toolbar.OnMenuItemClickListener {
    public final VPlayerActivity activity;

    public ToolbarMenuClickListener(VPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem it) {
        return this.activity.handleToolbarItem(it);
    }
}
