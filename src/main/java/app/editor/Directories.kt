/*
 * Exposes the platform's standard music directory name, Environment.DIRECTORY_MUSIC.
 */
package app.editor

import android.os.Environment

object Directories {
    val musicDirectory: String = Environment.DIRECTORY_MUSIC
}
