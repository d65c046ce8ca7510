/*
 * Lists fixed width-to-height ratios, each with a float quotient and its integer parts; ORIGINAL
 * has zero in all three fields.
 */
package app.gl.util

enum class AspectRatio(
    var ratioValue: Float, var ratioWidth: Int, var ratioHeight: Int
) {
    ORIGINAL(0f, 0, 0), RATIO_1_1(1f, 1, 1), RATIO_9_16(
        9f / 16f, 9, 16
    ),
    RATIO_16_9(16f / 9f, 16, 9), RATIO_4_5(4f / 5f, 4, 5), RATIO_5_4(5f / 4f, 5, 4), RATIO_4_3(4f / 3f, 4, 3), RATIO_3_4(3f / 4f, 3, 4), RATIO_2_3(2f / 3f, 2, 3), RATIO_3_2(3f / 2f, 3, 2);

    companion object
}
