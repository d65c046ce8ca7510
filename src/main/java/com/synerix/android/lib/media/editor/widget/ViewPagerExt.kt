/*
 * ViewPager whose touch interception treats an IllegalArgumentException from the base class as no
 * interception, so the event passes on instead of crashing.
 */
package com.synerix.android.lib.media.editor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class ViewPagerExt(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (ex: IllegalArgumentException) {
            false
        }
    }
}
