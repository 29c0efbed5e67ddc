/*
 * Forwards a dialog choice, with the dialog and the chosen index which, to
 * SettingFragment.onNumOfSongSelected; the listener itself keeps only the fragment.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.content.DialogInterface;

public final class NumOfSongSelectListener implements DialogInterface.OnClickListener {
    public final SettingFragment target;

    public NumOfSongSelectListener(SettingFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.target.onNumOfSongSelected(dialog, which);
    }
}
