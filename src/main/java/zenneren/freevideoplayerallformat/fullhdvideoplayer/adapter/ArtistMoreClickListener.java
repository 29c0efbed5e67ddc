/*
 * Click handler for an artist row's more button: it keeps the adapter and the bound holder and
 * passes both, with the tapped view, to ArtistAdapter.handleMoreClick, which reads the position.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.adapter;

import android.view.View;

public final class ArtistMoreClickListener implements View.OnClickListener {
    public final ArtistAdapter adapter;
    public final ArtistAdapter.ArtistViewHolder viewHolder;

    public ArtistMoreClickListener(ArtistAdapter adapter, ArtistAdapter.ArtistViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        adapter.handleMoreClick(viewHolder, view);
    }
}
