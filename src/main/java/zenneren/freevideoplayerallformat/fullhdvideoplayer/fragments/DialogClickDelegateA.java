package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.content.DialogInterface;

/**
 * Forwards dialog button clicks to DialogHostA.onDialogClick, passing dialog and which unchanged.
 */
public final class DialogClickDelegateA implements DialogInterface.OnClickListener {
    public final DialogHostA dialogHost;

    public DialogClickDelegateA(DialogHostA dialogHost) {
        this.dialogHost = dialogHost;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialogHost.onDialogClick(dialog, which);
    }
}
