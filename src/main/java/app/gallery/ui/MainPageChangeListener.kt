/*
 * Keeps the main screen's edit mode and tab icons in step with the selected ViewPager page.
 * Selecting page 0 ends image editing, and selecting page 1 ends video editing. Each of these logs
 * a page view, and the tab icons are refreshed on every selection.
 */
package app.gallery.ui

import android.util.Log
import androidx.viewpager.widget.ViewPager
import app.rating.Analytics
import app.main.PageType
import app.rating.isLoggable
import com.synerix.android.mix.recorderpro.ui.main.MainActivity

class MainPageChangeListener(val activity: MainActivity) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(MainActivity.TAG, "onPageSelected position: $position")
        }
        // PageType.values()[position].ordinal equals position, so this switches on the index
        // itself; position must be a valid PageType index.
        when (PageType.values()[position].ordinal) {
            0 -> {
                val currentEditingMode = activity.viewModel.mode.value
                // Only the other page's edit mode is reset, so VideoEdit stays active when page 0
                // is selected.
                if (currentEditingMode == RecordMode.ImageEdit) {
                    activity.switchMode(RecordMode.Normal)
                }
                Analytics.logEvent("r_5_2home_vid_show")
            }
            1 -> {
                val currentEditingMode = activity.viewModel.mode.value
                if (currentEditingMode == RecordMode.VideoEdit) {
                    activity.switchMode(RecordMode.Normal)
                }
                Analytics.logEvent("r_5_2home_pic_show")
            }
            else -> {}
        }
        // Runs for every position, including ones no branch above matched.
        activity.updateTabIcons()
    }
}
