/*
 * Forwards a click to the static VideoTimerDialog.addOneMinute with the seek bar and switch
 * captured at construction, so no dialog instance is needed; the clicked view is passed last.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.view.MySwitch;

public final class TimerAddMinuteClickListener implements View.OnClickListener {
    public final AppCompatSeekBar bar;
    public final MySwitch mySwitch;

    public TimerAddMinuteClickListener(AppCompatSeekBar bar, MySwitch mySwitch) {
        this.bar = bar;
        this.mySwitch = mySwitch;
    }

    @Override
    public final void onClick(View view) {
        VideoTimerDialog.addOneMinute(this.bar, this.mySwitch, view);
    }
}
