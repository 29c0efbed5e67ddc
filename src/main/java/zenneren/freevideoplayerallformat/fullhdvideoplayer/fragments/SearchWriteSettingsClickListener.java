/*
 * Forwards the dialog button press, with the dialog and the button value which, to
 * SearchFragment.openWriteSettings; the listener keeps only the fragment.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.content.DialogInterface;

public final class SearchWriteSettingsClickListener implements DialogInterface.OnClickListener {
    public final SearchFragment target;

    public SearchWriteSettingsClickListener(SearchFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.target.openWriteSettings(dialog, which);
    }
}
