package media.model

import android.net.Uri

/**
 * Class representing single video entity
 */
data class MediaVideo(
    val id: Long = -1L,
    val uri: Uri = Uri.EMPTY,

    val size: Long = -1L,
    val added: Long = -1L,
    val name: String = "",
    val duration: Long = -1L,
    val resolution: String = ""
)
