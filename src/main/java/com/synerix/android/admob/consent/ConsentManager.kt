/*
 * Runs the User Messaging Platform consent flow through one process-wide instance. Callers set
 * activity (and lifecycle); requestConsentInfo asks for a consent status update, and on success,
 * when a form is available, it calls loadConsentForm, which hands the outcome to
 * ConsentFormLoadListener or ConsentFormFailureListener. show displays consentForm over the
 * activity if a form has been set. The observed lifecycle sets paused and clears activity, and
 * isUnavailable stops requests and loads while the activity is missing, finishing or paused.
 * Analytics events go to EventAgent.listener, with error codes in a Bundle.
 */
package com.synerix.android.admob.consent

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.util.Log

import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import admob.consent.ConsentFormDismissListener
import admob.consent.ConsentFormFailureListener
import admob.consent.ConsentFormLoadListener
import app.ads.AdLog
import app.ads.events.EventAgent

class ConsentManager(val context: Context) : LifecycleObserver {

    /**
     * Obtained from the application context in init, so it holds no activity reference.
     */
    val consentInformation: ConsentInformation
    var consentForm: ConsentForm? = null

    /**
     * Must be set before requestConsentInfo or loadConsentForm, otherwise isUnavailable is true
     * and both return at once; onDestroy sets it back to null.
     */
    var activity: Activity? = null
    var canRequestAds: Boolean
    val isUnavailable: Boolean
        get() {
            // Copied to a local so the null check and isFinishing read the same activity.
            val current = activity
            return current == null || current.isFinishing || paused
        }

    init {
        consentInformation = UserMessagingPlatform.getConsentInformation(context.applicationContext)
        canRequestAds = !isConsentRequired
    }

    /**
     * onDestroy removes this observer from whatever lifecycle is stored here; when it is null
     * nothing is removed.
     */
    var lifecycle: Lifecycle? = null

    val isConsentRequired: Boolean
        get() {
            if (AdLog.isLoggable(Log.DEBUG)) {
                Log.d(
                    "ConsentManager",
                    StringBuilder().append("consentStatus: ").append(consentInformation.consentStatus)
                        .append(" consentType: ").append(consentInformation.consentType)
                        .toString()
                )
            }
            // Consent counts as required only when the stored status is REQUIRED; any other status
            // leaves canRequestAds true from construction.
            return consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED
        }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        if (AdLog.isLoggable(Log.DEBUG)) {
            Log.d("ConsentManager", "onDestroy")
        }
        // The observer is removed before activity is cleared, and the null activity then makes
        // isUnavailable true for any later call.
        lifecycle?.removeObserver(this)
        activity = null
    }

    var paused = false

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        if (AdLog.isLoggable(Log.DEBUG)) {
            Log.d("ConsentManager", "onPause")
        }
        paused = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (AdLog.isLoggable(Log.DEBUG)) {
            Log.d("ConsentManager", "onResume")
        }
        paused = false
    }

    /**
     * forceUpdate is not used for the request itself; it only reaches loadConsentForm when the
     * update succeeds and a form is available.
     */
    fun requestConsentInfo(forceUpdate: Boolean) {
        if (isUnavailable) return
        if (context != null) {
            if (AdLog.isLoggable(Log.WARN)) {
                Log.w("EventAgent", "event=consent_info_request, bundle=null")
            }
            EventAgent.listener?.onEvent("consent_info_request", null)
        }
        val currentActivity = activity
        val builder = ConsentRequestParameters.Builder()
        builder.setConsentDebugSettings(null)
        val parameters = builder.build()
        val consentInfoUpdateSuccessListener = object : ConsentInformation.OnConsentInfoUpdateSuccessListener {
            override fun onConsentInfoUpdateSuccess() {
                if (AdLog.isLoggable(Log.DEBUG)) {
                    Log.d("ConsentManager", "onConsentInfoUpdateSuccess")
                }
                // With no form available the flow stops here, and canRequestAds keeps its value
                // from construction.
                if (consentInformation.isConsentFormAvailable) {
                    loadConsentForm(forceUpdate)
                }
            }
        }

        val consentInfoUpdateFailureListener = object : ConsentInformation.OnConsentInfoUpdateFailureListener {
            override fun onConsentInfoUpdateFailure(form: FormError) {
                // A failure is reported to the event sink as well as the log, with the form's
                // error code in the bundle.
                logErrorEvent("consent_info_request_error", form.errorCode)
                if (AdLog.isLoggable(Log.ERROR)) {
                    Log.e(
                        "ConsentManager",
                        "onConsentInfoUpdateFailure.errorCode: ${form.errorCode} message: ${form.message}"
                    )
                }
            }
        }
        // The activity is captured before the request, so a later detach does not change it.
        consentInformation.requestConsentInfoUpdate(
            currentActivity, parameters, consentInfoUpdateSuccessListener, consentInfoUpdateFailureListener
        )
    }

    fun loadConsentForm(forceUpdate: Boolean) {
        if (isUnavailable) return
        if (context != null) {
            if (AdLog.isLoggable(Log.WARN)) {
                Log.w("EventAgent", "event=consent_form_load, bundle=null")
            }
            EventAgent.listener?.onEvent("consent_form_load", null)
        }
        // The listeners get this manager, so they can act on its state when the form load
        // finishes.
        val listener = ConsentFormLoadListener(this, forceUpdate)
        val failureListener = ConsentFormFailureListener(this)
        // The consent_form_load event has already been sent when this throws, so calling from a
        // background thread still logs an event.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalStateException("Method must be call on main thread.")
        }
        UserMessagingPlatform.loadConsentForm(context, listener, failureListener)
    }

    /** Shows the loaded form over the attached activity. */
    fun show() {
        // Nothing is shown when no activity is attached or consentForm is still null.
        val current = activity ?: return
        consentForm?.show(current, ConsentFormDismissListener(this))
    }

    fun logErrorEvent(event: String, errorCode: Int) {
        val appContext = context.applicationContext
        val bundle = Bundle()
        // For example, logErrorEvent("consent_info_request_error", 3) sends a bundle holding
        // errorCode = 3.
        bundle.putInt("errorCode", errorCode)
        if (appContext != null) {
            if (AdLog.isLoggable(Log.WARN)) {
                Log.w("EventAgent", "event=$event, bundle=$bundle")
            }
            EventAgent.listener?.onEvent(event, bundle)
        }
    }

    companion object {

        @Volatile
        private var instance: ConsentManager? = null

        fun getInstance(context: Context): ConsentManager {
            // Uses double-checked locking, so only the first caller's application context is kept
            // and later contexts are ignored.
            return instance ?: kotlin.synchronized(this) {
                instance ?: ConsentManager(context.applicationContext).also { instance = it }
            }
        }
    }
}
