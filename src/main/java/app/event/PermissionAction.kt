/*
 * Actions carried by permissionEvents on the EventBus.
 */
package app.event

enum class PermissionAction {
    Grant, Add, Delete
}
