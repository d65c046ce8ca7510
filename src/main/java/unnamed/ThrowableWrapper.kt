/*
 * Wraps a throwable in another exception type through a reflected constructor. kind selects the
 * argument shape: (message, cause), (cause), (message) or none. The last two attach the cause
 * through initCause.
 */
package unnamed

import java.lang.reflect.Constructor
import kotlin.jvm.internal.Lambda

// 用构造器把throwable包装为指定的类型，构造失败时返回null
class ThrowableWrapper(@JvmField val kind: Int, @JvmField val constructor: Any) :
        Lambda<Throwable?>(1), Function1<Throwable, Throwable?> {

        override fun invoke(throwable: Throwable): Throwable? {
            val localConstructor = constructor as Constructor<*>
            val constructorResult = when (kind) {
                0 -> runCatching { localConstructor.newInstance(throwable.message, throwable) as Throwable }
                1 -> runCatching { localConstructor.newInstance(throwable) as Throwable }
                2 -> runCatching {
                    (localConstructor.newInstance(throwable.message) as Throwable).also { it.initCause(throwable) }
                }
                3 -> runCatching {
                    (localConstructor.newInstance() as Throwable).also { it.initCause(throwable) }
                }
                else -> throw NullPointerException()
            }
            // Any failure in construction, the cast or initCause yields null. An unknown kind
            // still throws.
            return constructorResult.getOrNull()
        }
    }
