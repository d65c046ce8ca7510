/*
 * Holds the log tag used by the background-music volume listener.
 */
package app.media.editor.util

object MusicBindTags {
    const val logTag = "EDIT_MUSIC_MUSICBIND"
}
