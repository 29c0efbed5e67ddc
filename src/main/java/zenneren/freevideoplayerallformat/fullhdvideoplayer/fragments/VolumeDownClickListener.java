package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.view.View;
import android.widget.SeekBar;

/**
 * The volume dialog's down button: moves the bar one step down, to at least 0. The bar's listener
 * changes the volume.
 */
public final class VolumeDownClickListener implements View.OnClickListener {
    public final SeekBar bar;

    public VolumeDownClickListener(SeekBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onClick(View view) {
        if (bar.getProgress() > 0) {
            bar.setProgress(bar.getProgress() - 1);
        }
    }
}
