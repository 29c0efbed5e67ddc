/*
 * Click handler for a SongAdapter row: it keeps the adapter and the holder it was made for and
 * passes both, with the tapped view, to SongAdapter.onItemClicked.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.adapter;

import android.view.View;

public final class SongItemClickListener implements View.OnClickListener {
    public final SongAdapter adapter;
    public final SongAdapter.SongViewHolder viewHolder;

    public SongItemClickListener(SongAdapter adapter, SongAdapter.SongViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        adapter.onItemClicked(viewHolder, view);
    }
}
