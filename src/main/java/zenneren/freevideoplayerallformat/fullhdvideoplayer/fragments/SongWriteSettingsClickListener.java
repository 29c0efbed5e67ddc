/*
 * Lets a dialog report its clicks back to the SongListFragment given at construction. The listener
 * only forwards which as the dialog supplies it; the fragment decides what to do with it.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.content.DialogInterface;

/**
 * Forwards dialog button clicks to SongListFragment.onWriteSettingsClicked, passing dialog and
 * which unchanged.
 */
public final class SongWriteSettingsClickListener implements DialogInterface.OnClickListener {
    public final SongListFragment dialogHost;

    public SongWriteSettingsClickListener(SongListFragment dialogHost) {
        this.dialogHost = dialogHost;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialogHost.onWriteSettingsClicked(dialog, which);
    }
}
