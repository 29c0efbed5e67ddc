/*
 * Shows toasts on the bg_toast background, from either a string or a string resource id. length
 * goes straight to Toast.makeText, so it should be one of Toast's length constants.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.util;

import android.content.Context;
import android.widget.Toast;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;

public class ToastUtils {
    public static void showToast(Context context, String text, int length) {
        Toast toast = Toast.makeText(context, text, length);
        toast.getView().setBackgroundResource(R.drawable.bg_toast);
        toast.show();
    }

    public static void showToastRes(Context context, int textRId, int length) {
        Toast toast = Toast.makeText(context, textRId, length);
        toast.getView().setBackgroundResource(R.drawable.bg_toast);
        toast.show();
    }
}
