/*
 * Forwards the dialog button press, with the dialog and the button value which, to
 * SongListFragment.onWriteSettingsConfirmed; the listener keeps only the fragment.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.content.DialogInterface;

public final class SongWriteSettingsConfirmListener implements DialogInterface.OnClickListener {
    public final SongListFragment target;

    public SongWriteSettingsConfirmListener(SongListFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.target.onWriteSettingsConfirmed(dialog, which);
    }
}
