/*
 * The visualizer page first shows a record-audio prompt with the bar view gone. Tapping the enable
 * button removes the prompt and shows the view. The view then draws more bar-coloured pixels once
 * the manager's Visualizer delivers a loud spectrum. barPixels gives the before and after counts,
 * and NATIVE graphics mode makes Robolectric paint real pixels, so those counts reflect what was
 * drawn.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVisualizer;

import java.util.Arrays;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.visualizer.BarVisualizerView;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.visualizer.VisualizerManager;

/** Job 8: the visualizer page asks for RECORD_AUDIO, then draws bars from the playing session. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisualizerTest extends ShellBase {

    /** Pixels of the bar colour the visualizer view shows. */
    int barPixels() {
        View v = view(R.id.visualizer_full_view);
        // The bitmap takes the view's laid-out size; createBitmap throws if either side is zero,
        // so the view must already be measured and shown.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // Only exact matches count, so edge pixels blended with the background are left out; the
        // long count is narrowed to int.
        return (int) Arrays.stream(pixels).filter(p -> p == BarVisualizerView.BAR_COLOR).count();
    }

    @Test
    public void withoutRecordAudioItPromptsAndOnceGrantedDrawsTheSessionsSpectrum() {
        play("Alpha");
        expand();
        turnPage(-1);
        assertNotNull(host.findText("The visualizer needs permission to record audio."));
        assertEquals(View.GONE, view(R.id.visualizer_full_view).getVisibility());

        assertTrue(host.click(R.id.btn_enable_visualizer));
        assertNull(host.findText("The visualizer needs permission to record audio."));
        assertTrue(view(R.id.visualizer_full_view).isShown());
        // This baseline can be zero, in which case the final check only needs one bar pixel (0 * 2
        // = 0).
        int resting = barPixels();

        // The shadow of the Visualizer the manager holds lets the test supply the captured data
        // itself.
        ShadowVisualizer capture = shadowOf(VisualizerManager.getInstance().visualizer);
        capture.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                // Every FFT byte gets the same non-zero value, so all bins report loud; returning
                // 0 is the Visualizer success code.
                Arrays.fill(fft, (byte) 90);
                return 0;
            }
        });
        // The manager must be bound to the music service's session, or the captured spectrum would
        // belong to no playing track.
        assertEquals(service().mediaPlayer.getAudioSessionId(), VisualizerManager.getInstance().audioSessionId);
        capture.triggerDataCapture();
        // Gives the host 200 ms of clock so the view can redraw from the captured data.
        host.advance(200);
        // More than double is needed, e.g. a resting count of 400 must exceed 800.
        assertTrue(resting + " -> " + barPixels(), barPixels() > 2 * resting);
    }
}
