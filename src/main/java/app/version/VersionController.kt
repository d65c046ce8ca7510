/*
 * Holds the shared state for version checks: the API key, a lazily built OkHttp client and the
 * IdProvider. reportChannelVersion POSTs the local version and channel to the server. On success
 * it records that version in shared preferences, and fetchOnlineVersion reads it back so the same
 * version is not reported again.
 */
package app.version

import android.content.Context
import android.util.Log
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.xuq.recorder.R
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject

class VersionController private constructor(){

    companion object {
        /**
         * Filled from manifest metadata by fetchOnlineVersion and sent as the x-api-key header.
         */
        var apiKey: String = ""
        var client: OkHttpClient? = null
        val instance: VersionController = VersionController()
        /**
         * When unset, reports send an empty app_uuid.
         */
        var idProvider: IdProvider? = null

        /**
         * 调用网络接口，上报指定渠道的版本
         * @param context 上下文
         * @param channelId 渠道ID
         * @param appPackageName 应用程序包名
         * @param localVersion 应用本地版本号
         * @param appUUID 应用程序UUID
         */
        fun reportChannelVersion(
            versionClient :VersionController,
            context: Context,
            channelId: String,
            appPackageName: String,
            localVersion: String,
            appUUID: String
        ) {
            val reqBuilder = Request.Builder()
            reqBuilder.url(context.getString(R.string.version_server_url) + "/reportAppChannelVersion")
            val data = JSONObject()
            data.put("app_package_name", appPackageName)
            data.put("app_dist_channel", channelId)
            data.put("app_version", localVersion)
            data.put("app_uuid", appUUID)

            val requestBody: RequestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString())
            try {
                // This local shadows the parameter, and the request goes through the shared
                // client.
                val versionClient = versionClient.getClient()
                reqBuilder.header("x-api-key", apiKey)
                reqBuilder.method("POST", requestBody)
                val request = reqBuilder.build()
                val response = FirebasePerfOkHttpClient.execute(versionClient.newCall(request))
                if (response.code() in 200..299) {
                    val responseBody = response.body()?.string()?:""
                    val json = JSONObject(responseBody)
                    val code = json.optInt("code", -1)
                    // Only a JSON code of 200 records the version. Any other outcome leaves the
                    // stored value as it was, so a later fetch reports again.
                    if (code == 200) {
                        context.getSharedPreferences("sp_app_version_control", Context.MODE_PRIVATE).edit()
                            .putString("key_report_success_version", localVersion).apply()
                    }
                }
            } catch (e: Exception) {
                // Errors are only logged, and the caller is never told.
                Log.e("VersionController::", "ReportAppChannelVersionTask", e)
            }
        }
    }
    fun getClient(): OkHttpClient {
        // Copied into a local because client is a mutable property that could change between the
        // null check and the return.
        val currentClient = client
        return if (currentClient == null) {
            val okHttpClient = OkHttpClient.Builder()
                .build()
            okHttpClient.also { client = it }
        } else {
            currentClient
        }
    }
}
