/*
 * Exposes one shared instance of a as a static field for Java callers.
 */
package c.e.d.p

class a {
    companion object {
        @JvmField
        val a: a = a()
    }
}
