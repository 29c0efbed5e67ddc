/*
 * Lets a dialog button or list item reach MusicListFragment.openWriteSettings. The fragment, fixed
 * at construction, stays referenced for as long as the dialog keeps this listener.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.content.DialogInterface;

/**
 * Forwards dialog clicks to MusicListFragment.openWriteSettings with dialog and which unchanged.
 */
public final class MusicWriteSettingsClickListener implements DialogInterface.OnClickListener {
    public final MusicListFragment target;

    public MusicWriteSettingsClickListener(MusicListFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.target.openWriteSettings(dialog, which);
    }
}
