/*
 * Holds the platform's standard public folder names for movies, pictures and music, such as the
 * pictures folder used for snapshots.
 */
package app.recorder.control

import android.os.Environment

object MediaDirectories {

    // Movies/
    val moviesDir: String = Environment.DIRECTORY_MOVIES

    // Pictures/
    val picturesDir: String = Environment.DIRECTORY_PICTURES

    // Music/
    val musicDir: String = Environment.DIRECTORY_MUSIC
}
