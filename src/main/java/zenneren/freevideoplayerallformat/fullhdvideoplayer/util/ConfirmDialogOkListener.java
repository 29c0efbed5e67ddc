/*
 * Adapts a dialog button click to DialogUtils.confirmOk, passing on its stored callback together
 * with the dialog and the pressed button.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.util;

import android.content.DialogInterface;

public final class ConfirmDialogOkListener implements DialogInterface.OnClickListener {

    public final DialogUtils.ConfirmCallback callback;

    public ConfirmDialogOkListener(DialogUtils.ConfirmCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogUtils.confirmOk(callback, dialog, which);
    }

}
