/*
 * Reads Android system properties by reflection on android.os.SystemProperties. The constructor
 * looks up the class, first with Class.forName and then through the system class loader. It stores
 * the static get(String) method in a companion field, and getProperty invokes it. A failed lookup
 * is logged and leaves the field null, and then getProperty returns an empty string for every key.
 */
package app.display.notch.util

import android.util.Log
import java.lang.reflect.Method

class SystemPropertiesReader{
    companion object{
        val logTag = SystemPropertiesReader::class.java.simpleName

        /**
         * After the first call this returns the same instance each time, though the return type is
         * nullable.
         */
        fun getInstance(): SystemPropertiesReader? {
            if (instance == null) {
                synchronized(SystemPropertiesReader::class.java) {
                    if (instance == null) {
                        instance= SystemPropertiesReader()
                    }
                }
            }
            return instance
        }


        /**
         * This lives in the companion, so every instance shares it, and each construction
         * overwrites it.
         */
        private var getPropertyMethod: Method? = null
        private val defaultInstance: SystemPropertiesReader? = null
        private var instance = defaultInstance
    }

    init {
        var c: Class<*>? = null
        try {
            c = Class.forName("android.os.SystemProperties")
        } catch (e: ClassNotFoundException) {
            Log.e(logTag, e.message.toString())
            try {
                c = ClassLoader.getSystemClassLoader().loadClass("android.os.SystemProperties")
            } catch (cnfe: ClassNotFoundException) {
                Log.e(logTag, cnfe.message.toString())
            }
        }
        var getMethod: Method? = null
        if (c != null) {
            try {
                getMethod =
                    c.getMethod("get", String::class.java)
            } catch (e: Exception) {
                Log.e(logTag, e.message.toString())
            }
        }
        getPropertyMethod = getMethod
    }

    /**
     * A null key, a missing method, a null result or any exception all give the empty string.
     * Otherwise leading and trailing characters at or below a space are trimmed, so " 1\n" becomes
     * "1".
     */
    fun getProperty(key: String?): String {
        var value = ""
        if (key == null) {
            return value
        }
        try {
            val result =
                getPropertyMethod?.invoke(null, key) as String?
            if (result != null) {
                value = result.trim { it <= ' ' }
            }
            return value
        } catch (ex: Exception) {
        }
        return value
    }

}
