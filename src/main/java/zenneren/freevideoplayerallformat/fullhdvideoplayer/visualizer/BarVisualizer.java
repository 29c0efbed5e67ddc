/*
 * Turns FFT magnitudes into a row of 46 animated bars with a pulsing centre graphic. updateFft
 * averages a window of samples per band into a log-scaled level from 1 to 250, hands each level to
 * a Bar as its new target, and picks a centre animation tier from the sum of the levels. draw
 * steps every Bar one frame, then paints the centre animation and the edge pieces. setDimensions
 * must run after the bitmap fields are filled and before draw, because it computes the layout and
 * builds the bars and the CenterAnimation that the other methods read.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.visualizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class BarVisualizer implements Visualizer {

    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_MID = 2;
    public static final int LEVEL_HIGH = 3;
    public static final int LEVEL_PEAK = 4;

    public abstract static class Limits {
        public static final int MIN_LEVEL = 200;
        public static final int MAX_LEVEL = 250;
    }

    public final int baseBarHeight = 5;
    public int barMaxHeight = 0;
    public final int gapSize = 1;

    /**
     * Works out to 46 bars, so updateFft reads sample indices 80 through 584 and the fft array
     * needs at least 585 entries.
     */
    public final int BAR_COUNT = (127 - 35) / 2;
    public int barPadding = 0;
    public int barSlotWidth = 0;
    public int barHeight = 0;

    public int visibleWidth = 0;
    public int offsetX = 0;
    public int offsetY = 0;
    /**
     * Nothing in this class assigns these bitmaps. barBitmaps needs one bitmap per bar, and
     * lowFrames must be filled before the first setDimensions, because CenterAnimation starts with
     * it.
     */
    public Bitmap[] barBitmaps;
    public Bitmap edgeBitmap;

    public Bitmap[] lowFrames;
    public Bitmap[] midFrames;
    public Bitmap[] highFrames;
    public Bitmap[] peakFrames;

    public Bar[] bars;

    public final int peakHoldTime = 600;
    public final int barStride = 11;
    public final int barLimit = 250;
    public final int minLevel = 1;
    public final int sampleOffset = 80;
    public double maxLevel;
    public int viewHeight = 0;
    public int viewWidth = 0;

    public CenterAnimation centerAnimation;

    public int originalWidth, originalHeight, scale;


    @Override
    public void updateFft(byte[] fft) {
        double level, rmsSum = 0;

        // Turns every entry except the first and last into a magnitude in place, so the caller's
        // array changes even when the method returns early below.
        for (int i = 1; i < fft.length - 1; i++) {
            if (fft[i] < 0) fft[i] = (byte) -fft[i];
        }

        if(bars == null || centerAnimation == null)
            return;

        for (int i = 0; i < BAR_COUNT; i++) {
            int offset = (i * barStride) + sampleOffset;
            double rms = 0.0;
            int rmsSample = 0;
            for (int x = offset; x < offset + (barStride - 1); x++) {
                rms += fft[x];
                rmsSample++;
            }
            // Each band averages 10 of its 11 samples and adds one, so silence gives log(1) = 0.
            // An average of 4 gives 150 * ln 5 ≈ 241, and averages above about 4.3 exceed the 250
            // cap.
            rms /= rmsSample;
            rms += 1;
            level = Math.log(rms) * 150;

            if (level > maxLevel) {
                maxLevel = level;
            }

            // a NaN level is clamped to the limit as well
            if (!(level <= barLimit)) {
                level = barLimit;
            } else if (level < minLevel) {
                level = minLevel;
            }
            rmsSum += level;
            // even bands fill the left half outward from the centre, odd bands the right half
            int index;
            // For example, i = 0 lands on bar 22, i = 2 on 21 and i = 44 on 0, while i = 1 lands
            // on 23 and i = 45 on 45, so each bar gets exactly one band.
            if (i % 2 == 0) {
                index = ((BAR_COUNT - 1) - i) / 2;
            } else {
                index = (i + (BAR_COUNT - 1)) / 2;
            }

            bars[index].setTargetHeight((int) level);
        }

        // The sum ranges from 46 to 11500, and these thresholds sit near two thirds, one half, one
        // third and one eighth of that maximum. Below 1437 no level is set and the current
        // animation keeps playing.
        if (rmsSum > 7666.0) {
            centerAnimation.setLevel(LEVEL_PEAK, rmsSum);
        } else if (rmsSum > 5750.0) {
            centerAnimation.setLevel(LEVEL_HIGH, rmsSum);
        } else if (rmsSum > 3833.0) {
            centerAnimation.setLevel(LEVEL_MID, rmsSum);
        } else if (rmsSum > 1437.0) {
            centerAnimation.setLevel(LEVEL_LOW, rmsSum);
        }
    }

    @Override
    public void setAmplitude(int amp) {
        // ignore
    }

    @Override
    public float getAmplitude() {
        return 0;
    }

    public BarVisualizer(Context ctx) {
        super();
    }

    @Override
    public void setState(int state) {
        // ignore for this visualizer.
    }

    @Override
    public int getState() {
        return Visualizer.STATE_OFF;
    }

    @Override
    public void draw(Canvas canvas) {
        for (int i = 0; i < BAR_COUNT; i++) {
            bars[i].draw(canvas);
        }
        centerAnimation.draw(canvas);
    }

    @Override
    public void setDimensions(int width, int height, int scale) {
        originalWidth = this.viewWidth = width;
        originalHeight = this.viewHeight = height;
        this.scale = scale;

        // Example: width 1080 at scale 3 caps visibleWidth at 1050, which gives 22-pixel slots
        // (1050 / 46, truncated) and offsetX 15, so the row is centred between the two margins.
        visibleWidth = (width < 350 * scale) ? width : 350 * scale;
        barHeight = barBitmaps[0].getHeight();
        barSlotWidth = visibleWidth / BAR_COUNT;
        offsetX = (width - visibleWidth) / 2;
        offsetY = (height - barHeight) / 2;
        barMaxHeight = 100 * scale;
        // Splits the bitmap height left over beyond the bar's maximum height between top and
        // bottom; Bar draws those outer rows as its reflections.
        barPadding = (barHeight - barMaxHeight) / 2;

        // Created only once, so its current frame set survives a resize; updateCenter must follow
        // the offset calculations above.
        if (centerAnimation == null) {
            centerAnimation = new CenterAnimation();
        }
        centerAnimation.updateCenter();

        // Bars are built last because their constructor reads the offsets, slot width and bar
        // height; rebuilding them also drops any heights in progress.
        bars = new Bar[BAR_COUNT];

        for (int i = 0; i < BAR_COUNT; i++) {
            bars[i] = new Bar(i);
        }
    }

    @Override
    public void reset() {
        setDimensions(originalWidth, originalHeight, scale);
    }

    @Override
    public void setVisible(boolean visible) {

    }

    @Override
    public void setBarColor(int barColor) {

    }

    @Override
    public void setBarMode(int mode) {

    }


    @Override
    public void setPeakEnabled(boolean peak) {

    }

    class Bar {
        public int previousHeight;
        public int targetHeight;
        public int currentHeight;
        public int animationFrame;
        public int index;
        public int bitmapIndex;
        public int top, left;
        public int animatedHeight;
        public int minHeight;
        public int reflectHeight;
        public double waveFactor;

        public Rect dstRect = new Rect();
        public Rect srcRect = new Rect();

        Bar(int index) {
            this.index = index;
            if (this.index < (BAR_COUNT)) {
                this.bitmapIndex = this.index;

            } else {
                this.bitmapIndex = barBitmaps.length - 1;

            }
            this.left = offsetX + (barSlotWidth * index);
            this.top = offsetY + (barHeight / 2);
            this.minHeight = 5;
            // bars get taller towards both ends of the row
            if (index < (BAR_COUNT / 2)) {
                // The angle is index * 90 / 46 degrees, mirrored for the right half. Index 0 gives
                // 0.9, index 22 about 1.17, index 23 about 1.19 and index 45 about 0.90, so the
                // stretch peaks at the middle of the row.
                this.waveFactor = (1 - Math.cos(Math.toRadians((((index) / 4.0) * 360)/ BAR_COUNT))) + 0.9;
            } else {
                this.waveFactor = (1 - Math.cos(Math.toRadians((((BAR_COUNT - index) / 4.0) * 360) / BAR_COUNT))) + 0.9;
            }
        }

        public void setTargetHeight(int height) {
            // The new animation starts from the previous target, not from the height last drawn,
            // and the frame count restarts at zero.
            this.animatedHeight = this.previousHeight = this.targetHeight;
            this.targetHeight = height;
            this.animationFrame = 0;
        }

        public void reset() {
            this.targetHeight = this.previousHeight = this.animatedHeight = 1;
            this.animationFrame = 0;
        }

        public void draw(Canvas canvas) {
            animationFrame++;
            animatedHeight =
                    previousHeight +
                    Easing.ease(animationFrame,5,targetHeight - previousHeight);

            // Maps levels 1 to 250 onto minHeight up to half the allowed height, multiplying
            // before dividing to keep integer precision. With barMaxHeight 300, level 250 gives 5
            // + 147 = 152 and level 1 gives 5.
            currentHeight =
                    minHeight
                    + (((barMaxHeight - minHeight) / 2)
                    * animatedHeight) / barLimit;
            reflectHeight = barPadding / 2
                    + ((barPadding / 2) * animatedHeight) / barLimit;

            // The source is a band 2 * currentHeight tall, centred on the bitmap's middle row. The
            // destination stretches it by waveFactor and is one pixel narrower than the slot,
            // which leaves a gap between bars.
            srcRect.set(
                    0,
                    (barHeight / 2) - currentHeight,
                    barBitmaps[bitmapIndex].getWidth(),
                    (barHeight / 2) + currentHeight);

            dstRect.set(
                    left,
                    top - (int) (currentHeight * waveFactor),
                    left + (barSlotWidth - 1),
                    top + (int) (currentHeight * waveFactor));
            canvas.drawBitmap(barBitmaps[bitmapIndex], srcRect, dstRect, null);

            // The top barPadding rows of the bitmap are squeezed into the reflection band just
            // above the bar, and the bottom rows into the band just below.
            srcRect.set(
                    0,
                    0,
                    barBitmaps[bitmapIndex].getWidth(),
                    barPadding);

            dstRect.set(
                    left,
                    top - (int) (currentHeight * waveFactor) - (int) (reflectHeight * waveFactor),
                    left + (barSlotWidth - 1),
                    top - (int) (currentHeight * waveFactor));

            canvas.drawBitmap(barBitmaps[bitmapIndex], srcRect, dstRect, null);

            srcRect.set(
                    0,
                    barHeight - barPadding,
                    barBitmaps[bitmapIndex].getWidth(),
                    barHeight);

            dstRect.set(
                    left,
                    top + (int) (currentHeight * waveFactor),
                    left + (barSlotWidth - 1),
                    top + (int) (currentHeight * waveFactor) + (int) (reflectHeight * waveFactor));

            canvas.drawBitmap(barBitmaps[bitmapIndex], srcRect, dstRect, null);
        }
    }

    class CenterAnimation {
        public int level;
        public int frameIndex;
        public int centerX;
        public int centerY;
        public Bitmap[] frames;
        public int frameCount;


        public Rect dstRect = new Rect();
        public Rect srcRect = new Rect();

        public CenterAnimation() {
            frames = lowFrames; // default.
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public void updateCenter() {
            centerX = (int)(offsetX + visibleWidth / 2);
            centerY = (int)(offsetY + barHeight / 2);
        }

        public void setLevel(int soundLevel, double rmsSum) {
            // A level is taken only if it is not below the one playing, so a quieter tier cannot
            // cut off a louder one; an equal level restarts it at frame 0.
            if (soundLevel >= level) {
                level = soundLevel;
                frameIndex = 0;
                if (soundLevel == LEVEL_PEAK) {
                    frames = peakFrames;
                    // The peak tier plays its frames through twice.
                    frameCount = frames.length * 2;
                } else if (soundLevel == LEVEL_HIGH) {
                    frames = highFrames;
                    frameCount = frames.length;
                } else if (soundLevel == LEVEL_MID) {
                    frames = midFrames;
                    frameCount = frames.length;
                } else {
                    frames = lowFrames;
                    frameCount = frames.length;
                }
            }
        }

        public void draw(Canvas canvas) {
            // When idle, it shows the first frame of whichever set played last.
            if (level == 0) {
                canvas.drawBitmap(frames[0],
                        centerX - (frames[0].getWidth() / 2),
                        centerY - (frames[0].getHeight() / 2),
                        null);
            } else {
                canvas.drawBitmap(
                        frames[frameIndex % frames.length],
                        centerX - (frames[frameIndex % frames.length].getWidth() / 2),
                        centerY - (frames[frameIndex % frames.length].getHeight() / 2),
                        null);
                // After frameCount frames the animation returns to idle, which lets any level take
                // over again.
                frameIndex++;
                if (frameIndex >= frameCount) {
                    level = 0;
                }
            }
            // The left half of edgeBitmap fills the margin to the left of the bar area and the
            // right half fills the right margin, both centred vertically.
            srcRect.set(0, 0, edgeBitmap.getWidth() / 2, edgeBitmap.getHeight());
            dstRect.set(0, (viewHeight - edgeBitmap.getHeight()) / 2, (viewWidth - visibleWidth) / 2, (viewHeight + edgeBitmap.getHeight())  / 2);
            canvas.drawBitmap(edgeBitmap, srcRect, dstRect, null);

            srcRect.set(edgeBitmap.getWidth() / 2, 0	, edgeBitmap.getWidth(), edgeBitmap.getHeight());
            dstRect.set((viewWidth + visibleWidth) / 2, (viewHeight - edgeBitmap.getHeight()) / 2, viewWidth, (viewHeight + edgeBitmap.getHeight())  / 2);
            canvas.drawBitmap(edgeBitmap, srcRect, dstRect, null);
        }
    }

}
