/*
 * Shows a draw-over-other-apps permission prompt and, once the permission is granted, attaches the
 * floating window and finishes. The instructions section is chosen by device maker. The view
 * model's resultEvent drives two actions: closing the screen, or opening the system overlay
 * settings, which also sets settingsOpened. Each resume checks once; a result for
 * REQ_GRANT_DRAW_OVERLAY starts repeated checks every 500 ms. On destroy, success is logged if the
 * permission is granted, and failure only if the settings screen was opened.
 */
package com.synerix.android.lib.recorder.ui.grant

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.ViewStub
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.rating.BaseActivity
import app.rating.Analytics
import app.rating.isLoggable
import app.permission.isGrantOverlayPermission
import app.ui.binding.GrantPopupBindingImpl as ActivityGrantDrawOverlayBinding
import app.permission.permissionTag
import app.recorder.floating.FloatManager
import app.permission.grant.GrantDrawOverlayViewModel
import app.recorder.util.DeviceCompat
import app.recorder.util.gotoSystemOverlayGrantScreen
import app.ui.events.UnhandledContentObserver
import com.xuq.recorder.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class GrantOverlayPermissionActivity : BaseActivity() {
    /**
     * Set only when action 2 opens the settings, so onDestroy can tell a refused grant from a
     * simple dismissal.
     */
    private var settingsOpened: Boolean = false

    private val viewModel by lazy {
        ViewModelProvider(this).get(GrantDrawOverlayViewModel::class.java)
    }

    /**
     * With checkAgain true, a failed check reschedules itself. For example, if the permission
     * becomes visible 1.2 s after the result, checks at 0, 0.5 and 1.0 s fail and the check at 1.5
     * s attaches the window.
     */
    fun checkAndShowFloatWindow(checkAgain: Boolean) {
        val infoEnabled = isLoggable(Log.DEBUG)
        if (infoEnabled) {
            Log.d(TAG, "method->checkAndShowFloatWindow checkAgain: $checkAgain")
        }
        if (isGrantOverlayPermission(false)) {
            if (infoEnabled) {
                Log.d(TAG, "GrantDrawOverlayPermissionActivity.checkAndShowFloatWindow: ok")
            }
            FloatManager.attach(this, false)
            finish()
        } else if (checkAgain) {
            // The coroutine runs on lifecycleScope, so pending retries are cancelled when the
            // activity is destroyed.
            lifecycleScope.launch {
                delay(500)
                checkAndShowFloatWindow(checkAgain)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_GRANT_DRAW_OVERLAY) {
            checkAndShowFloatWindow(true)
        }
    }

    override fun onCreate(savedBundle: Bundle?) {
        super.onCreate(savedBundle)
        Analytics.logEvent("r_2_1popup_auth_show")
        val binding = DataBindingUtil.setContentView<ActivityGrantDrawOverlayBinding>(
            this,
            R.layout.activity_grant_draw_overlay
        )
        binding.viewModel = viewModel
        binding.lifecycleOwner = this

        // Exactly one of the three ViewStubs is inflated. A stub that is never inflated stays out
        // of the view hierarchy.
        if (DeviceCompat.isOppo()) {
            findViewById<ViewStub>(R.id.vsGrantOppoOverlay).inflate()
        } else if (DeviceCompat.isXiaomi()) {
            findViewById<ViewStub>(R.id.vsGrantXMOverlay).inflate()
        } else {
            findViewById<ViewStub>(R.id.vsCommonOverlay).inflate()
        }

        // 1 closes the screen, 2 opens the system overlay settings
        viewModel.resultEvent.observe(this, UnhandledContentObserver { actionId ->
            when (actionId) {
                1 -> {
                    finish()
                }
                2 -> {
                    settingsOpened = true
                    gotoSystemOverlayGrantScreen()
                }
                else -> {
                    // An id other than 1 or 2 crashes the activity instead of being ignored.
                    throw UnsupportedOperationException("unsupported action: $actionId")
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isGrantOverlayPermission(false)) {
            Analytics.logEvent("r_2_1_1popup_auth_succ")
        } else if (settingsOpened) {
            Analytics.logEvent("r_2_1_1popup_auth_fail")
        }
    }

    override fun onResume() {
        super.onResume()
        // Only a single check is made here, with no polling, so returning to a still-unauthorised
        // screen leaves it open.
        checkAndShowFloatWindow(false)
    }

    companion object {
        val TAG = permissionTag("GrantOverlayPermissionActivity")

        private const val REQ_GRANT_DRAW_OVERLAY = 5
    }
}
