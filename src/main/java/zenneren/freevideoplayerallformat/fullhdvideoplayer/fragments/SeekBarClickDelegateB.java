package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.view.View;
import android.widget.SeekBar;

/**
 * Clicks have no effect here: onClick is empty, and bar and index are only stored.
 */
public final class SeekBarClickDelegateB implements View.OnClickListener {
    public final SeekBar bar;
    public final int index;
    
    public SeekBarClickDelegateB(SeekBar bar, int index) {
        this.bar = bar;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
    }
}
