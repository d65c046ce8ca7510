package app.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import app.floatwindow.contract.FloatWindowConfig;
import app.floatwindow.contract.TorteMex;
import app.recorder.floating.FloatManager;
import com.xuq.recorder.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

/**
 * The floating controls on the WindowManager: attached, expanded and collapsed, dragged by the
 * bubble's handle, snapped, closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FloatWindowTest {
    /**
     * This is one process-wide window object, and every step below acts on it.
     */
    private final TorteMex.CtrlCollapsedWin bubble = TorteMex.CtrlCollapsedWin.INSTANCE;

    private boolean onScreen(View view) {
        return WindowManagerGlobal.getInstance().getWindowViews().contains(view);
    }

    /** Drags the bubble's handle by (dx, dy) with touch events, then lets the animations run. */
    private void drag(int dx, int dy) {
        View handle = bubble.getFloatView().findViewById(R.id.ibtFwPortal);
        long t = SystemClock.uptimeMillis();
        // The drag starts at (100, 100). With dx = -90, the moves land at x 77.5, 55, 32.5 and 10.
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 4; i++) {
            handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100 + dx * i / 4f, 100 + dy * i / 4f, 0));
        }
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        // 1500 ms lets the snap or remove animation finish before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    // One test: the windows are process-wide objects that outlive Robolectric's per-test reset.
    @Test
    public void bubbleSnapsToTheNearEdgeAndClosesOnTheTrigger() {
        ShadowSettings.setCanDrawOverlays(true);
        FloatManager.INSTANCE.attach(RuntimeEnvironment.getApplication(), false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onScreen(bubble.getFloatView()));

        // a tap expands the controls, their close button collapses them again
        bubble.getFloatView().findViewById(R.id.ibtFwPortal).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        View panel = TorteMex.CtrlExpandedWin.INSTANCE.getFloatView();
        assertTrue(onScreen(panel));
        panel.findViewById(R.id.ibtFwClose).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(onScreen(panel));
        assertTrue(onScreen(bubble.getFloatView()));

        // released 30 px from the left edge: snaps to it, same height
        bubble.getController().moveTo(120, 100);
        drag(-90, 0);
        assertEquals(0, bubble.getWinStyle().getParams().x);
        assertEquals(100, bubble.getWinStyle().getParams().y);
        assertTrue(onScreen(bubble.getFloatView()));

        // dropped on the delete target (icon-sized, centred, at panelHeight): removed
        int targetX = (bubble.getContext().getResources().getDisplayMetrics().widthPixels
                - FloatWindowConfig.INSTANCE.getIconSize()) / 2 + 5;
        int targetY = (int) FloatWindowConfig.INSTANCE.getPanelHeight() + 5;
        // dy = targetY - 100 because the bubble's y is still 100.
        drag(targetX, targetY - 100);
        assertFalse(onScreen(bubble.getFloatView()));
        // The controller also reports it hidden, not only the window being detached.
        assertFalse(bubble.getController().isShown());
    }
}
