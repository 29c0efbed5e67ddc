/*
 * Fills a RecyclerView with one row per PlaylistItem, in one of two layouts chosen for the whole
 * adapter by the viewType passed to the constructor. VIEW_TYPE_FULL rows show the title, a song
 * count and a more button, and any other value gives title-only rows. Taps go through
 * PlaylistItemClickListener, PlaylistTitleClickListener or PlaylistMoreClickListener to
 * handleItemClick or handleMoreClick. These pass the row's position at tap time to the item
 * listener or to the optional more listener.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.listeners.ClickListener;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.listeners.ItemClickListener;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.PlaylistItem;

public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int  VIEW_TYPE_FULL = 1;
    /**
     * This class tests only for VIEW_TYPE_FULL, so this value, like any value other than 1, gives
     * title-only rows.
     */
    public static final int VIEW_TYPE_TITLE = 2;

    public Context context;
    public List<PlaylistItem> playlists;
    /**
     * Read each time a holder is created, so a change affects only holders created after it.
     */
    public int viewType;
    public ClickListener moreClickListener;
    public ItemClickListener itemClickListener;

    public PlaylistAdapter(Context context, List<PlaylistItem> playlists, int viewType, ItemClickListener itemClickListener) {
        this.context = context;
        this.playlists = playlists;
        this.viewType = viewType;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType argument is not used. Because getItemViewType is not overridden here, every
        // row has the same type and this field alone picks the layout.
        if (VIEW_TYPE_FULL == this.viewType) {
            return new PlaylistViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_playlist, parent, false));
        }

        return new PlaylistTitleViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_playlist_only_title, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PlaylistItem item = playlists.get(position);
        // The holder's class, not the field, decides what is bound, so each holder is filled to
        // match the layout it was built with.
        if(holder instanceof PlaylistViewHolder) {
            PlaylistViewHolder playlistViewHolder = (PlaylistViewHolder) holder;
            playlistViewHolder.titleView.setText(item.getTitle());
            // The count is getSongCount() followed by the num_of_songs string. For example, 3
            // becomes "3 " plus that text.
            playlistViewHolder.songCountView.setText(item.getSongCount() + " " + context.getString(R.string.num_of_songs));
            playlistViewHolder.itemLayout.setOnClickListener(new PlaylistItemClickListener(this, holder));
            playlistViewHolder.moreButton.setOnClickListener(new PlaylistMoreClickListener(this, holder));
        }else if(holder instanceof PlaylistTitleViewHolder){
            PlaylistTitleViewHolder titleViewHolder = (PlaylistTitleViewHolder)holder;
            titleViewHolder.titleView.setText(item.getTitle());
            // Title rows have no more button, and a tap on one goes to handleItemClick just as a
            // tap on a full row does.
            titleViewHolder.itemLayout.setOnClickListener(new PlaylistTitleClickListener(this, holder));
        }
    }


    public void handleItemClick(RecyclerView.ViewHolder viewHolder, View item) {
        if (itemClickListener != null){
            itemClickListener.onItemClick(viewHolder.getAdapterPosition());
        }
    }

    /**
     * The position is read at the moment of the tap, before the null check, and is NO_POSITION
     * (-1) when the row has no item.
     */
    public void handleMoreClick(RecyclerView.ViewHolder viewHolder, View view){


        int position = viewHolder.getAdapterPosition();
        if (moreClickListener != null){

            moreClickListener.onClick(position);
        }
    }

    public void setMoreClickListener(ClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }


    @Override
    public int getItemCount() {
        return playlists.size();
    }


    public class PlaylistViewHolder extends RecyclerView.ViewHolder{
        View itemLayout;
        TextView titleView;
        TextView songCountView;
        View moreButton;

        PlaylistViewHolder(View itemView){
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_playlist);
            titleView = itemView.findViewById(R.id.playlist_title);
            songCountView = itemView.findViewById(R.id.num_of_song);
            moreButton = itemView.findViewById(R.id.btn_more);
        }
    }

    public class PlaylistTitleViewHolder extends RecyclerView.ViewHolder{

        View itemLayout;
        TextView titleView;

        PlaylistTitleViewHolder(View itemView){
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_playlist);
            titleView = itemView.findViewById(R.id.playlist_title);
        }
    }
}
