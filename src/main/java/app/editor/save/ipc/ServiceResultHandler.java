/*
 * Receives progress and the final result from the export task for the save service. onProgress
 * records activity time, captures the output settings once, caps progress at 99, updates
 * notification 123 and forwards the progress to the registered listener. onResult sends the result
 * to that listener, or posts a save action event when no listener is registered. It then logs a
 * success or failure analytics event, clears the exporting flag, and stops and destroys the
 * service.
 */
package app.editor.save.ipc;

import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import app.rating.Analytics;
import app.export.TaskCallback;
import app.event.ActionRequest;
import app.event.EventBus;
import app.event.PermissionState;
import app.ui.events.ContentEvent;

import com.synerix.android.lib.media.editor.save.service.SaveService;

import kotlin.jvm.functions.Function1;

public class ServiceResultHandler implements TaskCallback {

    public final SaveService service;

    public ServiceResultHandler(SaveService service) {
        this.service = service;
    }

    @Override
    public void onResult(boolean success, Uri uri, final String errorMessage) {
        if (service.exportListener != null) {
            try {
                // A missing uri is sent as an empty path, not null.
                String path = "";
                if (uri != null) {
                    path = uri.toString();
                }
                service.exportListener.notifyResult(success, path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            EventBus.INSTANCE.getActionEvents().postValue(new ContentEvent<>(new ActionRequest(PermissionState.Add, "video_action_save_channel")));
        }

        if (success) {
            Analytics.logEvent("r_7_2video_editpage_saved", new Function1<Bundle, kotlin.Unit>() {
                @Override
                public kotlin.Unit invoke(Bundle logEvent) {
                    // realTime is the number of whole seconds since exportStartTime; the event's
                    // time starts as the first progress step.
                    int realTime = (int) ((SystemClock.uptimeMillis() - service.exportStartTime) / 1000L);//实际导出时间
                    String time = String.valueOf(service.progressSteps[0]);
                    android.util.Log.i("SaveService", "event:real time:" + realTime);
                    if (realTime < 60) {
                        // Below 60 seconds, the first step at or above realTime wins. If no step
                        // qualifies, time keeps the first step's value.
                        for (int progressStep : service.progressSteps) {
                            if (realTime <= progressStep) {
                                time = String.valueOf(progressStep);
                                break;
                            }
                        }
                    } else {
                        // 1min以上统计成30倍数
                        int point = realTime % 30 >= 10 ? 30 : 0;
                        time = String.valueOf((realTime / 30 * 30 + point));
                    }
                    logEvent.putString("time", time);
                    // Width and height as captured from the exporter's options in onProgress; both
                    // stay 0 if progress never arrived.
                    logEvent.putString("size", service.exportPercent + "x" + service.exportStep);
                    // lastNotifyTime holds the duration in seconds, set in onProgress, rounded
                    // down to a multiple of 20. For example, 95 gives 80.
                    logEvent.putString("duration", String.valueOf((int) (service.lastNotifyTime / 20L * 20L)));
                    return kotlin.Unit.INSTANCE;
                }
            });
        } else {
            Analytics.logEvent("dev_save_service_exception");
            Analytics.logEvent("r_7_2video_editpage_save_fail", new Function1<Bundle, kotlin.Unit>() {
                @Override
                public kotlin.Unit invoke(Bundle bundle) {
                    bundle.putString("error_code", TextUtils.isEmpty(errorMessage) ? "unknown error" : errorMessage);
                    return kotlin.Unit.INSTANCE;
                }
            });
        }
        // wait until the running flag can be cleared
        while (!service.exporting.compareAndSet(true, false)) {
        }
        service.stopExport();
        service.onDestroy();
    }

    @Override
    public void onProgress(int progress) {
        service.lastActivityTime = SystemClock.uptimeMillis();
        // An exportPercent of 0 means the settings are not captured yet. With missing options all
        // three stay 0, so the capture is tried again on the next progress call.
        if (service.exportPercent == 0 && service.exporter != null) {
            service.exportPercent = service.exporter.options == null ? 0 : service.exporter.options.width;
            service.exportStep = service.exporter.options == null ? 0 : service.exporter.options.height;
            // durationMs is divided by 1000 with integer division, so 95500 ms becomes 95 seconds.
            service.lastNotifyTime = (service.exporter.options == null ? 0 : service.exporter.options.durationMs) / 1000;
        }
        // Progress of 100 or more is shown and forwarded as 99. Completion is reported only
        // through onResult.
        final int p = Math.min(progress, 99);
        service.notificationBuilder.setProgress(100, p, false);
        service.notificationBuilder.setContentText(p + "%");

        // Posting with the same id 123 replaces the earlier notification rather than adding a new
        // one.
        service.notificationManager.notify(123, service.notificationBuilder.build());


        if (service.exportListener != null) {
            try {
                service.exportListener.updateProgress(p);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
