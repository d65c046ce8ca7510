/*
 * Process-wide sets of picture and video URLs, kept in the companion object; adding a duplicate or
 * removing an absent URL changes nothing.
 */
package app.rating

class ShownUrlCache {
    
    companion object {
        
        /**
         * The sets are public, so callers may also read or change them without the helper methods.
         */
        val picUrls: MutableSet<String> = mutableSetOf()
        
        val videoUrls: MutableSet<String> = mutableSetOf()
        
        fun addPicUrl(picUrl: String) {
            picUrls.add(picUrl)
        }

        fun addVideoUrl(videoUrl: String) {
            videoUrls.add(videoUrl)
        }

        fun removePicUrl(picUrl: String) {
            picUrls.remove(picUrl)
        }
        
        fun removeVideoUrl(videoUrl: String) {
            videoUrls.remove(videoUrl)
        }
    
    }
}
