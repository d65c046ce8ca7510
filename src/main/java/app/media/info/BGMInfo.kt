package app.media.info

import android.net.Uri

/**
 * Path and name are nullable; all fields are var, so a shared instance can change under its
 * holders.
 */
data class BGMInfo(var originVolume: Float, var bgmVolume: Float, var bgmPath: Uri?, var bgmName: String?)
