package media.model

import android.net.Uri
import java.io.Serializable

/**
 * Class representing single image entity
 */
data class MediaImage(
    val id: Long = -1,
    val uri: Uri = Uri.EMPTY,
    val added: Long = -1L,
    val name: String = ""
) : Serializable
