/*
 * Action sheet for a video with five actions. Cut opens a store page for a fixed package through
 * MediaUtils, and the other four are forwarded to VideoActionListener. The listener is set only by
 * newInstance, and every tap closes the dialog.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaUtils;

public class VideoActionDialog extends DialogFragment implements View.OnClickListener {
  
	/**
	 * The listener is set only by newInstance, so a recreated dialog starts with it null and closes
	 * itself.
	 */
	public VideoActionListener listener;
  
	public interface VideoActionListener {
  		
  		void onRename();
  
  		void onDelete();

        void onShare();

        void onDetail();
    }
  
	/**
	 * Sets no arguments; all the dialog needs is the listener.
	 */
	public static VideoActionDialog newInstance(VideoActionListener l) {
  		VideoActionDialog dialog = new VideoActionDialog();
        dialog.listener = l;
  		return dialog;
  	}

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        // Recreated by the system, for example on rotation: there is no list to act on.
        if (listener == null) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // No cancel button is added here, so the dialog closes by tap, back or touching outside.
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_choose_video_action, null);

        view.findViewById(R.id.action_cut).setOnClickListener(this);
        view.findViewById(R.id.action_rename).setOnClickListener(this);
        view.findViewById(R.id.action_delete).setOnClickListener(this);
        view.findViewById(R.id.action_share).setOnClickListener(this);
        view.findViewById(R.id.action_detail).setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog
                .Builder(requireActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setView(view);
        return builder.create();
	}

    @Override
    public void onClick(View v) {

        // Cut uses only the context and works without a listener; the other four call the listener
        // directly, with no null check.
        switch (v.getId()) {
            case R.id.action_cut:
                MediaUtils.openPlayStoreApp(requireContext(), "com.editor.mp3.cutter.ringtone.video.maker.trimmer");
                break;
            case R.id.action_rename:
                listener.onRename();
                break;
            case R.id.action_delete:
                listener.onDelete();
                break;
            case R.id.action_share:
                listener.onShare();
                break;
            case R.id.action_detail:
                listener.onDetail();
                break;
        }
        dismiss();
    }
}
