/*
 * Loads, rotates, shrinks and crops bitmaps. loadScaledResource decodes a resource sampled toward
 * a square bound and hands it to rotateAndResize, which caps the longest side, steps down in size
 * if memory runs out, and recycles whatever bitmap it replaces. cropToAspect stands apart: it cuts
 * a centred region of the target shape into a new bitmap.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import java.io.InputStream;

public class BitmapUtils {
    public static int fallbackWidth = 1;
    /**
     * The same scale serves as both sampling bounds and the final size cap, and rotation 0 means
     * only resizing happens. Any exception, including a failed decode, yields null.
     */
    public static Bitmap loadScaledResource(Context resources, int resid, int scale) {
        BitmapFactory.Options bo = BitmapDecoder.getResourceOptions(resources.getResources(), resid);
        try {
            InputStream in = resources.getResources().openRawResource(resid);
            Bitmap source = BitmapDecoder.decodeSampled(in, bo, scale, scale);
            in.close();
            source = rotateAndResize(source, 0, scale);
            return source;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    protected static Bitmap rotateAndResize(Bitmap b, int rotation, int maxsize) throws Exception {
        Bitmap oldBitmap = b;
        // -1 and 0 both mean no rotation.
        if (rotation != -1 && rotation != 0) {
            Matrix mat = new Matrix();
            mat.setRotate(rotation, b.getWidth(), b.getHeight());
            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), mat, true);
            // createBitmap can hand back the same object; only a new one lets the source be
            // recycled.
            if (b != oldBitmap) {
                if (oldBitmap != null && !oldBitmap.isRecycled()) {
                    oldBitmap.recycle();
                }
                oldBitmap = b;
            }
        }
        int width = b.getWidth();
        int height = b.getHeight();
        // Only a bitmap whose longest side reaches maxsize is shrunk, keeping its ratio. Example
        // with maxsize 800: 1600x800 has ratio 2.0 and becomes 800x400; 1000x2000 has ratio 0.5
        // and becomes 400x800.
        if (b != null && Math.max(b.getWidth(), b.getHeight()) >= maxsize) {
            float ratio = (float) b.getWidth() / b.getHeight();
            if (ratio > 1) {
                width = width > maxsize ? maxsize : width;
                height = (int) (width / ratio);
            } else {
                height = height > maxsize ? maxsize : height;
                width = (int) (height * ratio);
            }
        }

        // each retry derives its size from the same computed width and height
        try {
            b = Bitmap.createScaledBitmap(b, width, height, true);
        } catch (OutOfMemoryError olm) {
            // Each retry asks for less, keeping the ratio. Example: 800x400 retries as 720x360,
            // then 640x320, and last as 480x240.
            try {
                b = Bitmap.createScaledBitmap(b, (int) (width * 0.9F), (int) (height * 0.9F), true);
            } catch (OutOfMemoryError olm2) {
                try {
                    b = Bitmap.createScaledBitmap(b, (int) (width * 0.8F), (int) (height * 0.8F), true);
                } catch (OutOfMemoryError olm3) {
                    b = Bitmap.createScaledBitmap(b, (int) (width * 0.6F), (int) (height * 0.6F), true);
                }
            }
        }

        // Whenever a new bitmap was made, the one passed in has been recycled, so callers should
        // use only the returned bitmap.
        if (oldBitmap != b) {
            oldBitmap.recycle();
        }

        return b;
    }

    public static Bitmap cropToAspect(Bitmap b, int w, int h) {
        // Invalid input is returned as is rather than failing.
        if (b == null || b.isRecycled() || w <= 0 || h <= 0) return b;
        int bw = b.getWidth();
        int bh = b.getHeight();
        float aspect = (float) w / h;
        float baspect = (float) bw / bh;
        Rect rect = new Rect(0, 0, bw, bh);
        // Target wider than source: keep the full width and cut a centred band. Example: a 100x100
        // source for a 200x100 target gives bs 50 and rows 25 to 75.
        if (aspect > baspect) {
            float s = 1 / aspect;
            int bs = (int) (bw * s);
            rect.top += (bh - bs) / 2;
            rect.bottom = rect.top + bs;
        } else if (aspect < baspect) {
            int bs = (int) (bh * aspect);
            rect.left += (bw - bs) / 2;
            rect.right = rect.left + bs;
        }
        // The result is always a new w by h ARGB_8888 bitmap; the source is not recycled.
        Bitmap c = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(c);
        canvas.drawBitmap(b, rect, new Rect(0, 0, w, h), new Paint());
        return c;
    }

    public static Bitmap loadUriImage(Context context, Uri uri, int imageSize) {
        return null;
    }

    public static Bitmap loadUriThumb(Context context, Uri uri, int imageSize) {
        return null;
    }
}
