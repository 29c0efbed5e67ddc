/*
 * Adapts ItemClickListener.onItemClick to FolderListFragment.openFolder, passing the tapped
 * position through unchanged; the listener holds no state beyond its fragment.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.listeners.ItemClickListener;

public final class FolderSelectAdapter implements ItemClickListener {
    public final FolderListFragment target;

    public FolderSelectAdapter(FolderListFragment target) {
        this.target = target;
    }

    @Override
    public final void onItemClick(int position) {
        target.openFolder(position);
    }
}
