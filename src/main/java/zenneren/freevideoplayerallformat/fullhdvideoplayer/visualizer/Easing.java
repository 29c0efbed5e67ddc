package zenneren.freevideoplayerallformat.fullhdvideoplayer.visualizer;

/**
 * Ease-out curve for the bar animation of BarVisualizer.
 */
public class Easing {

    /**
     * Ease-out quad from 0 to c over d frames: frame t gives the part of c reached so far, and
     * exactly c once t reaches d.
     */
    public static int ease(int t, int d, int c) {
        if (t >= d) {
            return c;
        }
        double p = (double) t / d;
        return (int) (c * p * (2 - p));
    }
}
