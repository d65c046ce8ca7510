/*
 * Hosts a pager with one tab per PageType, binds RecordViewModel to the layout and turns menu
 * actions into view-model state and events. onCreate builds the pager, wires up the tabs and
 * selects the tab named by the "open_tab" extra. It then registers observers on the view model,
 * the screen recorder state, the FenvoDor state and the event bus, all tied to this activity's
 * lifecycle. The select-all and delete actions read viewModel.mode, so it must hold a value before
 * they are tapped; switchMode keeps mode and stateChange at matching ordinals.
 */
package com.synerix.android.mix.recorderpro.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.event.EventBus
import app.event.PermissionAction
import app.fenvodor.FenvoDorController
import app.fenvodor.FenvoDorState
import app.gallery.ui.CameraPreviewObserver
import app.gallery.ui.FenvodorToggleHandler
import app.gallery.ui.GetOpenTabExtra
import app.gallery.ui.HideMediaAccessAction
import app.gallery.ui.ImagesFragment
import app.gallery.ui.VideosFragment
import app.gallery.ui.MainPageChangeListener
import app.gallery.ui.MediaRatingObserver
import app.gallery.ui.RecordMode
import app.gallery.ui.RecordStateObserver
import app.gallery.ui.RecordViewModel
import app.gallery.ui.SelectModeObserver
import app.gallery.ui.StateChange
import app.gallery.ui.ToolbarTitleObserver
import app.main.PageType
import app.permission.ScreenRecorder
import app.rating.BaseActivity
import app.ui.binding2.RecordControlsBinding
import app.ui.events.ContentEvent
import app.ui.events.UnhandledContentObserver
import com.google.android.material.tabs.TabLayout
import com.synerix.android.mix.recorderpro.ui.settings.SettingsActivity
import com.xuq.recorder.R
import permissions.dispatcher.PermissionUtils

/**
 * The main screen: the videos and screenshots tabs, the record controls (activity_main binds
 * RecordControlsBinding to the view model) and the menu. Extras: "open_tab", "ad_placement",
 * "glance_uri".
 */
class MainActivity : BaseActivity() {

    companion object {
        const val TAG = "MainActivity"

        fun updateSelectAllIcon(activity: MainActivity, item: MenuItem, checked: Boolean) {
            // Only the item's icon changes: the selected drawable when checked, the unselected one
            // otherwise.
            item.setIcon(if (checked) R.drawable.atlas_btn_selected else R.drawable.atlas_btn_unselected)
        }
    }

    /**
     * Created on first use and scoped to this activity, so anything asking this activity's
     * ViewModelProvider for RecordViewModel gets the same instance.
     */
    val viewModel: RecordViewModel by lazy { ViewModelProvider(this).get(RecordViewModel::class.java) }
    val mainViewModel get() = viewModel
    /**
     * Set in onCreateOptionsMenu; while it is null, menuListener has nothing to update.
     */
    var menu: Menu? = null
    /**
     * The request code for the battery settings screen opened from the menu.
     */
    val batteryOptimizationRequestCode = 100

    /** The select-all icon follows the current mode's select-all flag. */
    val menuListener = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            menu?.findItem(R.id.action_select_all)?.let {
                // The cast assumes this callback is only added to an ObservableBoolean; any other
                // sender throws.
                updateSelectAllIcon(this@MainActivity, it, (sender as ObservableBoolean).get())
            }
        }
    }

    /** The title counts the selected items. */
    val modeListener = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // The same holds for ObservableInt here; its value is the count formatted into
            // x_selected.
            setActionBarTitle(getString(R.string.x_selected, (sender as ObservableInt).get()))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<RecordControlsBinding>(this, R.layout.activity_main)
        // Needed for LiveData used in the layout's binding expressions to update the views.
        binding.lifecycleOwner = this
        binding.setViewModel(viewModel)
        setSupportActionBar(findViewById(R.id.toolbar))
        val pager = binding.root.findViewById<ViewPager>(R.id.view_pager)
        // Only the visible page's fragment is resumed; the others stop at started.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = PageType.values().size
            override fun getItem(position: Int) = tabFragment(position)
            // setupWithViewPager takes the tab labels from these titles.
            override fun getPageTitle(position: Int) = getString(PageType.values()[position].labelRes)
        }
        binding.root.findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(pager)
        pager.addOnPageChangeListener(MainPageChangeListener(this))
        // Selects the page whose index the extra gives; without one, the pager stays on the first
        // tab.
        GetOpenTabExtra(this, "open_tab")()?.let { pager.currentItem = it }
        viewModel.mode.observe(this, ToolbarTitleObserver(this))
        viewModel.stateChange.observe(this, SelectModeObserver(this))
        viewModel.mediaPermissionRequest.observe(this, UnhandledContentObserver(HideMediaAccessAction(this)))
        ScreenRecorder.recordStateLiveData.observe(this, RecordStateObserver(this))
        FenvoDorState.statusState.observe(this, CameraPreviewObserver(this))
        FenvoDorState.commandState.observe(this, UnhandledContentObserver(FenvodorToggleHandler(this)))
        EventBus.toggleEvents.observe(this, MediaRatingObserver(this))
    }

    /** The videos and screenshots tabs. */
    private fun tabFragment(position: Int): Fragment = if (position == 0) VideosFragment() else ImagesFragment()

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        this.menu = menu
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_settings -> startActivity(Intent(this, SettingsActivity::class.java))
            R.id.action_battery -> gotoBatteryOptimizedSettingsScreen(batteryOptimizationRequestCode)
            R.id.action_select_all -> {
                // StateChange and RecordMode are matched by ordinal, so their constants must stay
                // in the same order; a null mode value throws here.
                val state = StateChange.values()[viewModel.mode.value!!.ordinal]
                // Flips the flag of the current mode's select state and posts the new value as a
                // dialog event.
                state.enabled.set(!state.enabled.get())
                viewModel.dialogEvents.value = ContentEvent(state.enabled.get())
            }
            // Hands the current mode to the delete handling as a navigation event.
            R.id.action_delete -> viewModel.navigationEvents.value = ContentEvent(viewModel.mode.value!!)
            // The toolbar's up button returns to Normal mode.
            android.R.id.home -> switchMode(RecordMode.Normal)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /** Also called from the delete jobs' IO threads: the change runs on the main thread. */
    fun switchMode(mode: RecordMode) = runOnUiThread {
        // Both values are set together with the same ordinal, so observers of either one see a
        // consistent mode.
        viewModel.mode.value = mode
        viewModel.stateChange.value = StateChange.values()[mode.ordinal]
    }

    /** Shows each tab's label with its page. */
    fun updateTabIcons() {
        val tabs = window.decorView.findViewById<TabLayout>(R.id.tab_layout)
        // Tabs are looked up by the PageType ordinal, the same index the pager uses.
        PageType.values().forEach { tabs.getTabAt(it.ordinal)?.setText(it.labelRes) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Acts only when every requested permission was granted; code 0 is the media request and 1
        // the camera request, and other codes are ignored.
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            when (requestCode) {
                0 -> onMediaAuthGranted()
                1 -> onCameraAuthGranted()
            }
        }
    }

    fun onMediaAuthGranted() {
        EventBus.permissionEvents.value = ContentEvent(PermissionAction.Grant)
    }

    fun onCameraAuthGranted() {
        // Requires FenvoDorController.instance to be set; otherwise the call throws.
        FenvoDorController.instance!!.openFenvoDor(this)
    }

    fun gotoBatteryOptimizedSettingsScreen(requestCode: Int) {
        // Asks the user to exempt this package from battery optimisation; the result comes back
        // under requestCode.
        startActivityForResult(
            Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:$packageName")),
            requestCode
        )
    }
}
