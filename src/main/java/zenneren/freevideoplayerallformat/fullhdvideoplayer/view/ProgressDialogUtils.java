package zenneren.freevideoplayerallformat.fullhdvideoplayer.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds the indeterminate "please wait" dialog; the caller shows and dismisses it.
 */
public class ProgressDialogUtils {

    public static ProgressDialog create(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        return dialog;
    }
}
