package zenneren.freevideoplayerallformat.fullhdvideoplayer.video;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import org.junit.Test;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;

public class ProbeVideoTest extends VideoBase {
    void pr(String tag, SwipeRefreshLayout s) {
        View c = s.getChildAt(1);
        Animation a = c.getAnimation();
        System.out.println(tag + " refreshing=" + s.isRefreshing() + " anim=" + a + " start=" + (a == null ? 0 : a.getStartTime()) + " init=" + (a == null ? false : a.isInitialized()) + " ended=" + (a == null ? false : a.hasEnded()) + " dirty=" + c.getRootView().isDirty() + " cdirty=" + c.isDirty() + " dt=" + c.getDrawingTime() + " now=" + SystemClock.uptimeMillis() + " top=" + c.getTop() + " flags=" + Integer.toHexString((Integer) org.robolectric.util.ReflectionHelpers.getField(c, "mPrivateFlags")));
    }
    @Test
    public void probe() throws Exception {
        tab("Folders");
        org.junit.Assert.assertTrue(host.clickText("Movies"));
        SwipeRefreshLayout s = (SwipeRefreshLayout) host.find(R.id.swipe_refresh_layout);
        pr("B", s);
        s.setOnRefreshListener(() -> System.out.println("REFRESH CALLED"));
        View list = s;
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 640; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pr("M", s);
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 640, 0));
        pr("U", s);
        for (int i = 0; i < 10; i++) { host.advance(50); pr("A" + i, s); }
    }
}
