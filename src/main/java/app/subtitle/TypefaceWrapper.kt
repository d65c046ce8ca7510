/*
 * Pairs an optional typeface with a refer flag. Two wrappers are equal only when both the flag and
 * the typeface match.
 */
package app.subtitle

import android.graphics.Typeface

class TypefaceWrapper(
        val refer: Boolean = false,
        val typeFace: Typeface? = null
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TypefaceWrapper) {
            return false
        }
        return refer == other.refer && typeFace == other.typeFace
    }

    override fun hashCode(): Int {
        var result = if (refer) 1 else 0
        // A null typeface adds 0, so refer=true with no typeface hashes to 31.
        result = 31 * result + (typeFace?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TypefaceWrapper(refer=$refer, typeFace=$typeFace)"
    }
}
