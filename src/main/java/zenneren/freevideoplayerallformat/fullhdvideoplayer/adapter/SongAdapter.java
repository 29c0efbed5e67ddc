/*
 * Binds a list of VideoItem entries into numbered song rows with title, artist and formatted
 * duration, reading the duration from the media file when the stored value is too small. While
 * binding, the row that matches the current song saves its id in playingId. refreshPlayingState
 * later uses that id to rebind the old playing row together with a new position. Row taps and
 * more-button taps reach onItemClicked and onMoreClicked, which pass the holder's current adapter
 * position to whichever listener is set.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlayerState;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.listeners.ClickListener;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.listeners.ItemClickListener;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.VideoItem;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.view.WaveBar;

/**
 * Lists VideoItem rows. At most one row at a time shows the WaveBar instead of its number: the row
 * whose id equals PlayerState.currentSongId.
 */
public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {
    public Context context;
    public List<VideoItem> songs;
    public ClickListener moreClickListener;
    public ItemClickListener itemClickListener;
    /**
     * Id of the row last bound as playing. It starts at 0 and changes only in onBindViewHolder, so
     * it can lag behind PlayerState until that row is rebound.
     */
    public long playingId = 0;

    public SongAdapter(Context context, List<VideoItem> songs, ItemClickListener itemClickListener) {
        this.context = context;
        this.songs = songs;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public SongViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new SongViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_song, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SongViewHolder holder, final int position) {
        VideoItem song = songs.get(position);
        // The integer addition runs before the string concatenation, so position 0 shows "1.".
        holder.textPosition.setText(position + 1 + ".");
        holder.songTitle.setText(song.getTitle());
        holder.songArtist.setText(song.getArtist());

        long duration;
        // A stored value under 1000 is taken as missing, and the duration is read from the file
        // at getPath instead. For example, 0 triggers the file read, while 1000 is
        // shown as is. The read runs on every bind, on the binding thread.
        if (song.getDuration() < 1000) {
            duration = extractDurationMs(song.getPath());
        } else {
            duration = song.getDuration();
        }
        holder.songDuration.setText(MediaUtils.formatDuration(duration));

        // Both branches set the wave bar and the number because holders are recycled. Without the
        // else branch, a row that once showed the playing song would keep its wave bar.
        if (song.getId() == PlayerState.currentSongId) {//playing
            playingId = song.getId();
            holder.waveBar.setPlaying(!PlayerState.paused);
            holder.waveBar.setVisibility(View.VISIBLE);
            holder.textPosition.setVisibility(View.GONE);
        } else {
            holder.waveBar.setPlaying(false);
            holder.waveBar.setVisibility(View.GONE);
            holder.textPosition.setVisibility(View.VISIBLE);
        }

        // Each bind creates new listener objects that get this adapter and the holder, not the
        // bound position.
        holder.itemSong.setOnClickListener(new SongItemClickListener(this, holder));
        holder.moreAction.setOnClickListener(new SongMoreClickListener(this, holder));
    }

    /**
     * A row tap goes to the constructor listener, which every caller passes to play the song.
     */
    public void onItemClicked(SongViewHolder holder, View v) {
        if (itemClickListener != null) {
            // getAdapterPosition is read at click time, so any moves since binding are included.
            // It is RecyclerView.NO_POSITION (-1) while the holder has no settled position, and
            // that value is passed on unchanged.
            itemClickListener.onItemClick(holder.getAdapterPosition());
        }
    }

    /**
     * The more button goes to the setMoreClickListener listener, which opens the song's actions.
     */
    public void onMoreClicked(SongViewHolder holder, View v) {
        if (moreClickListener != null) {
            moreClickListener.onClick(holder.getAdapterPosition());
        }
    }


    @Override
    public int getItemCount() {
        return songs.size();
    }


    public void setMoreClickListener(ClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    /**
     * Notifies the row whose id equals playingId, if it is still in the list, then pos, so both
     * rebind against PlayerState. For example, playingId 5 at index 2 with pos 7 rebinds rows 2
     * and 7, and row 2 loses its wave bar.
     */
    public void refreshPlayingState(int pos) {
        for (int i = 0; i < songs.size(); i++) {
            VideoItem song = songs.get(i);
            if (song.getId() == playingId) {
                notifyItemChanged(i);
                break;
            }
        }

        notifyItemChanged(pos);

    }

    class SongViewHolder extends RecyclerView.ViewHolder {
        TextView textPosition, songTitle, songArtist, songDuration;
        View moreAction, itemSong, songBackground;
        WaveBar waveBar;

        SongViewHolder(View view) {
            super(view);
            itemSong = view.findViewById(R.id.item_song);
            moreAction = view.findViewById(R.id.more_action);
            songTitle = view.findViewById(R.id.song_title);
            songArtist = view.findViewById(R.id.song_artist);
            textPosition = view.findViewById(R.id.text_position);
            waveBar = view.findViewById(R.id.ic_selected);
            songBackground = view.findViewById(R.id.song_background);
            songDuration = view.findViewById(R.id.song_duration);
        }
    }

    /**
     * Returns the duration in milliseconds from the file's metadata. It returns 0 when the path
     * can't be opened or the duration key is missing, because parsing a null string throws into
     * the catch. The retriever is released in finally on every path. A 0 result is below 1000, so
     * the file is read again on the next bind.
     */
    public long extractDurationMs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Long.parseLong(time);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
