/*
 * Click handler for a folder row: on each tap it reads the adapter's itemClickListener and gives
 * it the holder's current position, which is NO_POSITION (-1) if the row has no item at that
 * moment.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.adapter;

import android.view.View;

public final class FolderItemClickListener implements View.OnClickListener {
    public final FolderAdapter adapter;
    public final FolderAdapter.FolderViewHolder viewHolder;

    public FolderItemClickListener(FolderAdapter adapter, FolderAdapter.FolderViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        adapter.itemClickListener.onItemClick(viewHolder.getAdapterPosition());
    }
}
