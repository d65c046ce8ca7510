/*
 * Supplies the id that version reports send as app_uuid.
 */
package app.version

interface IdProvider {
    fun getId(): String
}
