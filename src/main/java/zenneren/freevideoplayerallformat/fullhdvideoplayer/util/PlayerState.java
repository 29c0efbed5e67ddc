package zenneren.freevideoplayerallformat.fullhdvideoplayer.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.VideoItem;

/**
 * Static music playback state shared by the service and the screens. Several names read oddly:
 * playing is true when nothing runs, endTime is the current song id, startTime the source list id,
 * repeatMode the source list type, repeatOneEnabled means repeat all and repeatAllEnabled repeat
 * one.
 */
public class PlayerState {
    public static List<VideoItem> playlist = new ArrayList<>();
    public static List<Integer> shuffleOrder = new ArrayList<>();
    public static int currentIndex = -1;
    public static long endTime = -1;
    public static long startTime = 0;
    public static int repeatMode = 0;
    public static String currentPath = null;
    public static boolean playing = true;
    public static boolean paused = true;
    public static boolean shuffleEnabled = false;
    public static boolean repeatOneEnabled = false;
    public static boolean repeatAllEnabled = false;
    public static boolean seeking = false;

    /**
     * Refills shuffleOrder with every index of the playlist in random order.
     */
    public static void rebuildShuffleOrder() {
        shuffleOrder.clear();
        for (int i = 0; i < playlist.size(); i++) {
            shuffleOrder.add(i);
        }
        Collections.shuffle(shuffleOrder);
    }
}
