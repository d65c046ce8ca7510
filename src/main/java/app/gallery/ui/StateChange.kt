/*
 * Select-all flags per screen; each constant holds one shared observable boolean, initially false.
 */
package app.gallery.ui

import androidx.databinding.ObservableBoolean

enum class StateChange(var enabled: ObservableBoolean = ObservableBoolean(false)) {
    NormalStateChange, VideoStateChange, ImageStateChange
}
