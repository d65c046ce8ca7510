/*
 * Frame rates in fps, highest first after Auto, which holds 0.
 */
package app.recorder.config

enum class FrameRate(val fps: Int) {
    Auto(0), FPS60(60), FPS50(50), FPS40(40), FPS30(30), FPS25(25), FPS20(20), FPS15(15)
}
