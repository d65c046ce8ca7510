/*
 * Handles an uncaught thread exception by logging its message as an analytics event, then passing
 * it, wrapped in a RuntimeException, to the save task's onError.
 */
package app.export;

import android.os.Bundle;

import app.rating.Analytics;

public final class CrashReportHandler implements Thread.UncaughtExceptionHandler {
    public final BaseSaveTask task;

    public CrashReportHandler(BaseSaveTask task) {
        this.task = task;
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        Bundle bundle = new Bundle();
        bundle.putString("error_code", e.getMessage());
        Analytics.logEvent("dev_save_task_un_catch_exception", bundle);
        task.onError(new RuntimeException(e));
    }
}
