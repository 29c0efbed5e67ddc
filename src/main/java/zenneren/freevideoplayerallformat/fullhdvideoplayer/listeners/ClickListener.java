/*
 * Callback contract for reporting a click on the item at a given index.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.listeners;

public interface ClickListener {
    void onClick(int pos);
}
