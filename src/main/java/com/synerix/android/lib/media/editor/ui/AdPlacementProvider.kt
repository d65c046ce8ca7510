/*
 * Returns the intent extra under placement when it is a String or null, else an empty string.
 */
package com.synerix.android.lib.media.editor.ui

import android.app.Activity

class AdPlacementProvider(private val activity: Activity, private val placement: String): () -> String?{
    override fun invoke() = activity.intent.extras?.get(placement).let {
        if (it is String?) it else ""
    }

}
