/*
 * Plain mutable holder pairing an optional name with an optional path.
 */
package app.editor.model

class LabelPair {
    var name: String? = null
    var path: String? = null
}
