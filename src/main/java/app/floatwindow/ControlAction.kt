package app.floatwindow

/** Actions started from the floating controls. */
enum class ControlAction { StartRecord }
