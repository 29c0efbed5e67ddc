package zenneren.freevideoplayerallformat.fullhdvideoplayer.music;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import org.junit.Test;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlayerState;

public class ProbeMusicTest extends MusicBase {
    static void dumpQueue(String tag) throws Exception {
        MessageQueue q = Looper.getMainLooper().getQueue();
        java.lang.reflect.Field f = MessageQueue.class.getDeclaredField("mMessages");
        f.setAccessible(true);
        Message m = (Message) f.get(q);
        java.lang.reflect.Field nf = Message.class.getDeclaredField("next");
        nf.setAccessible(true);
        StringBuilder b = new StringBuilder(tag + " now=" + android.os.SystemClock.uptimeMillis() + ": ");
        int n = 0;
        while (m != null && n++ < 30) {
            b.append("[").append(m.getWhen()).append(" ").append(m.getTarget()).append(" cb=").append(m.getCallback()).append(" w=").append(m.what).append("] ");
            m = (Message) nf.get(m);
        }
        System.out.println(b);
    }

    @Test
    public void probe() throws Exception {
        row("Bravo", R.id.item_song).performClick();
        
        final Thread me = Thread.currentThread();
        Thread w = new Thread(() -> {
            try {
                for (int k = 0; k < 4; k++) {
                    Thread.sleep(8000);
                    StringBuilder b = new StringBuilder("STACK " + k + "\n");
                    for (StackTraceElement e : me.getStackTrace()) b.append("  ").append(e).append("\n");
                    System.out.println(b);
                }
            } catch (InterruptedException e) { }
        });
        w.setDaemon(true);
        w.start();
        host.runUntilIdle();
        w.interrupt();
        System.out.println("P2 queue=" + queue() + " idx=" + PlayerState.currentIndex + " playing=" + PlayerState.playing + " texts=" + host.texts());
    }
}
