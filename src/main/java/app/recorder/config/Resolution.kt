/*
 * Output resolutions by pixel height, in ascending order, which DefaultRecordConfig's search
 * relies on.
 */
package app.recorder.config

enum class Resolution(
    val label: String,
    val height: Int
) {
    P240("240P", 240),
    P360("360P", 360),
    P480("480P", 480),
    P540("540P", 540),
    P720("720P", 720),
    P1080("1080P", 1080)
}
