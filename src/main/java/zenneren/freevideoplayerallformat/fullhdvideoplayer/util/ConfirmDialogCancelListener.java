/*
 * Adapts a dialog button click to DialogUtils.confirmCancel, passing on the callback it was built
 * with plus the dialog and the pressed button.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.util;

import android.content.DialogInterface;

public final class ConfirmDialogCancelListener implements DialogInterface.OnClickListener {

    public final DialogUtils.ConfirmCallback callback;

    public ConfirmDialogCancelListener(DialogUtils.ConfirmCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogUtils.confirmCancel(callback, dialog, which);
    }

}
