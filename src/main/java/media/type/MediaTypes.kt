/*
 * Looks up a path's extension, case-insensitively, in one table of media kind and MIME type, and
 * builds a MIME-to-kind map from that table; only the video kind passes isSupported.
 */
package media.type

/** Media file types by extension and by MIME type. */
object MediaTypes {
    private const val VIDEO = 1
    private const val IMAGE = 2

    class MediaInfo(val type: Int, val mimeType: String)

    private val byExtension = mapOf(
        "mp4" to MediaInfo(VIDEO, "video/mp4"), "3gp" to MediaInfo(VIDEO, "video/3gpp"),
        "mkv" to MediaInfo(VIDEO, "video/x-matroska"), "webm" to MediaInfo(VIDEO, "video/webm"),
        "jpg" to MediaInfo(IMAGE, "image/jpeg"), "jpeg" to MediaInfo(IMAGE, "image/jpeg"),
        "png" to MediaInfo(IMAGE, "image/png"), "webp" to MediaInfo(IMAGE, "image/webp"),
    )

    val typeMap: Map<String, Int> = byExtension.values.associate { it.mimeType to it.type }

    /**
     * Uses the text after the last dot, lowercased, so "Clip.MP4" gives "mp4"; a path with no dot
     * is looked up whole.
     */
    fun getMediaInfo(path: String): MediaInfo? = byExtension[path.substringAfterLast('.').lowercase()]

    fun isVideoType(type: Int) = type == VIDEO

    fun isImageType(type: Int) = type == IMAGE

    /** The editor takes videos only. */
    fun isSupported(type: Int) = isVideoType(type)
}
