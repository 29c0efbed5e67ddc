/*
 * Sets a video sleep timer of 0 to 180 minutes with a seek bar, a switch and plus/minus buttons,
 * and keeps it in the default shared preferences. Three keys hold the state: whether the timer is
 * on, the countdown in minutes and the start time in milliseconds. On opening, the dialog
 * subtracts the minutes already elapsed to show what remains. Switching on stores the bar value
 * and the start time; switching off clears all three keys, and the host activity is notified
 * either way. While the switch is on, the bar and the buttons leave the value unchanged.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.DialogFragment;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.view.MySwitch;

public class VideoTimerDialog extends DialogFragment {
    /**
     * Set in onAttach; onSwitchChanged checks it for null before calling it.
     */
    public OnTimerChangedListener timerListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching fails with
        // ClassCastException.
        if (context instanceof OnTimerChangedListener) {
            timerListener = (OnTimerChangedListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement VideoTimerDialog.OnTimerChangedListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        SharedPreferences preferences = MediaUtils.getDefaultPrefs(getContext());
        boolean enableSleep = preferences.getBoolean("pref_enable_video_timer", false);
        int timeSleep = preferences.getInt("pref_video_time_countdown", 0);
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_video_timer, null);
        final AppCompatSeekBar seekBar = view.findViewById(R.id.seek_bar_timer);
        // The bar counts minutes, from 0 to 180.
        seekBar.setMax(180);
        seekBar.setProgress(5);//default 5 minutes
        final TextView timerText = view.findViewById(R.id.text_timer);
        final MySwitch btnEnableTimer = view.findViewById(R.id.btn_enable_timer);
        if (enableSleep) {
            // Runs before the switch listener is registered below, so restoring the checked state
            // does not call onSwitchChanged and restart the timer.
            btnEnableTimer.setChecked(true);
            // A running timer locks the bar, as onSwitchChanged does when checked.
            seekBar.setEnabled(false);
            long startTimer = preferences.getLong("pref_video_start_timer", 0);
            if (startTimer > 0) {
                // Whole minutes since the start, truncated, e.g. a countdown of 30 started 12.5
                // minutes ago gives 12 and leaves 18.
                int updatedTime = (int) ((System.currentTimeMillis() - startTimer) / (1000 * 60));
                timeSleep -= updatedTime;
            }
            // When the time has run out, the dialog falls back to the 5-minute default and unlocks
            // the bar while the switch stays checked.
            if (timeSleep > 0) {
                seekBar.setProgress(timeSleep);
                timerText.setText(getString(R.string.text_time_minute) + " " + timeSleep + " " + getString(R.string.minutes));
            } else {
                timerText.setText(getString(R.string.text_time_minute) + " 5 " + getString(R.string.minutes));
                seekBar.setEnabled(true);
            }
        } else {
            // The label is set by hand because the seek bar listener is attached only below, so
            // the earlier setProgress calls do not update it.
            timerText.setText(getString(R.string.text_time_minute) + " 5 " + getString(R.string.minutes));
            seekBar.setEnabled(true);
        }
        // A zero countdown cannot be started, so the switch is disabled until the bar is above 0.
        if (seekBar.getProgress() > 0) {
            btnEnableTimer.setEnabled(true);
        } else {
            btnEnableTimer.setEnabled(false);
        }
        btnEnableTimer.setOnCheckedChangeListener(new TimerSwitchChangeListener(this, seekBar, preferences));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for button presses as well as drags, so the buttons rely on it to refresh
                // the label and the switch state.
                if (progress > 0) {
                    btnEnableTimer.setEnabled(true);
                    String minuteText = getString(R.string.text_time_minute);
                    String minutes = getString(R.string.minutes);
                    timerText.setText(minuteText + " " + progress + " " + minutes);
                } else {
                    btnEnableTimer.setEnabled(false);
                    timerText.setText(R.string.msg_set_timer);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        view.findViewById(R.id.btn_add_one).setOnClickListener(new TimerAddMinuteClickListener(seekBar, btnEnableTimer));
        view.findViewById(R.id.btn_remove_one).setOnClickListener(new TimerRemoveMinuteClickListener(seekBar, btnEnableTimer));

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(view);

        AlertDialog alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return alertDialog;
    }

    public void onSwitchChanged(AppCompatSeekBar seekBar, SharedPreferences prefs, CompoundButton buttonView, boolean isChecked) {
        // Locks the bar while the timer runs, so the stored countdown matches what is shown.
        seekBar.setEnabled(!isChecked);
        int countdown = seekBar.getProgress();
        SharedPreferences.Editor editor = prefs.edit();
        if (isChecked) {
            editor.putBoolean("pref_enable_video_timer", true);
            editor.putInt("pref_video_time_countdown", countdown);
            // The start time lets the next opening of this dialog work out the remaining minutes.
            editor.putLong("pref_video_start_timer", System.currentTimeMillis());
            editor.apply();
        } else {
            // Zeroing both values makes a later opening treat the timer as off.
            editor.putBoolean("pref_enable_video_timer", false);
            editor.putLong("pref_video_start_timer", 0);
            editor.putInt("pref_video_time_countdown", 0);
            editor.apply();
        }

        // The host is notified after the edit in both branches, so the new values are already in
        // the preferences.
        if (timerListener != null) {
            timerListener.onTimerChanged();
        }
    }

    /**
     * Static, so the click listener needs only the bar and the switch; does nothing while the
     * timer runs or at 180.
     */
    public static void addOneMinute(AppCompatSeekBar seekBar, MySwitch btnEnableTimer, View view) {
        int progress = seekBar.getProgress();
        if (!btnEnableTimer.isChecked() && progress < 180) {
            progress += 1;
            seekBar.setProgress(progress);
        }
    }

    /**
     * Mirrors addOneMinute with a floor of 0; reaching 0 disables the switch through
     * onProgressChanged.
     */
    public static void removeOneMinute(AppCompatSeekBar seekBar, MySwitch btnEnableTimer, View view) {
        int progress = seekBar.getProgress();
        if (!btnEnableTimer.isChecked() && progress > 0) {
            progress -= 1;
            seekBar.setProgress(progress);
        }
    }

    public interface OnTimerChangedListener {
        void onTimerChanged();
    }
}
