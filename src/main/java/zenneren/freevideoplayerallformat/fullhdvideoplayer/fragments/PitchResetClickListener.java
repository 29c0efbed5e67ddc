/*
 * Forwards a click to PitchSpeedDialog.onResetClick together with the SeekBar captured at
 * construction, so the handler gets the bar to act on as well as the clicked view.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.view.View;
import android.widget.SeekBar;

public final class PitchResetClickListener implements View.OnClickListener {
    public final PitchSpeedDialog target;
    public final SeekBar bar;

    public PitchResetClickListener(PitchSpeedDialog target, SeekBar bar) {
        this.target = target;
        this.bar = bar;
    }

    @Override
    public final void onClick(View view) {
        this.target.onResetClick(this.bar, view);
    }
}
