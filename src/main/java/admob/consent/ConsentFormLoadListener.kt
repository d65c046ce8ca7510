/*
 * Receives a successfully loaded UMP consent form and stores it on the consent manager. It calls
 * the manager's show() straight away only when this listener was built with showWhenReady and the
 * manager is not flagged unavailable.
 */
package admob.consent

import android.util.Log
import app.ads.AdLog
import com.synerix.android.admob.consent.ConsentManager
import com.google.android.ump.ConsentForm
import com.google.android.ump.UserMessagingPlatform

/**
 * Google UMP sdk回调
 */
internal class ConsentFormLoadListener(
    private val consentManager: ConsentManager
    , private val showWhenReady: Boolean
) : UserMessagingPlatform.OnConsentFormLoadSuccessListener {

    override fun onConsentFormLoadSuccess(consentForm: ConsentForm) {
        if (AdLog.isLoggable(Log.DEBUG)) {
            Log.d(
                "ConsentManager",
                "onConsentFormLoadSuccess"
            )
        }
        consentManager.consentForm = consentForm
        if (showWhenReady && !consentManager.isUnavailable) {
            consentManager.show()
        }
    }
}
