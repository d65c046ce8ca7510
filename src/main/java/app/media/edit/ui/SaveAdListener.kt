/*
 * Once an ad loads, it posts a NativeAdAttacher to the activity's UI thread, because the attacher
 * touches views.
 */
package app.media.edit.ui

import admob.reward.BaseAd
import app.ads.AdCallback
import com.synerix.android.lib.media.editor.ui.SaveActivity

class SaveAdListener(private val activity: SaveActivity) : AdCallback() {
    override fun onLoaded(ad: BaseAd) {
        activity.runOnUiThread(NativeAdAttacher(activity, ad))
    }
}
