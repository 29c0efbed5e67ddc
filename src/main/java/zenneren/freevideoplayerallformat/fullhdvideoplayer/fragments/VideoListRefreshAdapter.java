/*
 * Reloads the video list by calling loadVideos on the VideoListFragment whenever a
 * swipe-to-refresh gesture fires.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class VideoListRefreshAdapter implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Fixed at construction, so every refresh reaches this same fragment.
     */
    public final VideoListFragment target;

    public VideoListRefreshAdapter(VideoListFragment target) {
        this.target = target;
    }

    @Override
    public final void onRefresh() {
        target.loadVideos();
    }
}
