/*
 * Wraps one private SharedPreferences file with typed getters and setters. Each write uses
 * apply(), so the new value can be read at once and is saved to disk later.
 */
package app.event

import android.content.Context
import android.content.SharedPreferences
import app.rating.AppUtils

//app_prefs_store.xml
object AppPrefs {


    /**
     * Opened on first use, so AppUtils.getApplication() must be ready by then.
     */
    val appPrefs: SharedPreferences by lazy {
        AppUtils.getApplication().getSharedPreferences(
            "app_prefs_store", Context.MODE_PRIVATE
        )
    }


    /**
     * The default is returned when the key is absent; for example, record_times reads as 0 at
     * first, so the first increment stores 1.
     */
    fun getBoolean2(key: String, defValue: Boolean): Boolean {
        return appPrefs.getBoolean(key, defValue)
    }

    fun getInt2(key: String, defValue: Int): Int {
        return appPrefs.getInt(key, defValue)
    }

    fun putBoolean(key: String, value: Boolean) {
        appPrefs.edit()
            .putBoolean(key, value)
            .apply()
    }

    fun putInt(key: String, value: Int) {
        appPrefs.edit()
            .putInt(key, value)
            .apply()
    }

    fun getLong(key: String, defValue: Long) = appPrefs.getLong(key, defValue)

    fun putLong(key: String, value: Long) {
        appPrefs.edit()
            .putLong(key, value)
            .apply()
    }

    fun putString(key: String, v: String) {
        appPrefs.edit()
            .putString(key, v)
            .apply()
    }

    /** Counts finished recordings under "record_times", which InterstitialGate reads. */
    fun incrementRecordTimes() = putInt("record_times", getInt2("record_times", 0) + 1)

    /**
     * After removal, getters return the default they are given.
     */
    fun remove(key: String) {
        appPrefs.edit()
            .remove(key)
            .apply()
    }

}
