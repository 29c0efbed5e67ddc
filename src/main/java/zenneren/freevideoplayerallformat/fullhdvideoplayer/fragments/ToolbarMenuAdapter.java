/*
 * Hands toolbar menu clicks to the MainFragment's handleMenuItem.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarMenuAdapter implements Toolbar.OnMenuItemClickListener {
    public final MainFragment target;

    public ToolbarMenuAdapter(MainFragment target) {
        this.target = target;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Its result is returned to the Toolbar; by the listener contract, true marks the click as
        // consumed.
        return target.handleMenuItem(item);
    }
}
