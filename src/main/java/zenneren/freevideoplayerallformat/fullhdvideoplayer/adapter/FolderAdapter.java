/*
 * Fills a RecyclerView with one row per AudioItem in the folders list, showing its title and a
 * video count. Each bind attaches a FolderItemClickListener, which reports the tapped row's
 * position to the itemClickListener given to the constructor. Folder rows have no more button.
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
import zenneren.freevideoplayerallformat.fullhdvideoplayer.listeners.ItemClickListener;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.AudioItem;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {


    public Context context;
    public List<AudioItem> folders;
    /**
     * FolderItemClickListener reads this field on each tap, so replacing it also affects rows that
     * are already bound.
     */
    public ItemClickListener itemClickListener;



    public FolderAdapter(Context context, List<AudioItem> folders, ItemClickListener itemClickListener) {
        this.context = context;
        this.folders = folders;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All rows share the item_folder layout, inflated without attaching so that the
        // RecyclerView can add it itself.
        return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
        AudioItem item = folders.get(position);
        holder.nameView.setText(item.getTitle());
        // The count is getVideoCount() followed by the num_of_videos string. For example, 5
        // becomes "5 " plus that text.
        holder.detailView.setText(item.getVideoCount() + " " + context.getString(R.string.num_of_videos));



        // A new listener at each bind replaces the one left over from the row's earlier item.
        holder.itemLayout.setOnClickListener(new FolderItemClickListener(this, holder));

    }


    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * Caches the row's three views, which are found once when the row is inflated.
     */
    class FolderViewHolder extends RecyclerView.ViewHolder{

        View itemLayout;
        TextView nameView;
        TextView detailView;
        FolderViewHolder(View itemView){
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_folder);
            nameView = itemView.findViewById(R.id.folder_name);
            detailView = itemView.findViewById(R.id.folder_detail);

        }
    }
}
