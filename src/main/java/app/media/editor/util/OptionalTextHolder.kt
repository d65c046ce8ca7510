/*
 * Holds a nullable text label, read-only and initialised to null.
 */
package app.media.editor.util

class OptionalTextHolder(text: String? = null) {
    val label: String? = null
}
