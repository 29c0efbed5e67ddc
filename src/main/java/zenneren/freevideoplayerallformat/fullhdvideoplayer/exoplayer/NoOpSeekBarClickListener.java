/*
 * Click listener that holds a seek bar but ignores every click, so the seek bar's progress is left
 * unchanged.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.exoplayer;

import android.view.View;
import android.widget.SeekBar;

public final class NoOpSeekBarClickListener implements View.OnClickListener {
    public final SeekBar seekBar;

    public NoOpSeekBarClickListener(SeekBar parent) {
        this.seekBar = parent;
    }

    @Override
    public final void onClick(View v) {
    }
}
