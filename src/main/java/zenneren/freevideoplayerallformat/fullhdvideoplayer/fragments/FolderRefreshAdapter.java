/*
 * Forwards each swipe-to-refresh gesture from a SwipeRefreshLayout to the refresh method of the
 * FolderListFragment given at construction.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class FolderRefreshAdapter implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Fixed at construction, so every refresh event reaches this same fragment.
     */
    public final FolderListFragment target;

    public FolderRefreshAdapter(FolderListFragment target) {
        this.target = target;
    }

    @Override
    public final void onRefresh() {
        target.refresh();
    }
}
