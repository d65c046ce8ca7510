/*
 * Stores the kept segments and derives the source end and edited total from them in setSegments.
 * Until segments are set, every mapping returns its input. toEditedTime sums kept lengths before a
 * source time, and toSourceTime adds the removed gaps back. isKept and nextSegmentStart let both
 * preview decoders step over removed spans.
 */
package app.preview.render

import app.editor.model.IntRange

/**
 * 片段时间线映射：管理源视频时间（含删除段）与编辑后连续时间之间的双向映射，
 * 以及编辑段间的跳转查询。独立于具体解码器，可被视频/音频解码器复用。
 */
open class SegmentTimeline {

    // 保留片段列表，按 lower 升序
    private var segments: List<IntRange>? = null

    // 最后一个保留片段的结束位置（源时间）
    @Volatile
    var sourceDuration = 0

    // 编辑后总时长，各保留片段长度之和
    @Volatile
    var editedDuration = 0

    /**
     * 源帧时间 -> 编辑后连续时间（限定在 editedDuration 之内）
     */
    fun toEditedTime(sourceUs: Int): Int {
        val segs = segments ?: return sourceUs
        var editedUs = 0
        for (seg in segs) {
            when {
                seg.contains(sourceUs) -> {
                    editedUs += sourceUs - seg.lower
                }
                sourceUs >= seg.upper -> {
                    editedUs += seg.upper - seg.lower
                }
            }
        }
        // Example with [0-2000, 4000-6000]: source 4500 maps to 2000 + 500 = 2500. A time inside
        // the removed gap, e.g. 3000, maps to 2000, the end of the earlier segment.
        return editedUs.coerceAtMost(editedDuration)
    }

    /**
     * 编辑后连续时间 -> 源帧时间（用于 seek 和解码查找起点）
     * 例：segments=[0-2000, 4000-6000], editedUs=2500 → sourceUs=4500
     */
    fun toSourceTime(editedUs: Int): Int {
        // 逐段累积，补上被删除的空隙，落在当前片段内即停止
        var sourceUs = editedUs
        var lastSourceEnd = 0
        val segs = segments ?: return sourceUs
        for (seg in segs) {
            val gap = seg.lower - lastSourceEnd
            sourceUs += gap
            lastSourceEnd = seg.upper
            // Past the last segment every gap is still added: edited 5000 on that list gives 7000.
            if (sourceUs <= lastSourceEnd) break
        }

        return sourceUs
    }

    /**
     * 源帧时间是否在保留片段内；未设置片段时视为保留
     */
    fun isKept(sourceUs: Int): Boolean {
        return segments?.any { it.contains(sourceUs) } ?: true
    }

    /**
     * 返回下一个保留片段的起始源时间。当 sourceUs 已在最后一个片段之后时返回 sourceUs。
     */
    fun nextSegmentStart(sourceUs: Int): Int {
        // Depends on segments being in ascending order and returns the first start at or after
        // sourceUs.
        segments?.forEach { seg ->
            if (seg.lower >= sourceUs) return seg.lower
        }
        return sourceUs
    }

    /**
     * Resets first, so null or empty input leaves identity mapping with both durations 0. A
     * non-empty list is stored as given.
     */
    fun setSegments(segments: List<IntRange>?) {
        this.sourceDuration = 0
        this.editedDuration = 0
        this.segments = null
        if (segments.isNullOrEmpty()) return
        this.segments = segments
        // sourceDuration = 最后一个片段的 upper
        this.sourceDuration = segments.last().upper
        segments.forEach { seg ->
            editedDuration += seg.upper - seg.lower
        }
    }
}
