/*
 * Hosts ImageSelectorFragment and gathers image paths chosen in it, returning them to the caller
 * under "select_result". The fragment reports picks through the Callback methods, which all update
 * one shared selectedList. onSaveInstanceState stores that list and onCreate restores it. In mode
 * 1 a Done menu item shows the count and returns the list. A single-image pick or a camera shot
 * returns at once. The menu is stored only in onCreateOptionsMenu, so updateDoneItem has no effect
 * until it has run.
 */
package com.synerix.lib.imgselector

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.xuq.recorder.R
import java.io.File

class ImageSelectorActivity : AppCompatActivity(), ImageSelectorFragment.Callback {

    /**
     * Used when the caller gives no "max_select_count".
     */
    private val defaultMaxSelectCount = 9

    private var maxSelectCount = defaultMaxSelectCount
    private var optionsMenu: Menu? = null
    /**
     * Paths in the order they were picked; also sent to the fragment as "default_list".
     */
    private var selectedList: java.util.ArrayList<String> = java.util.ArrayList()

    /**
     * Despite its name, enable holds the selection count, or 0 for a null list.
     */
    private fun updateDoneItem(result: java.util.ArrayList<String>?) {
        val enable = result?.size ?: 0
        val mDoneItem = optionsMenu?.findItem(R.id.imgSelect)
        mDoneItem?.let {
            if (result != null && result.size > 0) {
                it.isEnabled = true
            } else {
                it.setTitle(R.string.atlas_action_done)
                it.isEnabled = false
            }
            // Example: 3 of 9 picked formats atlas_action_button_string with the done text, 3 and
            // 9; this title replaces the one set in the else branch.
            it.title = getString(
                R.string.atlas_action_button_string,
                getString(R.string.atlas_action_done), enable,
                maxSelectCount
            )
        }
    }

    override fun onSingleImageSelected(image: String?) {
        val data = Intent()
        // A null image throws NullPointerException; the path is appended to any earlier picks, so
        // the result can hold several paths.
        selectedList.add(image!!)
        data.putStringArrayListExtra("select_result", selectedList)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onImageUnselected(image: String?) {
        selectedList.let {
            // remove drops only the first matching entry.
            if (it.contains(image)) it.remove(image)
        }
        updateDoneItem(selectedList)
    }

    override fun onCameraShot(imageFile: File?) {
        // A null file is ignored and the activity stays open.
        imageFile ?: return
        // notify system the image has change
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)))
        val data = Intent()
        // The camera path is added after any existing picks and returned at once.
        selectedList.add(imageFile.absolutePath)
        data.putStringArrayListExtra("select_result", selectedList)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_img_select)

        val bundle = Bundle()
        maxSelectCount = intent.getIntExtra("max_select_count", defaultMaxSelectCount)
        bundle.putInt(
            "max_select_count",
            maxSelectCount
        )
        val mode = intent.getIntExtra(
            "select_count_mode",
            1
        )
        val isShow = intent.getBooleanExtra("show_camera", true)
        // A default list is honored only in mode 1.
        if (mode == 1 && intent.hasExtra("default_list")) {
            selectedList = intent.getStringArrayListExtra("default_list") as java.util.ArrayList<String>
        }
        // After recreation the saved selection replaces any default_list.
        savedInstanceState?.getStringArrayList("selected_list")?.let { selectedList = it }

        val mDoneItem = optionsMenu?.findItem(R.id.imgSelect)

        if (mode == 1) {
            updateDoneItem(selectedList)
            mDoneItem?.isVisible = true
        } else {
            mDoneItem?.isVisible = false
        }

        bundle.putInt("select_count_mode", mode)
        bundle.putBoolean("show_camera", isShow)
        bundle.putStringArrayList("default_list", selectedList)
        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.image_grid, ImageSelectorFragment::class.java, bundle)
                .commit()
        }
        supportActionBar?.title = getString(R.string.atlas_multi_image_select)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArrayList("selected_list", selectedList)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        optionsMenu = menu
        menuInflater.inflate(R.menu.img_select, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.imgSelect -> {
                // Done with nothing picked returns RESULT_CANCELED and no data.
                if (selectedList.size > 0) {
                    val data = Intent()
                    data.putStringArrayListExtra("select_result", selectedList)
                    setResult(Activity.RESULT_OK, data)
                } else {
                    setResult(Activity.RESULT_CANCELED)
                }
                finish()
            }
            // The action bar's up arrow behaves like the back button.
            android.R.id.home -> onBackPressedDispatcher.onBackPressed()
            else -> {
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onImageSelected(image: String?) {
        selectedList.let {
            // Already chosen paths are skipped, so the list holds no duplicates; a null image
            // fails the check and then throws at image!!.
            if (!it.contains(image)) {
                it.add(image!!)
            }
        }
        updateDoneItem(selectedList)
    }
}
