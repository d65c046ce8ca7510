/*
 * Result type handed to NotchCallback.onResult; it declares no members.
 */
package app.display.notch.base

class NotchInfo
