package zenneren.freevideoplayerallformat.fullhdvideoplayer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Decodes a picked image file into a bitmap whose longer side is at most maxWidth.
 */
public class ImageDecoder {
    public Context context;

    public ImageDecoder(Context context) {
        this.context = context;
    }

    /**
     * Returns null for a null path or a file that does not decode.
     */
    public Bitmap decode(String path, int maxWidth) {
        if (path == null) return null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            InputStream in = new FileInputStream(path);
            Bitmap bitmap = BitmapDecoder.decodeSampled(in, options, maxWidth, maxWidth);
            in.close();
            if (bitmap == null) return null;
            return BitmapUtils.rotateAndResize(bitmap, 0, maxWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
