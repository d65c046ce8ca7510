/*
 * Runs one export job inside a foreground service and reports failures to a bound client. onCreate
 * sets up a silent notification channel on Android O and later, posts a 0% progress notification
 * as foreground, and schedules AutoStopTask every second. A client binds, registers an
 * ExportCallback and calls setConfig, which starts an ExportHelper on a new thread through
 * MediaPrepareTask when no export is running. stopExport clears the exporting flag and exporter,
 * cancels the timer and ends the service.
 */
package com.synerix.android.lib.media.editor.save.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import app.rating.Analytics;
import app.editor.model.SaveParams;
import app.export.ExportHelper;
import app.export.MediaPrepareTask;
import app.editor.save.ipc.AutoStopTask;
import app.editor.save.ipc.ExportCallback;
import app.editor.save.ipc.ServiceCheckErrorAction;
import app.editor.save.ipc.ServiceControl;
import app.editor.save.ipc.ServiceResultHandler;

import com.xuq.recorder.R;

import androidx.core.app.NotificationCompat;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public class SaveService extends Service {
	public static final int STATE_IDLE = 0;
	public NotificationCompat.Builder notificationBuilder;
	public NotificationManager notificationManager;

	/**
	 * Set in setConfig and cleared in stopExport; volatile and AtomicBoolean make those writes
	 * visible across threads.
	 */
	public volatile ExportHelper exporter;
	public volatile long exportStartTime;
	public AtomicBoolean exporting = new AtomicBoolean(false);
	public volatile long lastActivityTime = SystemClock.uptimeMillis();
	public volatile Timer progressTimer;
	public long lastNotifyTime;
	public ExportCallback exportListener;
	public int exportPercent;
	public int exportStep;
	public Binder binder = new ServiceControl.Stub() {
		@Override
		public void setConfig(SaveParams config) {
			lastActivityTime = SystemClock.uptimeMillis();
			// Starts a job only when there is no exporter, the config is non-null and the flag is
			// clear; a call while exporting is true matches neither branch and does nothing.
			if (exporter == null && config != null && !exporting.get()) {
				Log.e("SaveService", "***runExporting***");
				// Spins until this thread is the one that flips exporting from false to true;
				// normally the first attempt succeeds, since the flag was just read as false.
				while (!exporting.compareAndSet(false, true)) {
				}
				exportStartTime = SystemClock.uptimeMillis();
				exporter = new ExportHelper(SaveService.this, config);
				ExportHelper helper = exporter;
				ServiceResultHandler handler = new ServiceResultHandler(SaveService.this);
				// The export runs on its own thread, so setConfig returns without waiting for it.
				new Thread(new MediaPrepareTask(helper, handler)).start();
			} else if (!exporting.get()) {
				ExportCallback listener = exportListener;
				if (listener != null) {
					try {
						listener.notifyResult(false, null);
						Analytics.logEvent(
								"r_7_2video_editpage_save_fail",
								new ServiceCheckErrorAction(
										SaveService.this
								)
						);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				stopExport();
			}
		}

		@Override
		public void stopService() {
			Log.e("SaveService", "***removeExportListener***");
			// Only drops the callback; the service and any running export continue.
			exportListener = null;
		}

		@Override
		public void registerCallback(ExportCallback callback) {
			Log.e("SaveService", "***setExportListener***");
			exportListener = callback;
		}
	};

	public final void stopExport() {
		exporting.compareAndSet(true, false);
		exporter = null;
		Log.e(LOG_TAG, "***stop***");
		try {
			if (progressTimer != null) {
				progressTimer.cancel();
				progressTimer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Removes the notification and requests a stop; Android keeps a service alive while
		// clients are still bound.
		stopForeground(true);
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.e(LOG_TAG, "***onBind***");
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE
		);
		// Notification channels exist only from Android O.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(
					NOTIFICATION_CHANNEL_ID,
					"Video_export",
					NotificationManager.IMPORTANCE_DEFAULT
			);
			channel.setDescription("");
			channel.setSound(null, null);
			channel.setLightColor(Color.RED);
			if (notificationManager != null) {
				notificationManager.createNotificationChannel(channel);
			}
		}

		notificationBuilder = new NotificationCompat.Builder(
				this,
				NOTIFICATION_CHANNEL_ID
		);
		notificationBuilder.setSmallIcon(R.mipmap.ic_notification_icon);
		// alert only once on updates
		notificationBuilder.setOnlyAlertOnce(true);
		notificationBuilder.setContentTitle(
				getString(
						R.string.result_save_exporting
				)
		);
		notificationBuilder.setContentText("0%");
		final long when = System.currentTimeMillis();
		notificationBuilder.setWhen(when);
		int maxValue = 100;
		int curValue = 0;
		boolean indeterminate = false;
		notificationBuilder.setProgress(maxValue, curValue, indeterminate);

		// The service is foreground with notification id 123 from creation; onStartCommand reposts
		// the same id and builder.
		startForeground(123, notificationBuilder.build());
		// Guarded so the timer is created and scheduled only once; stopExport cancels it and sets
		// it to null.
		if (progressTimer == null) {
			progressTimer = new Timer();
			progressTimer.schedule(
					new AutoStopTask(this), 0L, 1000L
			);
		}
	}

	@Override
	public void onDestroy() {
		Log.e(LOG_TAG, "***onDestroy***");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// notificationBuilder is set in onCreate, which always runs before onStartCommand, so it
		// is non-null here.
		startForeground(123, notificationBuilder.build());
		return super.onStartCommand(intent, flags, startId);
	}

	static final String LOG_TAG = "SaveService";
	private static final String NOTIFICATION_CHANNEL_ID = "video_export_notification_channel_id";
	public int[] progressSteps = new int[]{3, 5, 8, 10, 15, 20, 25, 30, 35, 40, 45, 50, 60};
}
