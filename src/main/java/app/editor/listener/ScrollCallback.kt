/*
 * Callback taking a page position and whether it is in view.
 */
package app.editor.listener

interface ScrollCallback {

    fun onOptionToggled(pagePosition: Int, inView: Boolean)
}
