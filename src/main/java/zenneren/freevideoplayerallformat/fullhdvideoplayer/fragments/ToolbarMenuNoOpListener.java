/*
 * Consumes every toolbar menu click without acting on it.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarMenuNoOpListener implements Toolbar.OnMenuItemClickListener {
    public final BaseDetailFragment target;

    public ToolbarMenuNoOpListener(BaseDetailFragment target) {
        this.target = target;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Returns true for any item, so the Toolbar sees each click as handled even though nothing
        // is done with it.
        return true;
    }
}
