package admob.consent

import android.util.Log
import app.ads.AdLog
import com.synerix.android.admob.consent.ConsentManager
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError

/**
 * Google UMP sdk回调
 */
internal class ConsentFormDismissListener(private val consentManager: ConsentManager) :
    ConsentForm.OnConsentFormDismissedListener {

    /**
     * A dismissed form cannot be shown again, so it is cleared and a new one loaded without
     * showing.
     */
    override fun onConsentFormDismissed(formError: FormError?) {
        // 只有在本次 UMP consentStatus 为 3 的时候，才更新
        // isRequestAd 本地字段为 true
        val isAdRequest = consentManager.consentInformation.consentStatus == ConsentInformation.ConsentStatus.OBTAINED

        if (AdLog.isLoggable(Log.DEBUG) && isAdRequest) {
            Log.d(
                "ConsentManager",
                "isRequestAd = $isAdRequest"
            )
        }
        // canRequestAds is only ever set to true here, never reset to false, so a later status
        // other than OBTAINED does not block ad loading.
        if (isAdRequest) {
            consentManager.canRequestAds = true
        }

        // An error on dismissal is logged as an event, but the form is still reset and reloaded
        // below.
        if (formError != null) {
            consentManager.logErrorEvent(
                "consent_form_show_error",
                formError.errorCode
            )
            if (AdLog.isLoggable(Log.DEBUG)) {
                Log.d(
                    "ConsentManager",
                    "onConsentFormDismissed.errorCode: " + formError.errorCode + " message: " + formError.message
                )
            }
        }
        if (AdLog.isLoggable(Log.DEBUG)) {
            Log.d(
                "ConsentManager",
                "onConsentFormDismissed.consentStatus: " + consentManager.consentInformation.consentStatus + " consentType: " + consentManager.consentInformation.consentType
            )
        }
        consentManager.consentForm = null
        consentManager.loadConsentForm(false)
    }
}
