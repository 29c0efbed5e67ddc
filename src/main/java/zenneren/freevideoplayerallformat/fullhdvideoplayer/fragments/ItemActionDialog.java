/*
 * Action sheet for one list item: shuffle, play next and add to queue always show, and change
 * album art, rename and delete show or hide by type. The type is stored in arguments only by the
 * two-argument newInstance and read back in onCreate; the one-argument form leaves it at
 * TYPE_SONG. A tap is forwarded to the listener, which lives in a plain field set by newInstance,
 * and then the dialog closes.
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

public class ItemActionDialog extends DialogFragment implements View.OnClickListener {
  
	/**
	 * Kept out of the bundle, so a dialog the system restores has it null, and taps then neither
	 * call back nor dismiss.
	 */
	public ItemActionListener listener;
	public static final int TYPE_SONG = 0;
	public static final int TYPE_ALBUM = 1;
	public static final int TYPE_PLAYLIST = 2;
	/**
	 * Bundle key for the int type; the two-argument newInstance writes it and onCreate reads it.
	 */
	public static final String ARG_TYPE = "isPlaylist";
	/**
	 * Stays TYPE_SONG when the dialog has no arguments at all.
	 */
	public int type = TYPE_SONG;
  
	public interface ItemActionListener {

        void onChangeAlbumArt();

		void onRename();

		void onDelete();

        void onShuffle();
  
        void onPlayNext();
  
        void onAddToQueue();
    }

	public static ItemActionDialog newInstance(ItemActionListener l) {
  		ItemActionDialog dialog = new ItemActionDialog();
        dialog.listener = l;
  		return dialog;
  	}

    public static ItemActionDialog newInstance(int type, ItemActionListener l) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);

        ItemActionDialog dialog = new ItemActionDialog();
        dialog.setArguments(bundle);
        dialog.listener = l;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // getInt yields 0 for a missing key, which equals TYPE_SONG, so a bundle without the
            // key also gives the song layout.
            type = getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog already exists here because onCreateDialog runs earlier in the lifecycle;
        // setting the animation on its window attributes needs that window.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_choose_action_2, null);

        view.findViewById(R.id.btn_shuffle).setOnClickListener(this);
        view.findViewById(R.id.btn_play_next).setOnClickListener(this);
        view.findViewById(R.id.btn_add_to_queue).setOnClickListener(this);

        // TYPE_ALBUM keeps change album art and hides rename and delete; TYPE_PLAYLIST keeps
        // rename and delete and hides art; any other value, TYPE_SONG included, hides all three.
        // Hidden buttons get no click listener.
        switch (type) {
            case TYPE_ALBUM:
                view.findViewById(R.id.btn_change_album_art).setOnClickListener(this);
                view.findViewById(R.id.btn_rename).setVisibility(View.GONE);
                view.findViewById(R.id.btn_delete).setVisibility(View.GONE);
                break;

            case TYPE_PLAYLIST:
                view.findViewById(R.id.btn_change_album_art).setVisibility(View.GONE);
                view.findViewById(R.id.btn_rename).setOnClickListener(this);
                view.findViewById(R.id.btn_delete).setOnClickListener(this);
                break;

            default:
                view.findViewById(R.id.btn_change_album_art).setVisibility(View.GONE);
                view.findViewById(R.id.btn_rename).setVisibility(View.GONE);
                view.findViewById(R.id.btn_delete).setVisibility(View.GONE);
                break;
        }

        AlertDialog.Builder builder = new AlertDialog
                .Builder(requireActivity(), R.style.AppCompatAlertDialogStyle);
        // The cancel button has no listener of its own; it only closes the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setView(view);
        return builder.create();
	}

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // An id not listed here calls nothing but still dismisses.
            switch (v.getId()) {
                case R.id.btn_shuffle:
                    listener.onShuffle();
                    break;
                case R.id.btn_play_next:
                    listener.onPlayNext();
                    break;
                case R.id.btn_add_to_queue:
                    listener.onAddToQueue();
                    break;
                case R.id.btn_rename:
                    listener.onRename();
                    break;
                case R.id.btn_delete:
                    listener.onDelete();
                    break;
                case R.id.btn_change_album_art:
                    listener.onChangeAlbumArt();
                    break;
            }
            dismiss();
        }
    }
}
