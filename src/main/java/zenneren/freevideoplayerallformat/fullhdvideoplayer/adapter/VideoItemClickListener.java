/*
 * Click handler for a VideoAdapter row: it keeps the adapter and the holder it was made for and
 * passes both, with the tapped view, to VideoAdapter.onItemClicked.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.adapter;

import android.view.View;

public final class VideoItemClickListener implements View.OnClickListener {
    public final VideoAdapter adapter;
    public final VideoAdapter.VideoViewHolder viewHolder;

    public VideoItemClickListener(VideoAdapter adapter, VideoAdapter.VideoViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        adapter.onItemClicked(viewHolder, view);
    }
}
