package app.media.edit.ui

import java.util.TimerTask

class TextCycleTask(
    val model: EditorViewModel
) : TimerTask() {
    override fun run() {
        // Only the first three entries of texts are ever shown, in a repeating cycle.
        val text = model.texts[model.cycleIndex % 3]
        model.cycleText.value = text
        model.cycleIndex++
    }
}
