// Stand-in for UMP's entry point: no form is available to load.
package com.google.android.ump;

import android.content.Context;

public class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener { void onConsentFormLoadSuccess(ConsentForm form); }
    public interface OnConsentFormLoadFailureListener { void onConsentFormLoadFailure(FormError error); }

    private static final ConsentInformation INFO = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) { return INFO; }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener success,
                                       OnConsentFormLoadFailureListener failure) {
        // Always fails with no form here, even where UMP would load one.
        failure.onConsentFormLoadFailure(new FormError(3, "No available form can be built."));
    }
}
