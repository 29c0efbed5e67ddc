/*
 * Declares controls for a visualizer source: start and stop, feeding 16-bit audio buffers,
 * microphone use and sensitivity, and bar size, colour set, alpha and stick options.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.visualizer;

public interface VisualizerSettings {

    int getCustomColorSet();

    void processAudio(byte[] buffer16Bit);

    void setBarSize(int barSize);

    void setColorSet(int colorSet);

    void setAlpha(int alpha);

    void setStick(boolean stick);


    public void stop();
    public void start();

    public float getMicSensitivity();

    public void setUseMic(boolean useMic);

    public void setMICSensitivity(int micSensitivity);

}
