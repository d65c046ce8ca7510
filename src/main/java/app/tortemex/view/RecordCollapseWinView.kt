/*
 * Collapsed recording icon whose portal view shows either a running chronometer or a minimize
 * arrow turned toward the anchored side. Chronometer start, stop and state calls act on the
 * chronometer inside the portal. refreshIcons swaps the chronometer for the arrow, while detaching
 * or any animateVisibility call puts the chronometer back. The portal view is looked up once and
 * cached.
 */
package app.tortemex.view

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import app.floatwindow.contract.ChronometerControl
import app.floatwindow.contract.ExpandableWinView
import app.floatwindow.contract.TorteMex
import app.floatwindow.contract.WinAnimatable
import app.floatwindow.drag.ViewAnimator
import app.permission.floatWindowTag
import app.rating.isLoggable
import app.recorder.util.setupChronometerState
import com.synerix.android.lib.recorder.ui.controller.floating.view.RecordPortalView
import com.synerix.android.recorder.base.widget.Chronometer
import com.xuq.recorder.R

class RecordCollapseWinView(context: Context) : DragFloatView(
    context, R.layout.record_collapse_win_view, TorteMex.RecordingWin
), ExpandableWinView, WinAnimatable, ChronometerControl {
    companion object {
        private val TAG = floatWindowTag("RecordCollapseWinView")
    }

    /**
     * Filled by getPortalView on first use; the non-null assertion there throws if vRecordPortal
     * is not in the layout.
     */
    private var portalView: RecordPortalView? = null

    private fun getPortalView(): RecordPortalView {
        if (portalView == null) {
            portalView = findViewById(R.id.vRecordPortal)
        }
        return portalView!!
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Restores the chronometer so the next attach does not start with the arrow that
        // refreshIcons may have left showing.
        getPortalView().showChronometer()
    }

    override fun stopChronometer() {
        getPortalView().findViewById<Chronometer>(R.id.ibtFwChronometer).apply {
            // Clearing posted and removing updateRunnable from the view's queue stops any pending
            // tick, so the displayed time freezes.
            posted = false
            removeCallbacks(updateRunnable)
        }
    }

    override fun setChronometerState(newState: Int) {
        if (isLoggable(3)) {
            Log.d(TAG, "${RecordCollapseWinView::class.java.simpleName}.onChronometerStateUpdate state: $newState")
        }
        setupChronometerState(getPortalView().findViewById(R.id.ibtFwChronometer), newState)
    }

    override fun refreshIcons() {
        val portal = getPortalView()
        portal.let {
            // The rotation is offset times 90 plus 180 degrees, so offsets 0, 1, 2 and 3 give 180,
            // 270, 360 and 450 degrees.
            it.findViewById<ImageView>(R.id.ibtFwMinimize).rotation = win.computeOffset() * 90 + 180f
            it.findViewById<ImageView>(R.id.ibtFwMinimize).visibility = View.VISIBLE
            // INVISIBLE keeps the chronometer's layout space, so the portal does not resize while
            // the arrow is shown.
            it.findViewById<Chronometer>(R.id.ibtFwChronometer).visibility = View.INVISIBLE
        }
        ViewAnimator.animateWindowIcon(getDragView(), win) {}
    }

    override fun animateVisibility(show: Boolean, finish: (() -> Unit)?) {
        super.animateVisibility(show, finish)
        // Runs after super has started or cleared the animation, whether the icon is being shown
        // or hidden.
        getPortalView().showChronometer()
    }

    override fun startChronometer() {
        getPortalView().findViewById<Chronometer>(R.id.ibtFwChronometer).start()
    }

    override fun getDragView(): View {
        // Looked up fresh on each call rather than through the cached portalView, though it finds
        // the same view.
        return findViewById<RecordPortalView>(R.id.vRecordPortal)
    }
}
