/*
 * Writes tagged breadcrumb lines to the Crashlytics log as "[tag]:content"; the lazy variant
 * builds the content through a lambda.
 */
package app.logging

import com.google.firebase.crashlytics.FirebaseCrashlytics

object TagLog {
    @JvmStatic
    fun logTagged(tagName: String, content: String) {
        FirebaseCrashlytics.getInstance().log("[$tagName]:$content")
    }

    @JvmStatic
    fun logTaggedLazy(tagName: String, block: () -> String) {
        FirebaseCrashlytics.getInstance().log("[$tagName]:${block()}")
    }
}
