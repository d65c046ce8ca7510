/*
 * Selectable bitrates in Mbps; Auto is stored as 0, not a real rate.
 */
package app.recorder.config

enum class Bitrate(val mbps: Int) {
    Auto(0), Mbps1(1), Mbps2(2), Mbps4(4), Mbps6(6), Mbps8(8), Mbps10(10), Mbps12(12), Mbps14(14), Mbps16(16)
}
