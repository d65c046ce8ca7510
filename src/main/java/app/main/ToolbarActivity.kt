/*
 * Base activity that registers its finish with ShakeStopController while alive and turns the
 * toolbar home button into back navigation.
 */
package app.main

import android.os.Bundle
import android.view.MenuItem
import app.rating.BaseActivity
import app.recorder.control.ShakeStopController

open class ToolbarActivity : BaseActivity() {
    
    /**
     * The up arrow's clicks arrive as android.R.id.home in onOptionsItemSelected.
     */
    fun setHomeAsUp() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keyed by this activity so onDestroy can remove the entry; otherwise the map would keep a
        // destroyed activity.
        ShakeStopController.stopCallbacks[this] = this::finish
    }

    override fun onDestroy() {
        ShakeStopController.stopCallbacks.remove(this)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            if (item.itemId == android.R.id.home) {
                onBackPressed()
                true
            } else {
                super.onOptionsItemSelected(item)
            }
}
