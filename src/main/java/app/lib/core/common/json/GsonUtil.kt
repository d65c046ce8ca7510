/*
 * One shared Gson instance, with default settings, for JSON conversion.
 */
package app.lib.core.common.json

import com.google.gson.Gson

object GsonUtil {
    val gson = Gson()
}
