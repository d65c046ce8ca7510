package app.rating

class ShownUrlCache {
    
    companion object {
        
        /**
         * Process-wide sets, shared by every caller.
         */
        private val picUrls: MutableSet<String> = mutableSetOf()
        
        private val videoUrls: MutableSet<String> = mutableSetOf()
        
        fun removePicUrl(picUrl: String) {
            picUrls.remove(picUrl)
        }
        
        fun removeVideoUrl(videoUrl: String) {
            videoUrls.remove(videoUrl)
        }
    
    }
}
