package com.synerix.android.lib.media.fulleditor.preview.ui

import android.app.Activity

/** The intent extra under key, read when first used; null when absent or of another type. */
@Suppress("UNCHECKED_CAST")
fun <T> Activity.extra(key: String): Lazy<T?> = lazy { intent.extras?.get(key) as? T }
