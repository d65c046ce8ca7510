// Stand-in for AdMob's mediation adapter marker.
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {}
