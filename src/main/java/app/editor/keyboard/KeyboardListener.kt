/*
 * Callback that receives the current keyboard height and screen orientation.
 */
package app.editor.keyboard

interface KeyboardListener {

    fun onKeyboardChanged(keyboardHeight: Int, orientation: Int)
}
