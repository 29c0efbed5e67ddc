/*
 * Click listener that, on every click, passes its seek bar, the index fixed at construction and
 * the clicked view to the static VPlayerActivity.incrementProgress.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.exoplayer;

import android.view.View;
import android.widget.SeekBar;

public final class SeekBarClickListener implements View.OnClickListener {
    public final int index;

    public final SeekBar seekBar;

    public SeekBarClickListener(SeekBar parent, int index) {
        this.seekBar = parent;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        VPlayerActivity.incrementProgress(this.seekBar, this.index, v);
    }
}
