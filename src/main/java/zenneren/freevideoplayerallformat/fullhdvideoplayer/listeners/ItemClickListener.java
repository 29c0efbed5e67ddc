/*
 * Callback contract that receives the index of a clicked item.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.listeners;

public interface ItemClickListener {
    void onItemClick(int position);
}
