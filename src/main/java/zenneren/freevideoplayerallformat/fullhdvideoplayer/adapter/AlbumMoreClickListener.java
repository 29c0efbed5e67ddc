/*
 * Click handler for an album row's more button: it keeps the adapter and the bound holder and
 * forwards each tap, with the tapped view, to AlbumAdapter.handleMoreClick.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.adapter;

import android.view.View;

public final class AlbumMoreClickListener implements View.OnClickListener {
    public final AlbumAdapter adapter;
    public final AlbumAdapter.AlbumViewHolder viewHolder;

    public AlbumMoreClickListener(AlbumAdapter adapter, AlbumAdapter.AlbumViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        adapter.handleMoreClick(viewHolder, view);
    }
}
