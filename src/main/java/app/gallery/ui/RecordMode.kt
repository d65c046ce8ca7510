/*
 * Screen modes; each constant holds one shared observable counter starting at zero.
 */
package app.gallery.ui

import androidx.databinding.ObservableInt

enum class RecordMode(var counter: ObservableInt = ObservableInt(0)) {
    Normal, VideoEdit, ImageEdit
}
