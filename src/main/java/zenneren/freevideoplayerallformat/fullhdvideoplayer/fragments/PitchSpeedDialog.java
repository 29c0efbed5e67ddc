/*
 * Lets the user set the stored playback pitch with a seek bar, in tenths from 0.1 to 3.0. The host
 * activity has to implement PitchSpeedListener; onAttach checks this and throws otherwise.
 * Dragging only updates the label, while releasing the bar or pressing reset writes the value to
 * PlaybackPrefs and then notifies the host.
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

public class PitchSpeedDialog extends DialogFragment {

    public PitchSpeedListener listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Taking the listener from the attached context sets it again every time the dialog is
        // reattached, including after the system recreates it.
        if (context instanceof PitchSpeedListener) {
            listener = (PitchSpeedListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement PlaybackSpeedDialog.OnPitchSpeedChangedListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_pitch_speed, null);

        final TextView textView = view.findViewById(R.id.text_speed);
        // The label shows the stored value as is, while the bar below truncates it to tenths.
        textView.setText(String.format("Pitch %s", PlaybackPrefs.getPitchSpeed(getContext())));
        SeekBar pitchBar = view.findViewById(R.id.seek_bar_speed);
        // Progress is pitch times ten, so a max of 30 means 3.0; a stored 1.25 becomes progress
        // 12.
        pitchBar.setMax(30);
        pitchBar.setProgress((int) (PlaybackPrefs.getPitchSpeed(getContext()) * 10));

        pitchBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int nearestProgress = progress;
                // Progress 0 is raised to 1, so the lowest pitch is 0.1 and never 0; progress 15
                // shows 1.5.
                if (nearestProgress == 0) {
                    nearestProgress = 1;
                }
                float pitch = nearestProgress / 10.f;
                textView.setText(String.format("Pitch %s", pitch));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Prefs are written and the host notified only on release, not at each step of a
                // drag, using the same 0-to-1 clamp as the label.
                int nearestProgress = seekBar.getProgress();
                if (nearestProgress == 0) {
                    nearestProgress = 1;
                }
                float pitch = nearestProgress / 10.f;
                PlaybackPrefs.setPitchSpeed(getContext(), pitch);
                notifyPitchChanged(pitch);
            }
        });

        view.findViewById(R.id.btn_reset).setOnClickListener(new PitchResetClickListener(this, pitchBar));

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(view);

        AlertDialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the inflated layout's own look.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /**
     * Progress 10 is pitch 1.0; moving the bar there also fires onProgressChanged, which updates
     * the label.
     */
    public void onResetClick(SeekBar seekBar, View view) {
        seekBar.setProgress(10);
        PlaybackPrefs.setPitchSpeed(getContext(), 1f);
        notifyPitchChanged(1f);
    }


    public static PitchSpeedDialog newInstance() {
        return new PitchSpeedDialog();
    }

    public void notifyPitchChanged(float pitch) {
        // Guards against notifying with no listener set.
        if (listener != null) {
            listener.onPitchSpeedChanged(pitch);
        }
    }

    public interface PitchSpeedListener {

        void onPitchSpeedChanged(float pitch);
    }

}
