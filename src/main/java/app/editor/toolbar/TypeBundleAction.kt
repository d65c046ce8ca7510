/*
 * Puts the owner's selected aspect-ratio name into the given Bundle under "type".
 */
package app.editor.toolbar

import android.os.Bundle

class TypeBundleAction(val owner: CropViewModel) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("type", owner.selectedRatio.name)
    }
}
