/*
 * When invoked, asks the owning subtitle fragment to refresh its add button.
 */
package app.edit.subtitle

class ResetEditorAction(private val owner: EditSubtitleFragment)  : () -> Unit{
    override fun invoke() {
        owner.updateAddButton()
    }
}
