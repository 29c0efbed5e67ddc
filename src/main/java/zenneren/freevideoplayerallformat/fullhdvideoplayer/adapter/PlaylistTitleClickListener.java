/*
 * Click handler for a title-only playlist row: it forwards taps to
 * PlaylistAdapter.handleItemClick, the method full rows also use, so both layouts report to the
 * one item listener.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PlaylistTitleClickListener implements View.OnClickListener {
    public final PlaylistAdapter adapter;
    public final RecyclerView.ViewHolder viewHolder;

    public PlaylistTitleClickListener(PlaylistAdapter adapter, RecyclerView.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        adapter.handleItemClick(viewHolder, view);
    }
}
