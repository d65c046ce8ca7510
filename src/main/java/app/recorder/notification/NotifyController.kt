/*
 * Builds the ongoing screen-record notification, choosing a custom layout by recording state and
 * wiring each button to a broadcast. The first buildNotification call creates one shared builder
 * and, on API 26 and later, the silent low-importance channel it posts to. Each call then inflates
 * fresh RemoteViews for the state and routes every button through bindClickAction. Later calls
 * reuse the builder's icon, priority and category and only swap its content view.
 */
package app.recorder.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.IdRes
import androidx.core.app.NotificationCompat
import app.permission.recordTag
import app.recorder.state.RecordState
import app.recorder.util.notifyMgr
import app.rating.isLoggable
import app.ui.util.isSdkBelow
import com.synerix.android.lib.recorder.ui.controller.notification.ui.NotificationGate
import com.xuq.recorder.R

object NotifyController {
    private const val CHANNEL_ID = "atlas_screen_record"
    val TAG = recordTag("NotifyController")

    /**
     * Created on the first buildNotification call and reused afterwards; while it is non-null no
     * channel is created again. Setting it back to null makes the next call rebuild it and
     * recreate the channel.
     */
    var builder: NotificationCompat.Builder? = null

    /**
     * Makes a tap on the view with this id send a broadcast carrying action to NotificationGate.
     */
    fun bindClickAction(
        remoteViews: RemoteViews,
        context: Context,
        @IdRes id: Int,
        action: String
    ) {
        // Every button uses request code 100, so PendingIntents differ only by action. Different
        // actions get separate intents, and equal ones, such as TAKE_SNAPSHOT in both layouts,
        // resolve to the same intent, which FLAG_UPDATE_CURRENT keeps.
        val intent = PendingIntent.getBroadcast(
            context, 100,
            Intent(
                context,
                NotificationGate::class.java
            ).setAction(action), PendingIntent.FLAG_UPDATE_CURRENT
        )
        remoteViews.setOnClickPendingIntent(id, intent)
    }

    /**
     * Returns null for any state other than Idle, End, Recording and Pause. The two branches
     * differ only in layout, bound actions and the pause/resume toggle.
     */
    fun buildNotification(context: Context, state: RecordState): Notification? {
        if (isLoggable(3)) {
            Log.d(TAG, "NotifyController.buildControlNotification: $state")
        }

        if (builder == null) {
            // Notification channels exist only from API 26, so older devices skip this and rely on
            // the builder's priority.
            if (!isSdkBelow(26)) {
                val notificationManager = context.notifyMgr
                // Low importance, with vibration, lights and badge disabled, keeps the persistent
                // control notification quiet.
                val channel = NotificationChannel(
                    CHANNEL_ID,
                    context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW
                ).apply {
                    description = context.getString(R.string.app_name)
                    enableVibration(false)
                    enableLights(false)
                    setShowBadge(false)
                }
                notificationManager.createNotificationChannel(channel)
            }
            builder = NotificationCompat.Builder(context, CHANNEL_ID).apply {
                setSmallIcon(R.mipmap.ic_notification_icon)
                setPriority(NotificationCompat.PRIORITY_LOW)
                setCategory(NotificationCompat.CATEGORY_SERVICE)
            }
        }

        val packageName = context.packageName

        // Idle and End share the start-side layout, while Recording and Pause share the
        // stop-side layout.
        return when (state) {
            RecordState.Idle,
            RecordState.End -> {
                builder?.let {
                    val remoteViews =
                        RemoteViews(packageName, R.layout.custom_idle_notification)
                    bindClickAction(
                        remoteViews, context, R.id.notification_home,
                        "com.synerix.android.screenrecord.action.GOTO_HOME"
                    )
                    bindClickAction(
                        remoteViews, context, R.id.notification_exit,
                        "com.synerix.android.screenrecord.action.EXIT"
                    )
                    bindClickAction(
                        remoteViews, context, R.id.notification_start,
                        "com.synerix.android.screenrecord.action.START"
                    )
                    bindClickAction(
                        remoteViews, context, R.id.notification_snapshot,
                        "com.synerix.android.screenrecord.action.TAKE_SNAPSHOT"
                    )
                    // The shared builder holds one content view, so this replaces any layout an
                    // earlier call set for another state.
                    it.setCustomContentView(remoteViews)
                    it.build()
                }
            }
            RecordState.Recording,
            RecordState.Pause -> {
                builder?.let {
                    val remoteViews =
                        RemoteViews(packageName, R.layout.custom_record_notification)
                    bindClickAction(
                        remoteViews, context, R.id.notification_stop,
                        "com.synerix.android.screenrecord.action.STOP"
                    )
                    bindClickAction(
                        remoteViews, context, R.id.notification_pause,
                        "com.synerix.android.screenrecord.action.PAUSE"
                    )
                    bindClickAction(
                        remoteViews, context, R.id.notification_resume,
                        "com.synerix.android.screenrecord.action.RESUME"
                    )
                    bindClickAction(
                        remoteViews, context, R.id.notification_screenshot,
                        "com.synerix.android.screenrecord.action.TAKE_SNAPSHOT"
                    )
                    // Only one of pause and resume is visible: Recording shows pause and hides
                    // resume, and Pause does the opposite. Both buttons still get click actions
                    // above.
                    if (state == RecordState.Recording) {
                        remoteViews.setViewVisibility(R.id.notification_resume, View.GONE)
                        remoteViews.setViewVisibility(R.id.notification_pause, View.VISIBLE)
                    } else {
                        remoteViews.setViewVisibility(R.id.notification_pause, View.GONE)
                        remoteViews.setViewVisibility(R.id.notification_resume, View.VISIBLE)
                    }
                    it.setCustomContentView(remoteViews)
                    it.build()
                }
            }
            else -> null
        }
    }
}
