/*
 * Callback that receives the texture-backed Surface once it exists.
 */
package app.display.virtual

import android.view.Surface

public interface SurfaceListener {
  fun onSurfaceReady(surface: Surface)
}
