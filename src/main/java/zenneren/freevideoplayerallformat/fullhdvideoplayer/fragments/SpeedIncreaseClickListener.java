/*
 * Forwards a click to PlaybackSpeedDialog.increaseSpeed together with the SeekBar captured at
 * construction, so the handler can act on the bar as well as the clicked view.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.view.View;
import android.widget.SeekBar;

public final class SpeedIncreaseClickListener implements View.OnClickListener {
    public final PlaybackSpeedDialog target;
    public final SeekBar bar;

    public SpeedIncreaseClickListener(PlaybackSpeedDialog target, SeekBar bar) {
        this.target = target;
        this.bar = bar;
    }

    @Override
    public final void onClick(View view) {
        this.target.increaseSpeed(this.bar, view);
    }
}
