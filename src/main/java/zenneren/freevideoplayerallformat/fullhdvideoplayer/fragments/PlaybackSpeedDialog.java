/*
 * Shows a dialog for choosing playback speed from 0.25x to 4.0x, stores the choice through
 * PlaybackPrefs and reports it to the host activity. A seek bar holds the speed in hundredths
 * minus 25, so progress 0 to 375 maps to speeds 0.25 to 4.0. Dragging updates the label live, but
 * the speed is saved and reported only when the drag ends. The increase, reduce and reset buttons
 * go through helper listeners built with this dialog and the seek bar, and each public speed
 * method both moves the bar and saves and reports the new value.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlaybackPrefs;

public class PlaybackSpeedDialog extends DialogFragment {
    /**
     * Set in onAttach from the host activity; notifySpeedChanged checks it for null before use.
     */
    public OnSpeedChangedListener speedListener;

    public static PlaybackSpeedDialog newInstance() {
        return new PlaybackSpeedDialog();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching fails with
        // ClassCastException.
        if (context instanceof OnSpeedChangedListener) {
            speedListener = (OnSpeedChangedListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement PlaybackSpeedDialog.OnPitchSpeedChangedListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_playback_speed, null);
        final TextView speedTextView = view.findViewById(R.id.text_speed);
        speedTextView.setText(String.format("%sx", PlaybackPrefs.getPlaybackSpeed(getContext())));
        final SeekBar seekBar = view.findViewById(R.id.seek_bar_speed);
        // 375 steps plus the offset of 25 give a top speed of (375 + 25) / 100 = 4.0.
        seekBar.setMax(375);
        // Converts the stored speed back to progress, e.g. 1.5 becomes 150 - 25 = 125.
        seekBar.setProgress((int) (PlaybackPrefs.getPlaybackSpeed(getContext()) * 100) - 25);
        
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for programmatic setProgress calls, so the button methods rely on it
                // to refresh the label.
                speedTextView.setText(String.format("%sx", (progress + 25) / (float) 100));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving only here keeps a drag from writing prefs and notifying on every
                // intermediate step.
                float speed = (seekBar.getProgress() + 25) / (float) 100;
                
                PlaybackPrefs.setPlaybackSpeed(getContext(), speed);
                notifySpeedChanged(speed);
            }
        });

        view.findViewById(R.id.btn_increase_speed).setOnClickListener(new SpeedIncreaseClickListener(this, seekBar));
        view.findViewById(R.id.btn_reduce_speed).setOnClickListener(new SpeedReduceClickListener(this, seekBar));
        view.findViewById(R.id.btn_reset).setOnClickListener(new SpeedResetClickListener(this, seekBar));
        
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(view);

        AlertDialog alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return alertDialog;
    }
    
    public void resetSpeed(SeekBar seekBar, View view) {
        // Progress 75 is speed (75 + 25) / 100 = 1.0.
        seekBar.setProgress(75);
        PlaybackPrefs.setPlaybackSpeed(getContext(), 1f);
        notifySpeedChanged(1f);
    }
    
    public void increaseSpeed(SeekBar seekBar, View view) {
        // Works in hundredths of speed rather than raw progress, so the steps of 5 line up with
        // speeds such as 1.05.
        int progress = seekBar.getProgress() + 25;
        // Does nothing at 4.0, so no save or notify happens at the top.
        if (progress < 400) {
            // Rounds down to a multiple of 5 before stepping, so 93 goes to 90 and then 95, while
            // 95 goes straight to 100.
            if (progress % 5 != 0) {
                progress -= progress % 5;
            }
            progress += 5;
            if (progress > 400) {
                progress = 400;
            }
            seekBar.setProgress(progress - 25);
            float speed = progress / (float) 100;
        
            PlaybackPrefs.setPlaybackSpeed(getContext(), speed);
            notifySpeedChanged(speed);
        }
    }
    
    public void reduceSpeed(SeekBar seekBar, View view) {
        int progress = seekBar.getProgress() + 25;
        // Does nothing at 0.25, the lowest speed.
        if (progress > 25) {
            // An off-grid value only snaps down, so 93 becomes 90 in one press, while 90 steps to
            // 85.
            if (progress % 5 != 0) {
                progress -= progress % 5;
            } else {
                progress -= 5;
            }
            if (progress < 25) {
                progress = 25;
            }
            seekBar.setProgress(progress - 25);
            float speed = progress / (float) 100;
        
            PlaybackPrefs.setPlaybackSpeed(getContext(), speed);
            notifySpeedChanged(speed);
        }
    }

    /**
     * Called after each saved change, so the host applies the same speed that was just stored.
     */
    public void notifySpeedChanged(float speed) {
        if (speedListener != null) {
            speedListener.onSpeedChanged(speed);
        }
    }

    /**
     * Implemented by the host activity; it receives the speed as a multiplier, e.g. 1.0 for
     * normal.
     */
    public interface OnSpeedChangedListener {
        void onSpeedChanged(float speed);
    }
}
