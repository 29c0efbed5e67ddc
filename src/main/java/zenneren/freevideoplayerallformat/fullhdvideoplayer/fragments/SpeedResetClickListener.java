/*
 * Works like SpeedIncreaseClickListener but calls PlaybackSpeedDialog.resetSpeed, passing the
 * captured SeekBar first and the clicked view second.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.view.View;
import android.widget.SeekBar;

public final class SpeedResetClickListener implements View.OnClickListener {
    public final PlaybackSpeedDialog target;
    public final SeekBar bar;

    public SpeedResetClickListener(PlaybackSpeedDialog target, SeekBar bar) {
        this.target = target;
        this.bar = bar;
    }

    @Override
    public final void onClick(View view) {
        this.target.resetSpeed(this.bar, view);
    }
}
