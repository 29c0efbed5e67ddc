package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.view.View;
import android.widget.SeekBar;

/**
 * The volume dialog's up button: moves the bar one step up, to at most index (the maximum volume).
 * The bar's listener changes the volume.
 */
public final class VolumeUpClickListener implements View.OnClickListener {
    public final SeekBar bar;
    public final int index;
    
    public VolumeUpClickListener(SeekBar bar, int index) {
        this.bar = bar;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        if (bar.getProgress() < index) {
            bar.setProgress(bar.getProgress() + 1);
        }
    }
}
