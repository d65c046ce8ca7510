/*
 * Shows a notification-permission prompt that cannot be dismissed by touching outside it, sends
 * the user to the system notification settings, and closes itself once notifications are on. It
 * closes either on resume, when notifications are already enabled, or when the settings screen
 * returns with REQUEST_OPEN_SETTINGS. Analytics events record the prompt being shown and the
 * button tap, and onDestroy records the outcome.
 */
package com.synerix.android.lib.recorder.ui.grant

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.rating.Analytics
import app.permission.isNotificationEnabled
import app.recorder.floating.FloatManager
import app.permission.grant.GrantPermissionActivity
import app.recorder.util.gotoSystemNotificationGrantScreen
import com.xuq.recorder.R

class GrantNotificationPermissionActivity : GrantPermissionActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grant_notification)
        setFinishOnTouchOutside(false)
        Analytics.logEvent("r_2_4notification_auth_show")
    }

    override fun onDestroy() {
        // The outcome is judged only at teardown, so it reflects the permission state at the
        // moment the screen goes away.
        if (isNotificationEnabled()) {
            Analytics.logEvent("r_2_4_1notification_auth_succ")
        } else {
            Analytics.logEvent("r_2_4_1notification_auth_fail")
        }
        super.onDestroy()
    }

    @Suppress("UNUSED_PARAMETER")
    fun onOpenSettingsBtnClicked(view: View) {
        FloatManager.close()
        gotoSystemNotificationGrantScreen(REQUEST_OPEN_SETTINGS)
        Analytics.logEvent("r_2_4notification_auth_allow")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code finishes the screen, whether or not notifications were enabled.
        if (requestCode == REQUEST_OPEN_SETTINGS) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // This also covers a user who enables notifications and comes back without a result being
        // delivered.
        if (isNotificationEnabled()) {
            finish()
        }
    }

    companion object {
        private const val REQUEST_OPEN_SETTINGS = 100
    }
}
