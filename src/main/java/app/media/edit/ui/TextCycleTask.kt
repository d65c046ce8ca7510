/*
 * On each timer tick, posts the next of three loading-text frames, cycling with the counter modulo
 * 3.
 */
package app.media.edit.ui

import java.util.TimerTask

class TextCycleTask(
    val model: EditorViewModel
) : TimerTask() {
    override fun run() {
        val text = model.loadingDotFrames[model.progressIndex % 3]
        model.loadingText.postValue(text)
        model.progressIndex++
    }
}
