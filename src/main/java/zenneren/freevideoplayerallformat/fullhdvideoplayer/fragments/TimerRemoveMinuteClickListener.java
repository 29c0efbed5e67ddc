/*
 * Mirror of TimerAddMinuteClickListener: forwards a click to the static
 * VideoTimerDialog.removeOneMinute with the captured seek bar and switch, then the clicked view.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.view.MySwitch;

public final class TimerRemoveMinuteClickListener implements View.OnClickListener {
    public final AppCompatSeekBar seekBar;
    public final MySwitch switchView;

    public TimerRemoveMinuteClickListener(AppCompatSeekBar seekBar, MySwitch switchView) {
        this.seekBar = seekBar;
        this.switchView = switchView;
    }

    @Override
    public final void onClick(View v) {
        // Arguments go in the order the static method takes them: bar, switch, view.
        VideoTimerDialog.removeOneMinute(seekBar, switchView, v);
    }
}
