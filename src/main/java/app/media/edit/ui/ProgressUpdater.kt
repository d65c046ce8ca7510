/*
 * Runnable that sets the model's progress bar, if present, to the stored position.
 */
package app.media.edit.ui

class ProgressUpdater(
    val editActivityViewModel: EditorViewModel,
    val position: Int
) : Runnable {

    override fun run() {
        editActivityViewModel.progressBar?.progress = position
    }

}
