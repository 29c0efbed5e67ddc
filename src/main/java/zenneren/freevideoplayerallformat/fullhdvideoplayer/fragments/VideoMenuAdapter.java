/*
 * Hands toolbar menu clicks to the VideoFragment's own onMenuItemClick.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

public final class VideoMenuAdapter implements Toolbar.OnMenuItemClickListener {
    public final VideoFragment target;

    public VideoMenuAdapter(VideoFragment target) {
        this.target = target;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // That result goes back to the Toolbar unchanged; true marks the click as handled.
        return target.onMenuItemClick(item);
    }
}
