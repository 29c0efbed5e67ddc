package zenneren.freevideoplayerallformat.fullhdvideoplayer.video;

import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.io.File;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.AppHost;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ProbeLaunchTest {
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
    void go() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "Media");
        AppHost.writeMp4(new File(root, "Movies"), "Beach.mp4", 12_000, 640, 360);
        AppHost host = new AppHost();
        host.scan(root);
        Object a = host.launch();
        if (!(a instanceof MainActivity)) {
            System.out.println("STUCK " + a + " next=" + org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime() + " idle=" + org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).isIdle());
            dumpQueue("Q");
            Object inst = org.robolectric.util.ReflectionHelpers.getStaticField(Class.forName("com.karumi.dexter.Dexter"), "instance");
            for (java.lang.reflect.Field fl : inst.getClass().getDeclaredFields()) { fl.setAccessible(true); try { System.out.println("D " + fl.getName() + "=" + fl.get(inst)); } catch (Throwable t) {} }
            System.out.println("P " + org.robolectric.Shadows.shadowOf((android.app.Activity) a).getLastRequestedPermission());
            System.out.println("N " + org.robolectric.Shadows.shadowOf(host.app).peekNextStartedActivity());
            java.lang.reflect.Field sf = AppHost.class.getDeclaredField("stack"); sf.setAccessible(true);
            System.out.println("S " + sf.get(host));
            for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) { String st = java.util.Arrays.toString(e.getValue()); if (st.contains("dexter") || e.getKey().getName().contains("AsyncTask")) System.out.println("T " + e.getKey().getName() + " " + st.substring(0, Math.min(600, st.length()))); }
            long w0 = System.currentTimeMillis();
            while (org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).isIdle() && org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() == 0 && System.currentTimeMillis() - w0 < 5000) Thread.sleep(1);
            System.out.println("WAITED " + (System.currentTimeMillis() - w0));
            dumpQueue("Q2");
            host.runUntilIdle();
            System.out.println("AFTER " + host.current());
        } else System.out.println("FINE");
    }
    @Test public void t01() throws Exception { go(); }
    @Test public void t02() throws Exception { go(); }
    @Test public void t03() throws Exception { go(); }
    @Test public void t04() throws Exception { go(); }
    @Test public void t05() throws Exception { go(); }
    @Test public void t06() throws Exception { go(); }
    @Test public void t07() throws Exception { go(); }
    @Test public void t08() throws Exception { go(); }
    @Test public void t09() throws Exception { go(); }
    @Test public void t10() throws Exception { go(); }
    @Test public void t11() throws Exception { go(); }
    @Test public void t12() throws Exception { go(); }
    @Test public void t13() throws Exception { go(); }
    @Test public void t14() throws Exception { go(); }
    @Test public void t15() throws Exception { go(); }
    @Test public void t16() throws Exception { go(); }
    @Test public void u00() throws Exception { go(); }
    @Test public void u01() throws Exception { go(); }
    @Test public void u02() throws Exception { go(); }
    @Test public void u03() throws Exception { go(); }
    @Test public void u04() throws Exception { go(); }
    @Test public void u05() throws Exception { go(); }
    @Test public void u06() throws Exception { go(); }
    @Test public void u07() throws Exception { go(); }
    @Test public void u08() throws Exception { go(); }
    @Test public void u09() throws Exception { go(); }
    @Test public void u10() throws Exception { go(); }
    @Test public void u11() throws Exception { go(); }
    @Test public void u12() throws Exception { go(); }
    @Test public void u13() throws Exception { go(); }
    @Test public void u14() throws Exception { go(); }
    @Test public void u15() throws Exception { go(); }
    @Test public void u16() throws Exception { go(); }
    @Test public void u17() throws Exception { go(); }
    @Test public void u18() throws Exception { go(); }
    @Test public void u19() throws Exception { go(); }
    @Test public void u20() throws Exception { go(); }
    @Test public void u21() throws Exception { go(); }
    @Test public void u22() throws Exception { go(); }
    @Test public void u23() throws Exception { go(); }
    @Test public void u24() throws Exception { go(); }
    @Test public void u25() throws Exception { go(); }
    @Test public void u26() throws Exception { go(); }
    @Test public void u27() throws Exception { go(); }
    @Test public void u28() throws Exception { go(); }
    @Test public void u29() throws Exception { go(); }
}
