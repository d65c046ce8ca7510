// Stand-in for AdMob's MobileAds entry point (initialize makes the status ready).
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import java.util.Collections;

public class MobileAds {
    private static RequestConfiguration configuration = new RequestConfiguration.Builder().build();

    public static synchronized void setRequestConfiguration(RequestConfiguration c) {
        if (c == null) throw new IllegalArgumentException("Null passed to setRequestConfiguration.");
        configuration = c;
    }

    private static volatile boolean initialized;

    /**
     * Marks the SDK ready at once and starts nothing, while the SDK initializes in the background.
     */
    public static void initialize(Context context) { initialized = true; }

    public static InitializationStatus getInitializationStatus() {
        if (initialized) return () -> Collections.singletonMap("com.google.android.gms.ads.MobileAds", new AdapterStatus() {});
        throw new IllegalStateException("MobileAds.initialize() must be called prior to getting initialization status.");
    }
}
