/*
 * Carries the options for creating one media entry; it is built either directly or step by step
 * with MediaRecordBuilder.
 */
package media.save

import android.content.Context

/** A new media entry: its file name, folder (relative path) under a public directory, pending state. */
class MediaRecord(
    val context: Context,
    val fileName: String,
    val relativePath: String,
    val publicDir: String,
    val isPending: Boolean,
) {
    class MediaRecordBuilder {
        /**
         * build() throws if context was never set; the other fields default to empty strings and
         * not pending.
         */
        private lateinit var context: Context
        private var name = ""
        private var folder = ""
        private var directory = ""
        private var pending = false

        fun context(context: Context) = apply { this.context = context }
        fun displayName(name: String) = apply { this.name = name }
        /**
         * The builder's folder becomes relativePath, and its directory becomes publicDir.
         */
        fun folder(folder: String) = apply { this.folder = folder }
        fun directory(directory: String) = apply { this.directory = directory }
        fun pending(pending: Boolean) = apply { this.pending = pending }
        fun build() = MediaRecord(context, name, folder, directory, pending)
    }
}
