/*
 * Click handler for a SongAdapter row's more button: it keeps the adapter and its holder and
 * passes both, with the tapped view, to SongAdapter.onMoreClicked.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.adapter;

import android.view.View;

public final class SongMoreClickListener implements View.OnClickListener {
    public final SongAdapter adapter;
    public final SongAdapter.SongViewHolder viewHolder;

    public SongMoreClickListener(SongAdapter adapter, SongAdapter.SongViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        adapter.onMoreClicked(viewHolder, view);
    }
}
