// Stand-in for AdMob's MobileAds entry point (the program never initializes it).
package com.google.android.gms.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;

public class MobileAds {
    private static RequestConfiguration configuration = new RequestConfiguration.Builder().build();

    public static synchronized void setRequestConfiguration(RequestConfiguration c) {
        if (c == null) throw new IllegalArgumentException("Null passed to setRequestConfiguration.");
        configuration = c;
    }

    public static InitializationStatus getInitializationStatus() {
        throw new IllegalStateException("MobileAds.initialize() must be called prior to getting initialization status.");
    }
}
