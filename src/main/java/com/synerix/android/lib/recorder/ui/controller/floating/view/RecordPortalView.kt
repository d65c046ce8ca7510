/*
 * Inflates the floating recorder's portal layout into this FrameLayout and tags the view
 * "Drag-Handler"; showChronometer hides the minimize button and shows the chronometer instead.
 */
package com.synerix.android.lib.recorder.ui.controller.floating.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.synerix.android.recorder.base.widget.Chronometer
import com.xuq.recorder.R

class RecordPortalView(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet, 0) {

    init {
        View.inflate(context, R.layout.record_portal_view, this)
        tag = "Drag-Handler"
    }

    fun showChronometer() {
        // Both views come from the layout inflated in init, so they exist once the view is built.
        val minimizeBtn: ImageView = findViewById(R.id.ibtFwMinimize)
        minimizeBtn.visibility = View.GONE
        val chronometer: Chronometer = findViewById(R.id.ibtFwChronometer)
        chronometer.visibility = View.VISIBLE
    }
}
