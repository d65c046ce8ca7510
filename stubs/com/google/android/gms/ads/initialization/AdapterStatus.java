// Stand-in for AdMob's adapter status.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {}
