package media.model

import android.net.Uri

/**
 * Class representing single music entity
 */
data class MediaMusic(
    var id: Long,
    val uri: Uri,
    val size: Long,
    val added: Long,
    val name: String,
    val duration: Long,
    val path: String,
    val thumbPath: String?
)
