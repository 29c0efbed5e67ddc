/*
 * Click handler for a whole artist row: it keeps the adapter and the bound holder and passes both,
 * with the tapped view, to ArtistAdapter.handleItemClick, which reads the position.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.adapter;

import android.view.View;

public final class ArtistItemClickListener implements View.OnClickListener {
    public final ArtistAdapter adapter;
    public final ArtistAdapter.ArtistViewHolder viewHolder;

    public ArtistItemClickListener(ArtistAdapter adapter, ArtistAdapter.ArtistViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        adapter.handleItemClick(viewHolder, view);
    }
}
