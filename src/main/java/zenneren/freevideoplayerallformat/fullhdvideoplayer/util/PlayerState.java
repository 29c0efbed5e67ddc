package zenneren.freevideoplayerallformat.fullhdvideoplayer.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.VideoItem;

/**
 * Static music playback state shared by the service and the screens. paused is true while no
 * track runs; needsReload makes the next play load the current item instead of resuming it.
 */
public class PlayerState {
    public static List<VideoItem> playlist = new ArrayList<>();
    public static List<Integer> shuffleOrder = new ArrayList<>();
    public static int currentIndex = -1;
    public static long currentSongId = -1;
    public static long songListId = 0;
    public static int songListType = 0;
    public static String currentPath = null;
    public static boolean paused = true;
    public static boolean needsReload = true;
    public static boolean shuffleEnabled = false;
    public static boolean repeatAllEnabled = false;
    public static boolean repeatOneEnabled = false;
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
