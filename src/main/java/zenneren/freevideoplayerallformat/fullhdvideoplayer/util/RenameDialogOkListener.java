/*
 * Turns a dialog button click into a single static call to DialogUtils.renameOk. The fields are
 * final and fixed at construction, so each click passes the same edit field, message and callback;
 * validation and any message display happen only in that call.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Carries the edit field, empty-name message and callback to DialogUtils.renameOk, along with the
 * dialog and the pressed button.
 */
public final class RenameDialogOkListener implements DialogInterface.OnClickListener {

    public final DialogUtils.RenameCallback callback;
    public final AppCompatEditText text;
    public final Context context;
    public final String emptyMsg;

    public RenameDialogOkListener(AppCompatEditText text, Context context, String emptyMsg,
                                  DialogUtils.RenameCallback callback) {
        super();
        this.text = text;
        this.context = context;
        this.emptyMsg = emptyMsg;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogUtils.renameOk(text, context, emptyMsg, callback, dialog, which);
    }

}
