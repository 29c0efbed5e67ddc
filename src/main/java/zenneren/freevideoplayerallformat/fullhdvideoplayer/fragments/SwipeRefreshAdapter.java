/*
 * Forwards each swipe-to-refresh gesture to refresh on a RefreshableListFragment, so one listener
 * class serves whichever such fragment it is built with.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class SwipeRefreshAdapter implements SwipeRefreshLayout.OnRefreshListener {
    public final RefreshableListFragment target;

    public SwipeRefreshAdapter(RefreshableListFragment target) {
        this.target = target;
    }

    @Override
    public final void onRefresh() {
        target.refresh();
    }
}
