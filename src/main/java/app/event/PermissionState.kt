/*
 * The same actions as PermissionAction, plus an extra Unset value.
 */
package app.event

enum class PermissionState {
    Unset, Grant, Add, Delete
}
