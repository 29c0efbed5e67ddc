/*
 * Fills a RecyclerView with one row per GenreItem in the artists list, showing its title, a song
 * count and art loaded with Glide. The art comes from the album id that
 * MediaLibrary.mArtistAlbumID gives for the item's title, and rows without an id show the default
 * artist image. Each bind attaches listeners that call handleItemClick or handleMoreClick. These
 * pass the row's position at tap time to the item listener from the constructor or to the optional
 * more listener.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.listeners.ClickListener;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.listeners.ItemClickListener;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.GenreItem;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaLibrary;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistViewHolder> {

    /**
     * Used for the count string and as the source of the application context handed to Glide.
     */
    public Context context;
    public List<GenreItem> artists;
    public ItemClickListener itemClickListener;
    public ClickListener moreClickListener;


    public ArtistAdapter(Context context, List<GenreItem> artists, ItemClickListener itemClickListener) {
        this.context = context;
        this.artists = artists;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ArtistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ArtistViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ArtistViewHolder holder, int position) {

        GenreItem item = artists.get(position);
        holder.titleView.setText(item.getTitle());
        // The count is getSongCount() followed by the num_of_songs string. For example, 12 becomes
        // "12 " plus that text.
        holder.trackCountView.setText(item.getSongCount() + " " + context.getString(R.string.num_of_songs));


        // Art is found through the album id mapped to the artist title. Without an entry no load
        // starts, and a recycled row drops its earlier load and shows the default art.
        Long albumId = MediaLibrary.mArtistAlbumID.get(item.getTitle());

        if (albumId != null) {
            // Glide's disk cache and memory cache are both turned off for this request, so each
            // bind reads the art from the URI again and never reuses a stored copy.
            Glide.with(context.getApplicationContext()).load(MediaLibrary.getAlbumArtUri(albumId.longValue()))
                      .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                      .into(holder.thumbnailView);

        } else {
            Glide.with(context.getApplicationContext()).clear(holder.thumbnailView);
            holder.thumbnailView.setImageResource(R.drawable.ic_artist_default);
        }


        // New listeners at each bind keep the holder instead of a position, so a tap reports where
        // the row sits at the moment it is tapped.
        holder.itemLayout.setOnClickListener(new ArtistItemClickListener(this, holder));

        holder.moreButton.setOnClickListener(new ArtistMoreClickListener(this, holder));

    }

    /**
     * With no item listener set, taps on the row are ignored.
     */
    public void handleItemClick(ArtistViewHolder viewHolder, View item) {
        if (itemClickListener != null){
            itemClickListener.onItemClick(viewHolder.getAdapterPosition());
        }
    }

    /**
     * Passes the holder's current position, NO_POSITION (-1) included, to the more listener. Does
     * nothing when none was set.
     */
    public void handleMoreClick(ArtistViewHolder viewHolder, View view) {
        if (moreClickListener != null) {
            moreClickListener.onClick(viewHolder.getAdapterPosition());
        }
    }

    /**
     * The more listener is read only when a tap arrives, so setting it after rows are bound still
     * takes effect, and null switches it off.
     */
    public void setMoreClickListener(ClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    @Override
    public int getItemCount() {

        return artists.size();
    }

    class ArtistViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        TextView titleView;
        TextView trackCountView;
        ImageView thumbnailView;
        View moreButton;

        ArtistViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_artist);
            titleView = itemView.findViewById(R.id.artist_title);
            trackCountView = itemView.findViewById(R.id.num_of_track);
            thumbnailView = itemView.findViewById(R.id.artist_thumbnail);
            moreButton = itemView.findViewById(R.id.btn_more);
        }
    }
}
