/*
 * Holds the log tag for view bindings, built by mainTag.
 */
package app.recorder.control

import app.permission.mainTag

object RecordTags {
    val viewBindsTag = mainTag("ViewBinds")
}
