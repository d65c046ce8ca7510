/*
 * Stops the save service after more than a minute without export activity. When that happens it
 * reports a failed result to any registered listener, logs the stop and marks the exporter and its
 * save task as cancelled. It then calls stopExport.
 */
package app.editor.save.ipc;

import android.os.RemoteException;
import android.os.SystemClock;

import app.rating.Analytics;
import app.export.BaseSaveTask;
import app.export.ExportHelper;
import app.logging.TagLog;

import com.synerix.android.lib.media.editor.save.service.SaveService;

import java.util.TimerTask;

public class AutoStopTask extends TimerTask {
    public final SaveService service;

    public AutoStopTask(SaveService service) {
        super();
        this.service = service;
    }

    @Override
    public void run() {
        // 长时间未活跃时，结束服务
        if (SystemClock.uptimeMillis() - service.lastActivityTime > 60 * 1000) {
            if (service.exportListener != null) {
                try {
                    service.exportListener.notifyResult(false, null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            android.util.Log.e("SaveService", "service auto stop...");
            TagLog.logTagged("SaveService", "service auto stop...");
            Analytics.logEvent("dev_save_service_auto_stop");
            if (service.exporter != null) {
                ExportHelper exporter = service.exporter;
                // The exporter and its save task each carry their own cancelled flag, so both are
                // set, and the task also gets an error message.
                exporter.cancelled = true;
                BaseSaveTask saveTask = exporter.saveTask;
                if (saveTask != null) {
                    saveTask.errorMessage = "主动取消";
                    saveTask.cancelled = true;
                }
            }
            service.stopExport();
        }
    }
}
