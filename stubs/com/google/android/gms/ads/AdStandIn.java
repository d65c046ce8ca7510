// Stand-in for AdMob's ad server (no such class in the SDK): loads complete on the main thread
// with a placeholder ad, or fail with the code a test sets.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class AdStandIn {
    private static volatile int failCode = -1;

    /** Makes later loads fail with this error code; -1 lets them succeed again. */
    public static void failLoads(int errorCode) { failCode = errorCode; }

    /** The placeholder ad: a solid block that says "Ad". */
    public static View placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.GRAY);
        return view;
    }

    /** Shows a full-screen ad in AdActivity; opened runs once it shows, closed when it is left. */
    public static void showFullScreen(Context context, Runnable opened, Runnable closed) {
        AdActivity.show(context, new AdActivity.Show() {
            public void opened() { opened.run(); }
            public void closed() { closed.run(); }
        });
    }

    public interface Result { void done(int errorCode); }

    /** Answers a load request later on the main thread: -1 for success, else the error code. */
    public static void load(Result result) {
        int code = failCode;
        new Handler(Looper.getMainLooper()).post(() -> result.done(code));
    }
}
