package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.view.View;
import android.widget.SeekBar;

/**
 * Clicks have no effect here: onClick is empty, and bar is only stored.
 */
public final class SeekBarClickDelegateC implements View.OnClickListener {
    public final SeekBar bar;

    public SeekBarClickDelegateC(SeekBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onClick(View view) {
    }
}
