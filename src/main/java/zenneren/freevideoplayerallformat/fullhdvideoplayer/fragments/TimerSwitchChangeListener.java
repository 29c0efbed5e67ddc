/*
 * Forwards switch changes to VideoTimerDialog.onSwitchChanged with the seek bar and
 * SharedPreferences captured at construction, followed by the toggled button and its new checked
 * state.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatSeekBar;

public final class TimerSwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final VideoTimerDialog target;
    public final AppCompatSeekBar bar;
    /**
     * The preferences store is fixed when the listener is built, so every toggle reaches the same
     * store.
     */
    public final SharedPreferences sp;

    public TimerSwitchChangeListener(VideoTimerDialog target, AppCompatSeekBar bar, SharedPreferences sp) {
        this.target = target;
        this.bar = bar;
        this.sp = sp;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.target.onSwitchChanged(this.bar, this.sp, buttonView, isChecked);
    }
}
