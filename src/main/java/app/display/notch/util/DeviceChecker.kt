/*
 * Lazily created singleton with one device check. isHuawei returns true only for a non-empty
 * Build.MANUFACTURER that starts with "HUAWEI". The match is case-sensitive, so "huawei" gives
 * false.
 */
package app.display.notch.util

import android.os.Build
import android.text.TextUtils
import app.display.notch.NotchManager

class DeviceChecker{

    companion object{
        fun getInstance():DeviceChecker{
            if(instance==null){
                // The lock is NotchManager's class object, shared with NotchManager.getInstance.
                synchronized(NotchManager::class.java){
                    if(instance==null){
                        instance = DeviceChecker()
                    }
                }
            }
            return instance!!
        }

        private var instance:DeviceChecker?=null
    }



    fun isHuawei():Boolean{
        val manufacturer = Build.MANUFACTURER
        return !TextUtils.isEmpty(manufacturer) && manufacturer.startsWith("HUAWEI")
    }

}
