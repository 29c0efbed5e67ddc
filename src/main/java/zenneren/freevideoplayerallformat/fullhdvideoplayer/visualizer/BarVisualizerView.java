package zenneren.freevideoplayerallformat.fullhdvideoplayer.visualizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The visualizer page's view: draws the FFT data that VisualizerManager hands to processAudio with
 * BarVisualizer. The bar and centre bitmaps BarVisualizer needs are plain solid-colour bitmaps made
 * here once the view's size is known.
 */
public class BarVisualizerView extends View implements VisualizerSettings {
    public static final int BAR_COLOR = 0xFFFF6D00;
    public static final int EDGE_COLOR = 0xFF1E2A3A;

    public BarVisualizer renderer;
    /**
     * Frames still to draw so the bars finish easing towards the last capture.
     */
    public int framesLeft;
    public int customColorSet;
    public int colorSet;
    public int barSize;
    public int barAlpha = 255;
    public boolean stick;
    public boolean useMic;
    public float micSensitivity;

    public BarVisualizerView(Context context) {
        this(context, null);
    }

    public BarVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new BarVisualizer(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        // The scale is the display's: bar bodies reach 100 * scale, and the bitmaps are taller so
        // the padding strips drawn beyond the bars stay inside them.
        int scale = Math.max(Math.round(getResources().getDisplayMetrics().density), 1);
        int barHeight = 100 * scale * 3 / 2;
        Bitmap bar = solid(4, barHeight, BAR_COLOR);
        renderer.barBitmaps = new Bitmap[renderer.BAR_COUNT];
        for (int i = 0; i < renderer.BAR_COUNT; i++) {
            renderer.barBitmaps[i] = bar;
        }
        renderer.edgeBitmap = solid(2, barHeight, EDGE_COLOR);
        int dot = Math.max(h / 16, 4);
        renderer.lowFrames = new Bitmap[]{circle(dot, Color.WHITE)};
        renderer.midFrames = new Bitmap[]{circle(dot, Color.YELLOW), circle(dot * 5 / 4, Color.YELLOW)};
        renderer.highFrames = new Bitmap[]{circle(dot * 5 / 4, BAR_COLOR), circle(dot * 3 / 2, BAR_COLOR)};
        renderer.peakFrames = new Bitmap[]{circle(dot * 3 / 2, Color.RED), circle(dot * 2, Color.RED)};
        renderer.setDimensions(w, h, scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderer.bars == null) {
            return;
        }
        renderer.draw(canvas);
        if (framesLeft > 0) {
            framesLeft--;
            invalidate();
        }
    }

    public static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    public static Bitmap circle(int diameter, int color) {
        Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        new Canvas(bitmap).drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
        return bitmap;
    }

    @Override
    public int getCustomColorSet() {
        return customColorSet;
    }

    /**
     * Takes one FFT capture and redraws until the bars have eased to it.
     */
    @Override
    public void processAudio(byte[] buffer16Bit) {
        renderer.updateFft(buffer16Bit);
        framesLeft = 5;
        postInvalidate();
    }

    @Override
    public void setBarSize(int barSize) {
        this.barSize = barSize;
    }

    @Override
    public void setColorSet(int colorSet) {
        this.colorSet = colorSet;
    }

    @Override
    public void setAlpha(int alpha) {
        this.barAlpha = alpha;
    }

    @Override
    public void setStick(boolean stick) {
        this.stick = stick;
    }

    /**
     * Drops the levels drawn so far; the bars rest until the next capture arrives.
     */
    @Override
    public void stop() {
        if (renderer.bars != null) {
            renderer.reset();
        }
        framesLeft = 0;
        invalidate();
    }

    @Override
    public void start() {
        invalidate();
    }

    @Override
    public float getMicSensitivity() {
        return micSensitivity;
    }

    @Override
    public void setUseMic(boolean useMic) {
        this.useMic = useMic;
    }

    @Override
    public void setMICSensitivity(int micSensitivity) {
        this.micSensitivity = micSensitivity;
    }
}
