/*
 * Three horizontal alignment choices, the type of SubtitleModel's gravity field.
 */
package app.subtitle

enum class Gravity {
    START, CENTER, END
}
