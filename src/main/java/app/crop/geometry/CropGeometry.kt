/*
 * Each bound is an extreme of the first four x,y pairs, so points must hold at least eight values;
 * any later values are ignored.
 */
package app.crop.geometry

/** Bounds of a polygon given as x0,y0,x1,y1,... points. */
object CropGeometry {
    fun left(points: FloatArray) = minOf(points[0], points[2], points[4], points[6])
    fun top(points: FloatArray) = minOf(points[1], points[3], points[5], points[7])
    fun right(points: FloatArray) = maxOf(points[0], points[2], points[4], points[6])
    fun bottom(points: FloatArray) = maxOf(points[1], points[3], points[5], points[7])
}
