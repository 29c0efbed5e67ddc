package zenneren.freevideoplayerallformat.fullhdvideoplayer.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Carries the edit field, original name and callback to DialogUtils.renameOk, along with the
 * dialog and the pressed button.
 */
public final class RenameDialogOkListener implements DialogInterface.OnClickListener {

    public final DialogUtils.RenameCallback callback;
    public final AppCompatEditText text;
    public final Context context;
    public final String originalName;

    public RenameDialogOkListener(AppCompatEditText text, Context context, String originalName,
                                  DialogUtils.RenameCallback callback) {
        super();
        this.text = text;
        this.context = context;
        this.originalName = originalName;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogUtils.renameOk(text, context, originalName, callback, dialog, which);
    }

}
