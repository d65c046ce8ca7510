/*
 * Orientation choices; Auto keeps the screen's own shape in VideoSizeCalculator.
 */
package app.recorder.config

enum class Orientation {
    Auto, Portrait, Landscape
}
