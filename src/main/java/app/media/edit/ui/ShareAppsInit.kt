/*
 * Finds the installed activities that can receive a shared video and records on the editor model
 * whether five particular apps are among them. The package-manager query runs in an async block on
 * the IO dispatcher. invokeSuspend suspends on await until the query finishes, so the five flags
 * are set afterwards in the caller's coroutine context, not on the IO thread.
 */
package app.media.edit.ui

import android.content.Context
import android.content.Intent
import app.editor.model.LabelPair
import app.media.editor.util.AppInfoFinder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class ShareAppsInit(
    val model: EditorViewModel,
    val context: Context
) {

    suspend fun invokeSuspend(scope: CoroutineScope) {
        val apps = scope.async(Dispatchers.IO) {
            val apps = arrayListOf<LabelPair>()
            val packageManager = context.packageManager
            val intent = Intent(Intent.ACTION_SEND, null)
            // With the default category added, only activities whose filters declare that category
            // match.
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.type = "video/*"
            val appList = context.packageManager.queryIntentActivities(intent, 0)
            for (appInfo in appList) {
                LabelPair().apply {
                    // name holds the package name, which is what AppInfoFinder compares against;
                    // path holds the activity class name.
                    name = appInfo.activityInfo.packageName
                    path = appInfo.activityInfo.name
                    appInfo.loadLabel(packageManager).toString()
                    appInfo.loadIcon(packageManager)
                    apps.add(this)
                }
            }
            apps
        }.await()
        apps?.run {
            // Each flag is true only if some result's package name matches exactly, so an app with
            // several matching activities still gives a single true.
            model.whatsappVisible.value =
                AppInfoFinder.findAppByPackage(apps, "com.whatsapp") != null
            model.facebookVisible.value =
                AppInfoFinder.findAppByPackage(apps, "com.facebook.katana") != null
            model.instagramVisible.value =
                AppInfoFinder.findAppByPackage(apps, "com.instagram.android") != null
            model.twitterVisible.value =
                AppInfoFinder.findAppByPackage(apps, "com.twitter.android") != null
            model.youtubeVisible.value =
                AppInfoFinder.findAppByPackage(apps, "com.google.android.youtube") != null
        }
    }
}
