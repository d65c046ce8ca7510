/*
 * Screen that runs an export through the bound SaveService and shows its progress. onCreate reads
 * cached SaveParams and finishes at once when there are none. Otherwise it fills the view model,
 * starts and binds the service, and sets up the ads. Once connected, the service gets
 * serviceCallback and the params. Progress and results flow back into
 * exportViewModel.saveCallback, and the activity finishes when saveResult fires. onResume and
 * onStop start and stop the cycling status text. onDestroy unbinds and asks the service to stop.
 */
package com.synerix.android.lib.media.editor.ui

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.editor.bgm.databinding.SaveProgressBinding
import app.editor.model.SaveParams
import app.event.EventBus
import app.export.SaveParamsCache
import app.editor.save.ipc.ExportCallback as IExportCallback
import app.editor.save.ipc.ServiceControl as IRegisterInterface
import app.media.edit.ui.EditorViewModel
import app.media.edit.ui.NativeAdAttacher
import app.media.edit.ui.PrepareAdTask
import app.media.edit.ui.SaveAdListener
import app.media.edit.ui.ShareAppsInit
import app.media.edit.ui.TextCycleTask
import app.media.edit.ui.ToolbarActivity
import app.rating.InterstitialGate
import app.rating.RatingPrompt
import app.rating.verbose
import app.ui.events.ContentEvent
import app.ui.events.UnhandledContentObserver
import com.synerix.android.lib.media.editor.save.service.SaveService
import com.synerix.android.lib.media.editor.widget.CircleProgressBar
import com.synerix.android.recorder.base.ad.AdShow
import com.xuq.recorder.R
import java.util.Timer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SaveActivity : ToolbarActivity() {

    companion object {
        const val NO_SELECTION = 0
    }

    /**
     * Volatile because it is written by the bindService result and by the connection callbacks,
     * and read in onDestroy.
     */
    @Volatile
    var isBound = false
    var remoteService: IRegisterInterface? = null
    var binder: IBinder? = null

    /**
     * Read from SaveParamsCache on first access only; later removal from the cache does not change
     * this value.
     */
    val exportParams: SaveParams? by lazy(SaveMediaParamsProvider)

    val exportViewModel: EditorViewModel by lazy {
        ViewModelProvider(this).get(EditorViewModel::class.java)
    }

    val serviceConnection = object : ServiceConnection {

        override fun onServiceDisconnected(name: ComponentName?) {
            verbose("SaveActivity", "*****onServiceDisconnected*******")
            isBound = false
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            verbose("SaveActivity", "*****onServiceConnected*******")
            isBound = true
            // The callback is registered before the config is sent.
            remoteService = IRegisterInterface.Stub.asInterface(service)
            remoteService?.registerCallback(serviceCallback)
            remoteService?.setConfig(exportParams)
            // Kept so serviceCallback.asBinder can return it; it stays null until the first
            // connection.
            binder = service
        }
    }

    var serviceCallback = object : IExportCallback {
        override fun asBinder(): IBinder? {
            return binder
        }

        // Passed on in the thread the call arrives on, while notifyResult switches to the UI
        // thread.
        override fun updateProgress(progress: Int) {
            exportViewModel.saveCallback.onProgress(progress)
        }

        override fun notifyResult(success: Boolean, data: String?) {
            verbose("SaveActivity", "*****onFinish******* success: $success")
            // Clears the cached params, so a later SaveMediaParamsProvider lookup returns null.
            SaveParamsCache.instance().params.remove("save_media_params")

            // A Uri is passed on only when the export succeeded and returned non-empty data. A
            // success with empty data still reports success, but with a null Uri.
            if (success && !data.isNullOrEmpty()) {
                val uri = Uri.parse(data)
                runOnUiThread { exportViewModel.saveCallback.onResult(success, uri, "") }
            } else {
                runOnUiThread { exportViewModel.saveCallback.onResult(success, null, "") }
            }
        }
    }

    override fun setupToolbar(
        toolbar: Toolbar,
        navigationListener: View.OnClickListener?
    ) {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_navi_theme)
        toolbar.setNavigationOnClickListener {
            // onClick returns Unit, which is not null, so finish runs only when no listener was
            // given.
            navigationListener?.onClick(it) ?: finish()
        }
    }

    fun showAd() {
        // The delegate is local, so each showAd call reads the extra again from the current
        // intent.
        val placement: String? by lazy(AdPlacementProvider(this, "ad_placement"))
        val adPlacement = placement
        // An interstitial is requested only for a non-blank placement and when InterstitialGate
        // allows it.
        if (!adPlacement.isNullOrBlank() && InterstitialGate.shouldShowInterstitial(null)) {
            AdShow(this, listOf(adPlacement), listOf(0)).nextAd()?.tryShow()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dataBinding = DataBindingUtil.setContentView<SaveProgressBinding>(
            this,
            R.layout.activity_save
        )
        dataBinding.setViewModel(exportViewModel)
        dataBinding.lifecycleOwner = this
        // Checked after the layout is set, so the screen is built before finishing when no params
        // are cached.
        if (exportParams == null) {
            finish()
            return
        }

        exportViewModel.apply {
            progressColor.value = resources.getColor(R.color.white)
            statusMessage.value = getString(R.string.result_save_exporting)
            progressBar = findViewById<CircleProgressBar>(R.id.save_progress)
            detailMessage.value = getString(R.string.result_save_exporting)
            activity = this@SaveActivity
            viewModelScope.launch(Dispatchers.Main) {
                ShareAppsInit(this@apply, this@SaveActivity)
            }
            // Any unhandled save result posts an empty ContentEvent and closes this screen.
            saveResult.observe(
                this@SaveActivity,
                app.ui.events.UnhandledContentObserver { out->
                    EventBus.stringEvents.postValue(ContentEvent(""))
                    finish()
                })
        }
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        setupToolbar(toolbar, null)
        window.statusBarColor = resources.getColor(R.color.ff_595959)

        val exportIntent = Intent(this, SaveService::class.java)
        // From Android O, a background start needs startForegroundService, which then expects the
        // service to go into the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(exportIntent)
        } else {
            startService(exportIntent)
        }
        // Set from bindService's return value, so isBound is already true here when binding
        // succeeds, before onServiceConnected runs.
        isBound = bindService(exportIntent, serviceConnection, Context.BIND_AUTO_CREATE)
        verbose("SaveActivity", "*****bindService*******$isBound")
        verbose("SaveActivity", exportParams.toString())
        // Shows the rating prompt and clears the flag, so the prompt appears once per true value.
        if (EventBus.recordingState.value == true) {
            EventBus.recordingState.setValue(false)
            RatingPrompt.showRatingPrompt(this)
        }
        val adLoaders = AdShow(this, listOf("editing_video_exporting"), listOf(1))

        // A loaded native ad is attached now; otherwise SaveAdListener is set to handle a later
        // load.
        var nativeAd = adLoaders.nextAd()
        if (nativeAd != null) {
            runOnUiThread(NativeAdAttacher(this, nativeAd))
        } else {
            adLoaders.setAdListener(SaveAdListener(this))
        }
        lifecycleScope.launch {
            PrepareAdTask(this@SaveActivity).prepare()
        }

        showAd()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinding and stopping run only when bound, and remoteService is cleared so no later
        // call reaches the service.
        if (isBound) {
            unbindService(serviceConnection)
            remoteService?.stopService()
            remoteService = null
            isBound = false
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is stored before showAd so the placement is read from its extras.
        setIntent(intent)
        showAd()
    }

    override fun onResume() {
        super.onResume()
        // The old timer is cancelled first so two timers never drive the text at once; the new one
        // runs TextCycleTask right away and then every 350 ms.
        exportViewModel.timer?.cancel()
        exportViewModel.timer = Timer().apply {
            schedule(TextCycleTask(exportViewModel), 0, 350)
        }
        exportViewModel.updateProgressColor(this)
        // Registers the callback again on resume when a service is connected; remoteService is
        // still null before the first connection.
        remoteService?.registerCallback(serviceCallback)
    }

    override fun onStop() {
        super.onStop()
        exportViewModel.timer?.cancel()
        // The toast is shown only when the view model reports that no export is running.
        if (!exportViewModel.isRunning.get()) {
            val toast = Toast.makeText(
                this,
                getString(R.string.result_export_continue),
                Toast.LENGTH_LONG
            )
            toast.show()
        }
    }
}
