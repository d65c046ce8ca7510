/*
 * Reports a UMP consent form load failure: it logs a "consent_form_load_error" event through the
 * consent manager with the SDK error code, then writes the code and message to the error log when
 * that level is enabled.
 */
package admob.consent

import android.util.Log
import app.ads.AdLog
import com.synerix.android.admob.consent.ConsentManager
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * Google UMP sdk回调
 */
internal class ConsentFormFailureListener(private val consentManager: ConsentManager) :
    UserMessagingPlatform.OnConsentFormLoadFailureListener {

    override fun onConsentFormLoadFailure(formError: FormError) {
        consentManager.logErrorEvent("consent_form_load_error", formError.errorCode)
        if (AdLog.isLoggable(Log.ERROR)) {
            Log.e(
                "ConsentManager",
                "onConsentFormLoadFailure.errorCode: ${formError.errorCode} message: ${formError.message}"
            )
        }
    }
}
