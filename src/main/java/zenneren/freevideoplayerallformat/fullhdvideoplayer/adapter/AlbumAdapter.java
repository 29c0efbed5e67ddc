/*
 * Fills a RecyclerView with one row per ArtistItem in the albums list, showing its title, its
 * artist and art from MediaLibrary.getAlbumArtUri loaded through Universal Image Loader. Each bind
 * attaches a new AlbumItemClickListener and AlbumMoreClickListener, which call back into
 * handleItemClick and handleMoreClick. Those methods read the row's position when the tap happens
 * and pass it on. The item listener comes from the constructor, and the more listener is optional
 * and set later through setMoreClickListener.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.listeners.ClickListener;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.listeners.ItemClickListener;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.ArtistItem;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaLibrary;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    public Context context;
    /**
     * The adapter keeps this reference, not a copy, and reads it on every bind and count, so
     * changes to it show only after the adapter is notified.
     */
    public List<ArtistItem> albums;
    public ItemClickListener itemClickListener;
    /**
     * Stays null until setMoreClickListener is called, and until then taps on the more button are
     * ignored.
     */
    public ClickListener moreClickListener;

    public AlbumAdapter(Context context, List<ArtistItem> albums, ItemClickListener listener){
        this.context = context;
        this.albums = albums;
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the item_album layout, inflated without attaching so that the
        // RecyclerView can add it itself.
        return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        ArtistItem item = albums.get(position);
        holder.titleView.setText(item.getTitle());
        holder.artistView.setText(item.getArtist());


        // The row starts from the default art, and displayImage binds the load to the view, so a
        // load for an album the recycled row no longer shows is cancelled instead of completed.
        holder.thumbnailView.setImageResource(R.drawable.ic_album_default);
        // The request URI is built from the item's id. Only the completion callback does work,
        // setting the loaded bitmap on the row, and the other three callbacks are empty.
        ImageLoader.getInstance().displayImage(MediaLibrary.getAlbumArtUri(item.getId()).toString(), holder.thumbnailView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String str, View view) {
            }

            @Override
            public void onLoadingFailed(String str, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String str, View view, Bitmap bitmap) {
                holder.thumbnailView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String str, View view) {
            }
        });



        // A new listener is attached at each bind and replaces the one from the row's earlier
        // item. It stores the holder, not the position, so the position is read when the tap
        // happens.
        holder.itemLayout.setOnClickListener(new AlbumItemClickListener(this,holder));

        holder.moreButton.setOnClickListener(new AlbumMoreClickListener(this, holder));

    }

    /**
     * The position is read at tap time, so it follows any insert or move made since the row was
     * bound. With no item listener set, the tap is ignored.
     */
    public void handleItemClick(AlbumViewHolder viewHolder, View item) {
        if (itemClickListener != null){

            itemClickListener.onItemClick(viewHolder.getAdapterPosition());

        }
    }

    /**
     * Passes the holder's current position, NO_POSITION (-1) included, to the more listener. Does
     * nothing when none was set.
     */
    public void handleMoreClick(AlbumViewHolder viewHolder, View view) {
        if (moreClickListener != null) {
            moreClickListener.onClick(viewHolder.getAdapterPosition());
        }
    }

    /**
     * The more listener is read only when a tap arrives, so setting it after rows are bound still
     * takes effect, and passing null switches it off.
     */
    public void setMoreClickListener(ClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * Holds the row's views, found once when the row is inflated so that binds skip the
     * findViewById calls.
     */
    class AlbumViewHolder extends RecyclerView.ViewHolder{
        View itemLayout;
        TextView titleView;
        TextView artistView;
        ImageView thumbnailView;
        View moreButton;

        public AlbumViewHolder(View itemView){
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_album);
            titleView = itemView.findViewById(R.id.album_title);
            artistView = itemView.findViewById(R.id.album_artist);
            thumbnailView = itemView.findViewById(R.id.album_thumbnail);
            moreButton =  itemView.findViewById(R.id.btn_more);
        }
    }
}
