package zenneren.freevideoplayerallformat.fullhdvideoplayer.visualizer;

import android.media.AudioManager;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.AppLog;

/**
 * Owns the one android.media.audiofx.Visualizer that captures the FFT of the music player's audio
 * session and hands each capture to the attached visualizer view. Without RECORD_AUDIO the capture
 * cannot start; that failure is logged and the view simply gets no data.
 */
public class VisualizerManager {
    /**
     * BarVisualizer reads 585 FFT bytes, so the capture uses 1024, the largest size a Visualizer
     * offers (its capture sizes are powers of two).
     */
    public static final int CAPTURE_SIZE = 1024;
    private static VisualizerManager instance;

    public android.media.audiofx.Visualizer visualizer;
    public VisualizerSettings view;
    /**
     * -1 until the service reports a session.
     */
    public int audioSessionId = -1;

    public static synchronized VisualizerManager getInstance() {
        if (instance == null) {
            instance = new VisualizerManager();
        }
        return instance;
    }

    /**
     * Restarts the capture on the given session; called for every newly loaded track.
     */
    public void attachSession(AudioManager audioManager, int sessionId) {
        this.audioSessionId = sessionId;
        startCapture();
    }

    public void setAudioSessionId(int sessionId) {
        this.audioSessionId = sessionId;
    }

    /**
     * Remembers the view that draws the data; starts the capture when a session is known and no
     * capture runs.
     */
    public void attach(VisualizerSettings view) {
        this.view = view;
        if (audioSessionId != -1 && (visualizer == null || !visualizer.getEnabled())) {
            startCapture();
        }
    }

    public void clear() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
        }
    }

    public void release() {
        releaseCapture();
        view = null;
    }

    public void startCapture() {
        releaseCapture();
        try {
            visualizer = new android.media.audiofx.Visualizer(audioSessionId);
            visualizer.setCaptureSize(CAPTURE_SIZE);
            visualizer.setDataCaptureListener(new CaptureListener(),
                    android.media.audiofx.Visualizer.getMaxCaptureRate() / 2, false, true);
            visualizer.setEnabled(true);
        } catch (RuntimeException e) {
            // Thrown without RECORD_AUDIO or when the session cannot be captured.
            AppLog.info("visualizer: " + e);
            releaseCapture();
        }
    }

    public void releaseCapture() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    class CaptureListener implements android.media.audiofx.Visualizer.OnDataCaptureListener {
        @Override
        public void onWaveFormDataCapture(android.media.audiofx.Visualizer v, byte[] waveform, int samplingRate) {
            // Only the FFT is requested (setDataCaptureListener(..., false, true)).
        }

        @Override
        public void onFftDataCapture(android.media.audiofx.Visualizer v, byte[] fft, int samplingRate) {
            if (view != null) {
                view.processAudio(fft);
            }
        }
    }
}
