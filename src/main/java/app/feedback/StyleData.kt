/*
 * Holds three color values as a plain value object with structural equality.
 */
package app.feedback

data class StyleData(val themeColor: Int, val primaryTextColor: Int, val colorAccent: Int)
