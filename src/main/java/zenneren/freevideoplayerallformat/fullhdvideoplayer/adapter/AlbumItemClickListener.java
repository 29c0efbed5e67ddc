/*
 * Click handler for a whole album row: it keeps the adapter and the bound holder and hands both,
 * with the tapped view, to AlbumAdapter.handleItemClick, which reads the position.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.adapter;

import android.view.View;

public final class AlbumItemClickListener implements View.OnClickListener {
    public final AlbumAdapter adapter;
    public final AlbumAdapter.AlbumViewHolder viewHolder;

    public AlbumItemClickListener(AlbumAdapter adapter, AlbumAdapter.AlbumViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        adapter.handleItemClick(viewHolder, view);
    }
}
