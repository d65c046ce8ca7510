/*
 * Holds one subtitle's alignment, colour, alpha, font, text and timing. Equality and hashing use
 * only the generated id, so editing any other field keeps the model findable in lists and hash
 * sets.
 */
package app.subtitle

import android.graphics.Typeface
import java.util.UUID

/**
 * copy() carries the id over unless one is passed, so a copy equals its source.
 */
data class SubtitleModel(

        // 对齐方式
        var gravity: Gravity = Gravity.CENTER,

        // 颜色
        var color: String = "#ffffff",

        // 透明度
        var alpha: Float = 1.0f,

        // 字体
        var typeface: Typeface? = null,

        // 字幕内容
        var content: String? = "",

        // 位置
        val position: SubtitlePosition = SubtitlePosition(),

        val id: String = UUID.randomUUID().toString()
) {

    // 只按 id 判断是否相等
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // An exact class match is required, so a subclass instance does not equal this one even
        // with the same id.
        if (javaClass != other?.javaClass) {
            return false
        }
        other as SubtitleModel
        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
