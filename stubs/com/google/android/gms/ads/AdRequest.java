// Stand-in for AdMob's ad request.
package com.google.android.gms.ads;

import android.os.Bundle;
import com.google.android.gms.ads.mediation.MediationExtrasReceiver;
import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    final Map<Class<?>, Bundle> networkExtras;

    AdRequest(Builder b) { networkExtras = new HashMap<>(b.extras); }

    public static class Builder {
        final Map<Class<?>, Bundle> extras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<? extends MediationExtrasReceiver> adapter, Bundle bundle) {
            extras.put(adapter, bundle);
            return this;
        }

        public AdRequest build() { return new AdRequest(this); }
    }
}
