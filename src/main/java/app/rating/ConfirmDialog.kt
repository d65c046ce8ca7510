/*
 * Confirmation dialog for deleting an image or file, with an optional native ad. Callers set
 * onDeleteClick, onCancelClick and contentType before showing it; each button runs its callback
 * and then dismisses. These properties are not saved, so a fragment recreated from saved state has
 * a null onDeleteClick; it then stops acting as a dialog and dismisses itself in onStart. In
 * portrait, an ad is requested only when the shared lastAdShowTime is older than an interval set
 * in remote config. A shown ad is destroyed and reloaded when the view goes away.
 */
package app.rating

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import admob.reward.BaseAd
import app.util.Utils
import com.synerix.android.recorder.base.ad.AdShow
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.xuq.recorder.R
import org.json.JSONObject

class ConfirmDialog : DialogFragment(), View.OnClickListener {
    
    var onDeleteClick: (() -> Unit)? = null
    var onCancelClick: (() -> Unit)? = null
    
    var contentType: String? = null
    
    private var adContainer: FrameLayout? = null
    private var nativeAd: BaseAd? = null
    
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog takes the fragment theme chosen through setStyle in onCreate.
        return Dialog(requireContext(), theme).apply {
            setCanceledOnTouchOutside(false)
            setOnShowListener {
                val params = WindowManager.LayoutParams()
                val window = this.window ?: return@setOnShowListener
                // Fragment resources throw when the fragment is detached, so the width adjustment
                // is skipped then.
                if (isAdded) {
                    params.copyFrom(window.attributes)
                    resources.run {
                        val fraction = getFraction(
                            R.fraction.confirm_dialog_fraction,
                            1, 1
                        )
                        val maxWidth = displayMetrics.widthPixels
                        // The width is the screen width times the resource fraction; for example,
                        // 1080 px with 0.85 gives 918 px.
                        params.width = (maxWidth * fraction).toInt()
                    }
                    window.run {
                        setBackgroundDrawable(null)
                        attributes = params
                    }
                }
            }
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
        // With no delete action there is nothing to confirm, so the fragment is not shown as a
        // dialog.
        if (onDeleteClick == null) {
            showsDialog = false
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_confirm, container, false)
    }
    
    override fun onDestroyView() {
        // The ad is destroyed before load is called on the same object; the reference is then
        // dropped.
        nativeAd?.let { it.onDestroy(); it.load() }
        nativeAd = null
        super.onDestroyView()
    }
    
    override fun onStart() {
        super.onStart()
        if (onDeleteClick == null) dismiss()
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.deleteButton).setOnClickListener(this)
        view.findViewById<View>(R.id.cancelButton).setOnClickListener(this)
        view.findViewById<View>(R.id.ivCloseDialog).setOnClickListener(this)
        
        adContainer = view.findViewById(R.id.ad_container)
        
        val titleView = view.findViewById<TextView>(R.id.titleTextView)
        // Any contentType other than exactly "image", including null, gets the file wording.
        if ("image" == contentType) {
            titleView.text = resources.getText(R.string.delete_img_from_device)
        } else {
            titleView.text = resources.getText(R.string.delete_file_from_device)
        }
        
        // Ads are only tried in portrait; in landscape the dialog shows without one.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The interval is the confirm_native_ad_delta_seconds value in the
            // ad_show_frequency_config JSON. It defaults to 60 s when the config is blank, the key
            // is missing or parsing fails. For example, a value of 30 gives 30000 ms, so an ad
            // shown 20 s ago blocks a new one.
            if (System.currentTimeMillis() -
                lastAdShowTime > Firebase.remoteConfig.getString("ad_show_frequency_config").let {
                    if (it.isBlank()) 60
                    else try {
                        JSONObject(it).optInt("confirm_native_ad_delta_seconds", 60)
                    } catch (e: Throwable) {
                        Utils.checkAndRecordException(e, "e", e)
                        60
                    }
                } * 1000
            ) {
                // If nextAd returns null, nothing is shown and lastAdShowTime stays unchanged.
                AdShow(
                    requireActivity(),
                    listOf("confirm_dialog"),
                    listOf(1)
                ).nextAd()?.let { ad ->
                    lastAdShowTime = System.currentTimeMillis()
                    // Hide card ad icon view for UnifiedNativeAdView.
                    ad.setInterceptor(AdIconHider())
                    // lastAdShowTime is updated even if this call fails; only an ad that was shown
                    // is kept for cleanup in onDestroyView.
                    if (ad.showInContainer(
                            adContainer!!,
                            R.layout.general_native_ad_layout
                        )
                    ) {
                        nativeAd = ad
                    }
                }
            }
        }
    }
    
    override fun onClick(view: View?) {
        // Clicks from any other view are ignored.
        when (view?.id) {
            R.id.deleteButton -> {
                onDeleteClick?.invoke()
                dismiss()
            }
            R.id.cancelButton, R.id.ivCloseDialog -> {
                onCancelClick?.invoke()
                dismiss()
            }
        }
    }
    
    override fun onResume() {
        super.onResume()
    }
    
    companion object {
        /**
         * Shared by all instances for the life of the process; it starts at 0, so the first
         * portrait dialog passes the interval check.
         */
        var lastAdShowTime = 0L
    }
}
