/*
 * Finds the latest published version for the app's distribution channel and tells a
 * VersionCallback how it compares with the local version. It first reads the API key from manifest
 * metadata into VersionController and splits the local version into a number and a channel. It can
 * stop early when the callback accepts the online version cached in shared preferences. Otherwise
 * it POSTs to the version server through the shared client and caches the online version if it is
 * newer or equal. If the online version is older, it reports the local version once, then calls
 * the callback.
 */
package app.version

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.xuq.recorder.R
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * 获取指定渠道的最新版本
 * @param context 上下文
 * @param localVersion 应用本地版本号
 * @param callback 版本比较回调
 * @param appPackageName 应用程序包名
 */
suspend fun fetchOnlineVersion(context: Context, localVersion: String, callback: VersionCallback, appPackageName : String) {
    // Without GET_META_DATA, applicationInfo.metaData is null, so the manifest meta-data entries
    // could not be read.
    val flag = PackageManager.GET_META_DATA
    val metaData = try {
        val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, flag)
        applicationInfo.metaData.getString("x_api_key")
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
    // A missing key becomes empty here. The empty check below then ends the call without
    // contacting the server or the callback.
    VersionController.apiKey = metaData ?: ""
    val versionController = VersionController.instance
    if(VersionController.apiKey.isEmpty()){
        Log.e("VersionController::", "fetchOnlineVersion error", Exception("x_api_key must not be null"))
        return
    }
    // Example: "2.3.1-beta" gives versionName "2.3.1" and channel "beta". With no dash, the whole
    // string is the version and the channel is empty.
    val versionName = when (localVersion.indexOf("-")) {
        -1 -> localVersion
        else -> {
            localVersion.substring(0, localVersion.indexOf("-"))
        }
    }
    val appDistChannel = when (localVersion.indexOf("-")) {
        -1 -> ""
        else -> {
            localVersion.substring(localVersion.indexOf("-") + 1)
        }
    }

    val org = context.getSharedPreferences("sp_app_version_control",Context.MODE_PRIVATE)
    val info: String? = org.getString("key_online_version","")
    if(info!=null && info.isNotEmpty()){
        // A cached online version at or above the local one counts as newer. For example, "2.4"
        // against "2.3.1" compares 4 with 3 at the second part, which gives true.
        val newer = VersionComparer.compareVersions(info, versionName) >= 0
        if(callback.isUpToDate(info, versionName, newer))
            return
    }
    val reqBuilder = Request.Builder()
    reqBuilder.url(context.getString(R.string.version_server_url) + "/appsOnlineVersions")
    val data = JSONObject()
    data.put("app_package_name", appPackageName)
    data.put("app_dist_channel", appDistChannel)
    val requestBody: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString())
    try {
        val versionClient = versionController.getClient()
        reqBuilder.header("x-api-key", VersionController.apiKey)
        reqBuilder.method("POST", requestBody)
        val request = reqBuilder.build()
        // execute blocks the calling thread until the response arrives.
        val response = FirebasePerfOkHttpClient.execute(versionClient.newCall(request))
        if (response.code() in 200..299) {
            val responseBody = response.body()?.string()?:""
            val json = JSONObject(responseBody)
            val code = json.optInt("code", -1)
            // The JSON code field, not the HTTP status, decides whether the body holds a version.
            if (code == 200) {
                val data = json.optJSONObject("data")
                val onlineVersion = data?.optString("version")
                if (onlineVersion != null && onlineVersion.isNotEmpty()) {
                    val newer = VersionComparer.compareVersions(onlineVersion, versionName) >= 0
                    if(newer){
                        context.getSharedPreferences("sp_app_version_control",Context.MODE_PRIVATE).edit().putString("key_online_version",onlineVersion).apply()
                    }else{
                        // 上报发布版本-开始
                        val reportVersion = context.getSharedPreferences("sp_app_version_control",Context.MODE_PRIVATE).getString("key_report_success_version","")?:""
                        // Reports only when no report has succeeded yet or the last reported
                        // version is older, for example "2.3.0" before local "2.3.1".
                        if (reportVersion.isEmpty() || VersionComparer.compareVersions(reportVersion, versionName) < 0) {
                            val appUUID = VersionController.idProvider?.getId()?:""
                            VersionController.reportChannelVersion(versionController, context, appDistChannel, appPackageName, versionName, appUUID)
                        }
                        // 上报发布版本-结束
                    }
                    // Reached in both branches, after any report has finished.
                    callback.onVersionReceived(onlineVersion, versionName, newer)
                } else {
                    callback.onError(Exception("Online version is empty"))
                }
            } else {
                callback.onError(Exception("Error ${response.code()}: ${response.message()}"))
            }
        } else {
            callback.onError(Exception("Http ${response.code()}: ${response.message()}"))
        }
    } catch (e: Exception) {
        // Covers network failures and malformed JSON bodies alike.
        callback.onError(e)
    }
}
