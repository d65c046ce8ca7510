/*
 * Shows the top of the settings screen with two prompt boxes, one for the overlay permission and
 * one for notifications. Each box stays visible only while its permission is missing. Tapping a
 * box logs an analytics event, marks the box pending and opens the matching system screen. When
 * the user returns, onResume hides or shows each box and, for a pending box, logs success or
 * failure once.
 */
package app.settings

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.permission.isGrantOverlayPermission
import app.permission.isNotificationEnabled
import app.rating.Analytics
import app.rating.BaseFragment
import app.recorder.util.gotoSystemNotificationGrantScreen
import app.recorder.util.gotoSystemOverlayGrantScreen
import com.xuq.recorder.R

@Suppress("DEPRECATION", "OverridingDeprecatedMember")
class SettingsTopFragment : BaseFragment() {
    /**
     * Each flag is set on tap and cleared by the next onResume, so each trip to a system screen
     * logs at most one result event.
     */
    private var flowAuthPending = false
    private var notificationAuthPending = false

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings_top, container, false)
    }

    /**
     * This also runs on first display. Both boxes are recomputed every time, so a permission
     * changed outside the app is reflected.
     */
    override fun onResume() {
        super.onResume()
        context?.also { context ->
            requireView().findViewById<ConstraintLayout>(R.id.clEnableFlowWinBox).visibility = if (context.isGrantOverlayPermission(false)) {
                if (flowAuthPending) {
                    flowAuthPending = false
                    Analytics.logEvent("r_2_5_1setting_popup_auth_succ")
                }
                View.GONE
            } else {
                if (flowAuthPending) {
                    flowAuthPending = false
                    Analytics.logEvent("r_2_5_1setting_popup_auth_fail")
                }
                View.VISIBLE
            }
            requireView().findViewById<ConstraintLayout>(R.id.clEnableNotificationBox).visibility = if (context.isNotificationEnabled()) {
                if (notificationAuthPending) {
                    notificationAuthPending = false
                    Analytics.logEvent("r_2_5_1setting_notification_auth_succ")
                }
                View.GONE
            } else {
                if (notificationAuthPending) {
                    notificationAuthPending = false
                    Analytics.logEvent("r_2_5_1setting_notification_auth_fail")
                }
                View.VISIBLE
            }
        }
    }

    /**
     * The pending flag is set before navigating, so the resume after returning knows that a tap
     * started the trip.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<ConstraintLayout>(R.id.clEnableFlowWinBox).setOnClickListener {
            Analytics.logEvent("r_2_5setting_popup_auth_allow")
            flowAuthPending = true
            activity?.gotoSystemOverlayGrantScreen()
        }

        requireView().findViewById<ConstraintLayout>(R.id.clEnableNotificationBox).setOnClickListener {
            Analytics.logEvent("r_2_5setting_notification_auth_allow")
            notificationAuthPending = true
            activity?.gotoSystemNotificationGrantScreen(100)
        }

    }
}
