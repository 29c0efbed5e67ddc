/*
 * Contract for a visualizer that is sized with setDimensions, fed FFT bytes or an amplitude, and
 * drawn onto a Canvas each frame; BarVisualizer implements it and leaves several of these methods
 * empty.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.visualizer;

import android.graphics.Canvas;

/**
 * @see BarVisualizer
 */
public interface Visualizer {

    static final int STATE_OFF = 0;
    static final int STATE_ON = 1;


    abstract void setState(int state);

    abstract int getState();


    abstract void setDimensions(int width, int height, int scale);


    abstract void draw(Canvas canvas);


    abstract void updateFft(byte[] fft);

    abstract void setAmplitude(int amp);


    abstract float getAmplitude();

    abstract void setPeakEnabled(boolean peak);


    abstract void reset();

    abstract void setVisible(boolean visible);

    abstract void setBarColor(int barColor);

    abstract void setBarMode(int mode);

}
