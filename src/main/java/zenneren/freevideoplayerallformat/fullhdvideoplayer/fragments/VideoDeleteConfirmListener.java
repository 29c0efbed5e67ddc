/*
 * Forwards the dialog button press, with the dialog and the button value which, to
 * VideoListFragment.onDeleteConfirmed; the listener keeps only the fragment.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.content.DialogInterface;

public final class VideoDeleteConfirmListener implements DialogInterface.OnClickListener {
    public final VideoListFragment target;

    public VideoDeleteConfirmListener(VideoListFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.target.onDeleteConfirmed(dialog, which);
    }
}
