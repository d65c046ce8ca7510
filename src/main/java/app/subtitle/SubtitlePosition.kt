/*
 * Mutable integer bounds for a subtitle: start and end in the layout, start and end in the video,
 * and the clip's start and end in the video. Equality, hashing and toString cover all six fields,
 * as a data class would. SubtitleModel holds its position as a val, so these fields are changed in
 * place.
 */
package app.subtitle

class SubtitlePosition(
        var startInLayout: Int = 0,
        var endInLayout: Int = 0,

        var startInVideo: Int = 0,
        var endInVideo: Int = 0,

        // 片段的开始和结束
        var clipStartInVideo : Int = 0,
        var clipEndInVideo : Int = 0
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SubtitlePosition) {
            return false
        }
        return startInLayout == other.startInLayout && endInLayout == other.endInLayout
                && startInVideo == other.startInVideo && endInVideo == other.endInVideo
                && clipStartInVideo == other.clipStartInVideo && clipEndInVideo == other.clipEndInVideo
    }

    /**
     * The fields are folded with multiplier 31 in declaration order. For example, startInLayout=1
     * with the rest 0 gives 31^5 = 28629151, and clipEndInVideo=5 alone gives 5.
     */
    override fun hashCode(): Int {
        var result = startInLayout
        result = 31 * result + endInLayout
        result = 31 * result + startInVideo
        result = 31 * result + endInVideo
        result = 31 * result + clipStartInVideo
        result = 31 * result + clipEndInVideo
        return result
    }

    override fun toString(): String {
        return "SubtitlePosition(startInLayout=$startInLayout, endInLayout=$endInLayout, startInVideo=$startInVideo, endInVideo=$endInVideo, clipStartInVideo=$clipStartInVideo, clipEndInVideo=$clipEndInVideo)"
    }
}
