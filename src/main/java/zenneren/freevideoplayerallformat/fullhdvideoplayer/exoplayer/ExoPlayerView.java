/*
 * A player view that decides for itself when a touch toggles the playback controls, and passes
 * double taps and controller visibility changes on to listeners. Every touch goes to a gesture
 * detector. onDown records the time and position, and onScroll cancels the pending tap once the
 * finger moves past TAP_SLOP. onSingleTapConfirmed shows or hides the controller only if the tap
 * is still pending and is younger than DOUBLE_TAP_TIMEOUT. The view registers itself as its own
 * controller visibility listener, keeps controllerVisible in step and relays each change.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.exoplayer;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

public final class ExoPlayerView extends PlayerView implements
         GestureDetector.OnDoubleTapListener,
         GestureDetector.OnGestureListener,
         PlayerControlView.VisibilityListener {
    // Movement in pixels after which a touch no longer counts as a tap
    public static final float TAP_SLOP = 10.0F;
    // Longest time in ms between touch down and confirmed single tap
    public static final long DOUBLE_TAP_TIMEOUT = 500L;
    public boolean controllerVisible;
    /**
     * Zero means no tap is pending. It is set on touch down and cleared by a large enough move or
     * once a single tap has been handled.
     */
    public long lastDownTime;
    public float downX;
    public float downY;
    public ControllerVisibilityListener controllerVisibilityListener;
    public DoubleTapListener doubleTapListener;
    public GestureDetectorCompat gestureDetector;

    public ExoPlayerView(Context context) {
        this(context, null);
    }

    public ExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registering the view as its own listener is what keeps controllerVisible current for tap
        // toggling.
        setControllerVisibilityListener(this);
        this.gestureDetector = new GestureDetectorCompat(context, this);
        this.gestureDetector.setOnDoubleTapListener(this);
    }

    public void setOnControllerVisibilityListener(ControllerVisibilityListener lis) {
        this.controllerVisibilityListener = lis;
    }

    public void setOnDoubleTapListener(DoubleTapListener lis) {
        this.doubleTapListener = lis;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returns true whatever the detector reports, so the view consumes the whole gesture and
        // keeps receiving its move and up events.
        return true;
    }

    @Override
    public final void onVisibilityChange(int visibility) {
        this.controllerVisible = visibility == View.VISIBLE;
        if (this.controllerVisibilityListener != null) {
            this.controllerVisibilityListener.onVisibility(this.controllerVisible);
        }
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        this.lastDownTime = SystemClock.elapsedRealtime();
        this.downX = e.getX();
        this.downY = e.getY();
        return false;
    }


    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Example: a touch down at x 100 followed by a scroll to x 112 gives a move of 12, which
        // is more than 10, so the pending tap is cancelled.
        if (this.lastDownTime != 0 && (Math.abs(e2.getX() - this.downX) > TAP_SLOP || Math.abs(e2.getY() - this.downY) > TAP_SLOP)) {
            this.lastDownTime = 0;
        }
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float
            velocityX, float velocityY) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        if (this.lastDownTime != 0) {
            // Example: a touch down at 1000 ms confirmed at 1300 ms gives 300, which is less than
            // 500, so the controller toggles. Confirmed at 1600 ms, nothing happens, but the
            // pending tap is still cleared.
            if (SystemClock.elapsedRealtime() - this.lastDownTime < DOUBLE_TAP_TIMEOUT) {
                if (!this.controllerVisible) {
                    showController();
                } else if (getControllerHideOnTouch()) {
                    hideController();
                }
            }
            this.lastDownTime = 0;
        }
        return false;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        if (this.doubleTapListener != null) {
            this.doubleTapListener.onDoubleTapped(e);
        }
        return false;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    public interface ControllerVisibilityListener {
        void onVisibility(boolean visibility);
    }

    public interface DoubleTapListener {
        void onDoubleTapped(MotionEvent event);
    }
}
