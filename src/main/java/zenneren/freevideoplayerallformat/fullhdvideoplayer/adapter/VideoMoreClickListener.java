/*
 * Click handler for a VideoAdapter row's more button: it keeps the adapter and its holder and
 * passes both, with the tapped view, to VideoAdapter.onMoreClicked.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.adapter;

import android.view.View;

public final class VideoMoreClickListener implements View.OnClickListener {
    public final VideoAdapter adapter;
    public final VideoAdapter.VideoViewHolder viewHolder;

    public VideoMoreClickListener(VideoAdapter adapter, VideoAdapter.VideoViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        adapter.onMoreClicked(viewHolder, view);
    }
}
