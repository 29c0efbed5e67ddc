/*
 * Action sheet for one song with nine buttons, each forwarded to SongActionListener. Title and the
 * two flags come from arguments written by one of two newInstance overloads and read back in
 * onCreate. inQueue hides play next and add to queue, and inActivity hides rename and delete.
 * Every tap dismisses the dialog, with or without a listener.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;

public class SongActionDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Bundle keys for the two flags; the title uses the literal key "title".
     */
    public static final String ARG_SONG_IN_QUEUE = "song_in_queue";
    public static final String ARG_SONG_IN_ACTIVITY = "song_in_activity";
    public SongActionListener listener;

    public String title;
    public boolean inQueue;
    public boolean inActivity;

    public interface SongActionListener {

        void onPlayNext();

        void onAddToQueue();

        void onAddToPlaylist();

        void onSetAsRingtone();

        void onSend();

        void onDetails();

        void onRename();

        void onDelete();

        void onCut();

    }

    /**
     * Leaves ARG_SONG_IN_ACTIVITY out, so onCreate's getBoolean returns false and rename and
     * delete stay visible.
     */
    public static SongActionDialog newInstance(String title,
                                               boolean inQueue,
                                               SongActionListener listener) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putBoolean(ARG_SONG_IN_QUEUE, inQueue);
        SongActionDialog fragment = new SongActionDialog();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    public static SongActionDialog newInstance(String title,
                                               boolean inQueue,
                                               boolean inActivity,
                                               SongActionListener listener) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putBoolean(ARG_SONG_IN_QUEUE, inQueue);
        args.putBoolean(ARG_SONG_IN_ACTIVITY, inActivity);
        SongActionDialog fragment = new SongActionDialog();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both factories set arguments; a dialog constructed directly would have none, and these
        // reads would fail.
        title = getArguments().getString("title");
        inQueue = getArguments().getBoolean(ARG_SONG_IN_QUEUE);
        inActivity = getArguments().getBoolean(ARG_SONG_IN_ACTIVITY);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_choose_action, null);

        // The flags combine: with both true, four buttons are hidden and five stay, namely add to
        // playlist, set as ringtone, send, details and cut.
        if (inQueue) {
            view.findViewById(R.id.btn_play_next).setVisibility(View.GONE);
            view.findViewById(R.id.btn_add_to_queue).setVisibility(View.GONE);
        }

        if (inActivity) {
            view.findViewById(R.id.btn_rename).setVisibility(View.GONE);
            view.findViewById(R.id.btn_delete).setVisibility(View.GONE);
        }

        // Hidden buttons still get the listener, but a GONE view cannot be tapped, so their
        // callbacks are not reached.
        view.findViewById(R.id.btn_play_next).setOnClickListener(this);
        view.findViewById(R.id.btn_add_to_queue).setOnClickListener(this);
        view.findViewById(R.id.btn_add_to_playlist).setOnClickListener(this);
        view.findViewById(R.id.btn_set_as_ringtone).setOnClickListener(this);
        view.findViewById(R.id.btn_send).setOnClickListener(this);
        view.findViewById(R.id.btn_details).setOnClickListener(this);
        view.findViewById(R.id.btn_rename).setOnClickListener(this);
        view.findViewById(R.id.btn_delete).setOnClickListener(this);
        view.findViewById(R.id.btn_cut).setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog
                .Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        // With no listener, nothing is called, but dismiss below still runs, unlike
        // ItemActionDialog, which dismisses only when a listener exists.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.btn_play_next:
                    listener.onPlayNext();
                    break;
                case R.id.btn_add_to_queue:
                    listener.onAddToQueue();
                    break;
                case R.id.btn_add_to_playlist:
                    listener.onAddToPlaylist();
                    break;
                case R.id.btn_set_as_ringtone:
                    listener.onSetAsRingtone();
                    break;
                case R.id.btn_send:
                    listener.onSend();
                    break;
                case R.id.btn_details:
                    listener.onDetails();
                    break;
                case R.id.btn_rename:
                    listener.onRename();
                    break;
                case R.id.btn_delete:
                    listener.onDelete();
                    break;
                case R.id.btn_cut:
                    listener.onCut();
                    break;
                // Ids not listed here do nothing and fall through to dismiss.
                default:
                    break;
            }
        }
        dismiss();
    }
}
