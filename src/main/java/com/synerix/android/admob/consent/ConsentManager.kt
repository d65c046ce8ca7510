package com.synerix.android.admob.consent

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.util.Log

import com.google.android.gms.internal.consent_sdk.zzk

import c.e.b.c.h.f.a1
import c.e.b.c.h.f.c1
import c.e.b.c.h.f.c2
import c.e.b.c.h.f.f0_2
import c.e.b.c.h.f.v
import c.e.b.c.h.f.w
import c.e.b.c.h.f.w1
import c.e.b.e.b
import c.e.b.e.c_2
import c.e.b.e.d
import c.e.b.e.e

import f0.s.g
import f0.s.k
import f0.s.u

import admob.consent.ConsentFormFailureListener
import admob.consent.ConsentFormLoadListener
import app.ads.AdLog
import app.ads.events.EventAgent

class ConsentManager(val context: Context) : k {

    val consentInformation: c_2
    var consentForm: b? = null

    var activity: Activity? = null
    var needsConsent: Boolean
    /**
     * True when no activity is attached, the activity is finishing, or the lifecycle last reported
     * a pause, so consent work is skipped then.
     */
    val isUnavailable: Boolean
        get() {
            val current = activity
            return current == null || current.isFinishing || paused
        }

    init {
        // The application context is used so this long-lived object does not hold on to a
        // short-lived one.
        consentInformation = a1.a(context.applicationContext).b()
        needsConsent = !isConsentObtained
    }

    var lifecycle: g? = null

    val isConsentObtained: Boolean
        get() {
            if (AdLog.isLoggable(Log.DEBUG)) {
                Log.d(
                    "ConsentManager",
                    StringBuilder().append("consentStatus: ").append((consentInformation as w1).a())
                        .append(" consentType: ").append((consentInformation as w1).a.a.getInt("consent_type", 0))
                        .toString()
                )
            }
            // Consent counts as obtained only when the stored status equals 2; any other status
            // leaves needsConsent true from construction.
            return (consentInformation as w1).a() == 2
        }

    @u(g.a.ON_DESTROY)
    fun onDestroy() {
        if (AdLog.isLoggable(Log.DEBUG)) {
            Log.d("ConsentManager", "onDestroy")
        }
        // Unregistering from the lifecycle and clearing the activity keeps this singleton from
        // holding a destroyed activity.
        lifecycle?.c(this)
        activity = null
    }

    var paused = false

    @u(g.a.ON_PAUSE)
    fun onPause() {
        if (AdLog.isLoggable(Log.DEBUG)) {
            Log.d("ConsentManager", "onPause")
        }
        paused = true
    }

    @u(g.a.ON_RESUME)
    fun onResume() {
        if (AdLog.isLoggable(Log.DEBUG)) {
            Log.d("ConsentManager", "onResume")
        }
        paused = false
    }

    fun requestConsentInfo(forceUpdate: Boolean) {
        if (isUnavailable) return
        if (context != null) {
            if (AdLog.isLoggable(Log.WARN)) {
                Log.w("EventAgent", "event=consent_info_request, bundle=null")
            }
            EventAgent.listener?.onEvent("consent_info_request", null)
        }
        val currentActivity = activity
        val builder = d.a()
        builder.a = null
        val parameters = d(builder, null)
        val consentInfoUpdateSuccessListener = object : c_2.b {
            override fun a() {
                if (AdLog.isLoggable(Log.DEBUG)) {
                    Log.d("ConsentManager", "onConsentInfoUpdateSuccess")
                }
                // A form is loaded only when form data is present after the update; otherwise the
                // success callback does nothing further.
                if ((consentInformation as w1).c.b.get() != null) {
                    loadConsentForm(forceUpdate)
                }
            }
        }

        val consentInfoUpdateFailureListener = object : c_2.a {
            override fun a(form: e) {
                logErrorEvent("consent_info_request_error", form.a)
                if (AdLog.isLoggable(Log.ERROR)) {
                    Log.e(
                        "ConsentManager",
                        "onConsentInfoUpdateFailure.errorCode: ${form.a} message: ${form.b}"
                    )
                }
            }
        }
        val requester = (consentInformation as w1).b
        // The info update runs on the requester's executor, with the activity captured before
        // submission, so a later detach does not change it.
        requester.c_4.execute(
            c2(requester, currentActivity, parameters, consentInfoUpdateSuccessListener, consentInfoUpdateFailureListener)
        )
    }

    private fun loadConsentForm(forceUpdate: Boolean) {
        if (isUnavailable) return
        if (context != null) {
            if (AdLog.isLoggable(Log.WARN)) {
                Log.w("EventAgent", "event=consent_form_load, bundle=null")
            }
            EventAgent.listener?.onEvent("consent_form_load", null)
        }
        val listener = ConsentFormLoadListener(this, forceUpdate)
        val failureListener = ConsentFormFailureListener(this)
        val formLoader = a1.a(context).c()
        // Form loading must happen on the main thread because it creates and configures a web view
        // there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalStateException("Method must be call on main thread.")
        }
        val formData = formLoader.b.get()
        // With no form data, the failure listener receives error code 3 instead of throwing.
        if (formData == null) {
            failureListener.b(zzk(3, "No available form can be built.").a())
        } else {
            // Builds the form's web view, loads its content and times out after ten seconds
            val loadedForm = formLoader.a.a().b(formData).a().c_4.a()
            val webView = loadedForm.e.a()
            loadedForm.g = webView
            // A background colour of 0 makes the web view transparent behind the form content.
            webView.setBackgroundColor(0)
            webView.settings.javaScriptEnabled = true
            webView.webViewClient = f0_2(webView, null)
            loadedForm.i.set(w(listener, failureListener, null))
            val formView = loadedForm.g
            val formContent = loadedForm.d
            formView.loadDataWithBaseURL(formContent.a, formContent.b, "text/html", "UTF-8", null)
            // If the form has not finished loading ten seconds after posting, the posted task runs
            // on the main-thread handler.
            c1.a.postDelayed(v(loadedForm), 10000L)
        }
    }

    /**
     * The error code travels in the bundle under the key "errorCode"; nothing is sent when there
     * is no application context.
     */
    private fun logErrorEvent(event: String, errorCode: Int) {
        val appContext = context.applicationContext
        val bundle = Bundle()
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

        /**
         * Double-checked locking: the volatile field allows a lock-free read, and the second check
         * inside the lock stops two threads each building an instance.
         */
        fun getInstance(context: Context): ConsentManager {
            return instance ?: kotlin.synchronized(this) {
                instance ?: ConsentManager(context.applicationContext).also { instance = it }
            }
        }
    }
}
