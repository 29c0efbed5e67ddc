/*
 * Forwards a dialog choice to SettingFragment.onLanguageSelected with the labels and values arrays
 * captured at construction, plus the dialog and the chosen index.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.content.DialogInterface;

public final class LanguageSelectListener implements DialogInterface.OnClickListener {
    public final SettingFragment target;
    /**
     * Both arrays are kept as given and passed on, in this order, on every click.
     */
    public final String[] labels;
    public final String[] values;

    public LanguageSelectListener(SettingFragment target, String[] labels, String[] values) {
        this.target = target;
        this.labels = labels;
        this.values = values;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.target.onLanguageSelected(labels, values, dialog, which);
    }
}
