package zenneren.freevideoplayerallformat.fullhdvideoplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "now playing" mark of a song row: a few vertical bars that move while setPlaying(true) and
 * stand still at their last heights after setPlaying(false).
 */
public class WaveBar extends View {
    public static final int BAR_COUNT = 3;
    public static final int FRAME_DELAY_MS = 80;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean playing;
    /**
     * Animation time in ms; it only advances while playing.
     */
    public long phase;
    public long lastFrameTime;

    public WaveBar(Context context) {
        this(context, null);
    }

    public WaveBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF6D00);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        lastFrameTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (playing) {
            long now = SystemClock.uptimeMillis();
            phase += now - lastFrameTime;
            lastFrameTime = now;
        }
        float slot = getWidth() / (float) BAR_COUNT;
        for (int i = 0; i < BAR_COUNT; i++) {
            double level = 0.25 + 0.75 * Math.abs(Math.sin(phase / 250.0 + i * 1.3));
            float top = (float) (getHeight() * (1 - level));
            canvas.drawRect(i * slot + slot * 0.2f, top, (i + 1) * slot - slot * 0.2f, getHeight(), paint);
        }
        if (playing) {
            postInvalidateDelayed(FRAME_DELAY_MS);
        }
    }
}
