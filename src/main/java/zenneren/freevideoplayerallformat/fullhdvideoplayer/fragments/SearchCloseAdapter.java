/*
 * Resets a VideoListFragment's search query when its SearchView closes.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import androidx.appcompat.widget.SearchView;

public final class SearchCloseAdapter implements SearchView.OnCloseListener {
    public final VideoListFragment target;

    public SearchCloseAdapter(VideoListFragment target) {
        this.target = target;
    }

    @Override
    public final boolean onClose() {
        // Returned unchanged to SearchView, where true overrides the default clearing and
        // collapsing of the search field.
        return target.resetSearchQuery();
    }
}
