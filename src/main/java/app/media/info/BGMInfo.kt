/*
 * Mutable value with two volumes, an optional music Uri and a name.
 */
package app.media.info

import android.net.Uri

data class BGMInfo(@JvmField var originVolume: Float, @JvmField var bgmVolume: Float, @JvmField var bgmPath: Uri?, @JvmField var bgmName: String?)
