package zenneren.freevideoplayerallformat.fullhdvideoplayer.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Sampled bitmap decoding: read the bounds first, then decode at a power-of-two sample size that
 * still covers the requested size.
 */
public class BitmapDecoder {

    /**
     * Bounds-only decode of a resource; outWidth and outHeight are set, no pixels are loaded.
     */
    protected static BitmapFactory.Options getResourceOptions(Resources resources, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        return options;
    }

    /**
     * options must carry the out sizes of a bounds decode. Example: 4000x3000 for 1000x1000 gives
     * inSampleSize 2 (2000x1500).
     */
    protected static Bitmap decodeSampled(InputStream in, BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(in, null, options);
    }
}
