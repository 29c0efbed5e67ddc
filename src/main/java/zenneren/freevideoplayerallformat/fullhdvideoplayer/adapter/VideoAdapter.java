/*
 * Shows AlbumInfo videos as rows with a name, formatted duration, optional resolution and a Glide
 * thumbnail, and supports searching by name. Two lists are kept: videos is the caller's own list
 * and holds the rows on screen, while allVideos is a separate copy taken at construction that
 * filter searches. filter rebuilds videos from allVideos, and most mutators change both lists, but
 * replaceAll and update each touch only one. Taps on a row or its more button report the current
 * adapter position to the single VideoActionListener.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.AlbumInfo;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    public Context context;
    public List<AlbumInfo> videos;
    public VideoActionListener listener;
    /**
     * A separate copy, so clearing videos inside filter does not lose the full set.
     */
    public List<AlbumInfo> allVideos = new ArrayList<>();

    public VideoAdapter(Context context, List<AlbumInfo> videos) {
        this.context = context;
        this.videos = videos;
        allVideos.addAll(this.videos);
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new VideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int i) {
        AlbumInfo album = videos.get(i);
        holder.title.setText(album.getName());
        holder.duration.setText(MediaUtils.formatDuration(album.getDuration()));
        // Visibility is set in both branches because holders are recycled. Otherwise a row reused
        // from one with a null resolution would stay hidden.
        if (album.getResolution() == null) {
            holder.resolution.setVisibility(View.GONE);
        } else {
            holder.resolution.setVisibility(View.VISIBLE);
            holder.resolution.setText(album.getResolution());
        }

        // Glide loads the thumbnail at a 300x300 target size from the file path.
        RequestOptions requestOptions = new RequestOptions().override(300, 300);
        Glide.with(context)
                .load(Uri.fromFile(new File(album.getPath())))
                .apply(requestOptions)
                .into(holder.thumbnail);

        holder.itemView.setOnClickListener(new VideoItemClickListener(this, holder));
        holder.btnMore.setOnClickListener(new VideoMoreClickListener(this, holder));
    }

    public void onItemClicked(VideoViewHolder holder, View v) {
        if (listener != null) {
            listener.onItemClick(holder.getAdapterPosition());
        }
    }

    public void onMoreClicked(VideoViewHolder holder, View v) {
        if (listener != null) {
            listener.onMoreClick(holder.getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void setListener(VideoActionListener listener) {
        this.listener = listener;
    }

    public void filter(String charText) {
        // A query of exactly one space changes nothing. Any other query matches as a
        // case-insensitive substring of the name: "Cat" becomes "cat" and matches "My Cat.mp4". An
        // empty query matches every name and restores the full list.
        if (!charText.equals(" ")) {
            videos.clear();
            charText = charText.toLowerCase();
            for (AlbumInfo album : allVideos) {
                if (album.getName().toLowerCase().contains(charText)) {
                    videos.add(album);
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Replaces only the search source. The rows on screen stay as they are until the next filter
     * call rebuilds them.
     */
    public void replaceAll(List<AlbumInfo> newList) {
        allVideos.clear();
        allVideos.addAll(newList);
    }

    /**
     * Removes the visible row at position, and the same item from the full list. None of these
     * mutators notify the adapter, so callers must send the change themselves.
     */
    public void removeAt(int position) {
        // The item removed from videos is then removed from allVideos by equals, so only its first
        // match there is removed.
        allVideos.remove(videos.remove(position));
    }

    public void remove(AlbumInfo album) {
        videos.remove(album);
        allVideos.remove(album);

    }

    public void add(AlbumInfo album) {
        videos.add(album);
        allVideos.add(album);
    }

    public void update(int position, AlbumInfo album) {
        // Only the shown list changes; allVideos still holds the previous item.
        videos.set(position, album);
    }

    public void clear() {
        videos.clear();
        allVideos.clear();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView title, resolution, duration;
        public ImageView thumbnail;
        public ImageView btnMore;

        VideoViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            duration = itemView.findViewById(R.id.duration);
            resolution = itemView.findViewById(R.id.resolution);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            btnMore = itemView.findViewById(R.id.btn_more);
        }
    }


    public interface VideoActionListener {
        void onItemClick(int position);

        void onMoreClick(int position);
    }
}
