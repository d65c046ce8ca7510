/*
 * Hosts a feedback form that reads its rating, colours, submit URL and image options from the
 * launching intent, styles the submit button and attaches a horizontal thumbnail list to the
 * activity's FeedbackViewModel. Image paths picked in a separate selector come back through
 * onActivityResult and replace the view model's selected list, which ImageAdapter reads to draw an
 * optional add tile followed by thumbnails. Submitting collects the typed text, contact, rating,
 * device, locale and version details into an ordered map and passes it with the selected files to
 * FeedbackUtil.tryToUploadFeedback. The up button and the back key both end in onBackPressed,
 * which sets FeedbackStateHolder.sharedFlag to false before finishing.
 */
package com.synerix.android.lib.feedback

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feedback.FeedbackStateHolder
import app.feedback.FeedbackThanksRunnable
import app.feedback.FeedbackUtil
import app.feedback.FeedbackViewModel
import app.feedback.RemoveItemClickListener
import app.feedback.SpaceItemDecoration
import app.feedback.StoragePermissionClickListener
import app.feedback.StyleData
import app.media.ui.FeedbackBindingBase
import app.media.ui.ThumbnailBindingBase
import com.xuq.recorder.R
import permissions.dispatcher.PermissionUtils
import java.util.Locale

class FeedbackActivity : AppCompatActivity() {

    /**
     * Stays 0 unless image upload is enabled; with 0, canAddImage is always false, so no add tile
     * is shown and only already selected files are listed.
     */
    private var maxImageCount: Int = 0
    private var showCamera: Boolean = false
    /**
     * When true, the in-layout button is hidden and submission moves to the R.id.submit options
     * menu item.
     */
    private var submitOnly: Boolean = false

    /**
     * Used both to launch the image selector and to filter onActivityResult; it is separate from
     * the permission request code 0 handled in onRequestPermissionsResult.
     */
    private val requestCode = 101

    private lateinit var style: StyleData

    /**
     * Read once in onCreate and passed to submitFeedback by both the button and the menu path.
     */
    private var stars = 0

    /**
     * These lazy lookups must not be read before onCreate has set the content view.
     */
    private val imgRv by lazy { findViewById<RecyclerView>(R.id.imgRv) }
    private val imgNumTv by lazy { findViewById<TextView>(R.id.imgNumTv) }
    private val btnSubmit by lazy { findViewById<TextView>(R.id.btnSubmit) }
    private val etFeedbackContent by lazy { findViewById<EditText>(R.id.etFeedbackContent) }
    private val etContact by lazy { findViewById<EditText>(R.id.etContact) }

    /**
     * Scoped to this activity, so the selected file list lives in the view model and is shared
     * with the data-bound layout and the adapter.
     */
    private val modelView: FeedbackViewModel by lazy {
        ViewModelProvider(this).get(FeedbackViewModel::class.java)
    }

    /**
     * Keeps only the uiMode of the requested override and copies everything else from the base
     * context, so an override carrying night mode and a different font scale ends up with night
     * mode and the base font scale.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results from other requests and cancelled picks leave the current selection untouched.
        if (requestCode != this.requestCode || Activity.RESULT_OK != resultCode) return
        // The returned list replaces the selection rather than extending it; reassigning the
        // LiveData value notifies observers even though the list object is the same.
        data?.getStringArrayListExtra("select_result")?.apply {
            modelView.selectedFiles.clear()
            modelView.selectedFiles.addAll(this)
            modelView.selectedFilesLiveData.value = modelView.selectedFiles
        }
        // Runs after any OK result, even when the extra is absent, so the item count is recomputed
        // for the add tile.
        imgRv.adapter?.notifyDataSetChanged()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Giving the binding the view model and this lifecycle owner lets LiveData-bound views
        // update on their own.
        DataBindingUtil.setContentView<FeedbackBindingBase>(this, R.layout.activity_feedback).also {
            it.viewModel = modelView
            it.lifecycleOwner = this
        }

        stars = intent.getIntExtra("stars", 0)
        // Stored in a shared FeedbackUtil field; it is null when the extra is missing.
        FeedbackUtil.submitUrl = intent.getStringExtra("feedback_submit_url")
        // Each colour falls back to the app's own colour resource when the caller passes none.
        val primaryColor = intent.getIntExtra("primary_color", ContextCompat.getColor(this, R.color.colorPrimary))
        val accentColor = intent.getIntExtra("accent_color", ContextCompat.getColor(this, R.color.colorAccent))
        val textPrimaryColor = intent.getIntExtra("text_primary_color", ContextCompat.getColor(this, R.color.textColorPrimary))
        style = StyleData(primaryColor, textPrimaryColor, accentColor)

        supportActionBar?.setTitle(getString(R.string.suggestion_feedback))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val uploadImageEnable = intent.getBooleanExtra("key_upload_image", false)

        submitOnly = intent.getBooleanExtra("feedback_action_submit", false)

        // Publishes whether image upload is enabled so the bound layout can react to it.
        modelView.booleanLiveData.value = uploadImageEnable
        if (uploadImageEnable) {
            intent?.let {
                maxImageCount = it.getIntExtra("key_img_max_count", 0)
                // A max count of 3, for example, fills the format placeholder of the limit label
                // with 3.
                imgNumTv.text = String.format(resources.getString(R.string.fb_maximum_pictures), maxImageCount)

                showCamera = it.getBooleanExtra("key_img_show_camera", false)
            }
        }

        // Only one submit route is active: the button here, or the menu item when submitOnly is
        // set.
        if (!submitOnly) btnSubmit.setOnClickListener { submitFeedback(stars) }
        else btnSubmit.visibility = View.GONE

        btnSubmit.setTextColor(style.primaryTextColor)
        btnSubmit.setBackgroundColor(style.themeColor)

        // Thumbnails scroll sideways; the spacing below uses the system display density with 0.5
        // for rounding, so a density of 2.75 gives 27.5 + 0.5 = 28 pixels.
        imgRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // 10dp converted to pixels
        imgRv.addItemDecoration(SpaceItemDecoration((Resources.getSystem().displayMetrics.density * 10f + 0.5f).toInt()))
        // The adapter reads the selected list from the view model on every count and bind, so
        // notifyDataSetChanged is enough after the list changes.
        imgRv.adapter = ImageAdapter(modelView)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The menu holds the submit action only in submit-only mode, where the layout button is
        // hidden.
        if (submitOnly) menuInflater.inflate(R.menu.feedback_submit, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Handling the back key on key down sends it through onBackPressed, so the flag reset and
        // cleanup also run for the hardware key.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {

            onBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {

                onBackPressed()
                return true
            }
            R.id.submit -> {
                submitFeedback(stars)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Every exit path handled here sets sharedFlag to false and runs FeedbackCleaner.clean before
     * finishing.
     */
    override fun onBackPressed() {
        FeedbackStateHolder.sharedFlag.value = false
        FeedbackCleaner.clean()
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 0 is handled; every grant result must pass before the selector opens,
        // otherwise a long toast is shown.
        if (requestCode == 0) {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                openImageSelector()
            } else {
                Toast.makeText(
                    this,
                    R.string.fb_error_no_permission,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * The selector is loaded by class name at runtime; if the class cannot be loaded this returns
     * silently, and if the activity cannot be started a toast is shown instead.
     */
    fun openImageSelector() {
        val className = "com.synerix.lib.imgselector.ImageSelectorActivity"
        val intent = try {
            Intent(this@FeedbackActivity, Class.forName(className))
        } catch (e: Exception) {
            return
        }
        intent.apply {
            putExtra("show_camera", showCamera)
            putExtra("max_select_count", maxImageCount)

            putExtra("select_count_mode", 1)
            // The current selection is passed as the default list; a null value is passed through
            // as it is.
            putStringArrayListExtra("default_list", modelView.selectedFilesLiveData.value)
        }
        try {
            startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "you have to include imgselector module", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Empty content only shows a short toast and sends nothing; otherwise all fields are gathered
     * from current input and device state.
     */
    private fun submitFeedback(stars: Int) {
        val content = etFeedbackContent.text.toString()
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.write_your_suggestions, Toast.LENGTH_SHORT).show()
        } else {
            val email = etContact.text.toString()
            val context = applicationContext
            val startsStr = stars.toString()
            // Stays an empty string when the package lookup throws.
            var appVersion = ""
            try {
                appVersion = packageManager.getPackageInfo(packageName, 0).versionName
            } catch (_: Exception) {
            }
            // Gives text such as "Android13-Api33-REL".
            val systemInfo = StringBuilder().append("Android").append(Build.VERSION.RELEASE)
                .append("-Api").append(Build.VERSION.SDK_INT).append('-')
                .append(Build.VERSION.CODENAME).toString()
            // From API 23 the process bitness is asked for directly; before that only a first
            // supported ABI starting with "arm64" counts as 64bit, so "x86_64" reports 32bit.
            val deviceInfo = "${Build.MANUFACTURER}-${Build.BRAND}-${Build.MODEL}-${
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Process.is64Bit()) "64bit" else "32bit"
                } else {
                    val abi =
                        if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.isNotEmpty()) Build.SUPPORTED_ABIS[0] else null
                    if (abi.isNullOrEmpty() || !abi.startsWith("arm64")) "32bit" else "64bit"
                }
            }"
            // On API 24 and later the first configured locale is used, for example giving "en_US".
            val locale: Locale =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales[0] else resources.configuration.locale
            val localeInfo = locale.toString()
            val applicationId = context.packageName
            // Uses longVersionCode from API 28 and the int code before it; falls back to 0 when
            // the package is not found.
            val versionCode: Long = try {
                val info = packageManager.getPackageInfo(packageName, 0)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    info.longVersionCode
                } else {
                    info.versionCode.toLong()
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                0
            }
            // linkedMapOf keeps insertion order, so the fields reach the uploader in this order;
            // every value is a string.
            val code =
                linkedMapOf(
                        "entry.675474846" to email,
                        "entry.1870863101" to content,
                        "entry.963381535" to startsStr,
                        "entry.1001397669" to appVersion,
                        "entry.1086974626" to systemInfo,
                        "entry.190780136" to deviceInfo,
                        "entry.325081672" to localeInfo,
                        "entry.1641605667" to applicationId,
                        "entry.2073631984" to "$versionCode"
                )
            // Reads the entry holding the typed content, not the contact text.
            val emailIsNullOrEmpty = code["entry.1870863101"].isNullOrEmpty()
            if (!emailIsNullOrEmpty) {
                // The flag is true only when an upload was handed to FeedbackUtil.
                FeedbackStateHolder.sharedFlag.value = true
                FeedbackUtil.tryToUploadFeedback(
                        code,
                        modelView.selectedFilesLiveData.value,
                        context
                )
            } else {
                FeedbackStateHolder.sharedFlag.value = false
            }

            // The thanks runnable is posted in both branches, whether or not an upload was
            // attempted.
            runOnUiThread(FeedbackThanksRunnable(this))
        }
    }

    // MARK: ===============adapter===========================

    class ImageViewHolder(val binding: ThumbnailBindingBase) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Inner so it can read maxImageCount from the activity.
     */
    inner class ImageAdapter(val model: FeedbackViewModel) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Gives the click listeners, which receive the adapter, a way back to the activity.
         */
        val activity get() = this@FeedbackActivity

        override fun getItemCount(): Int {
            val index = model.selectedFilesLiveData.value?.size ?: 0
            // One extra slot is kept for the add tile while below the limit: with a max of 3, two
            // files give 3 items and three files give 3 items.
            return if (index >= maxImageCount) index else index + 1
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as ImageViewHolder
            // The add tile always sits at position 0 and appears only while more images may be
            // added.
            if (canAddImage() && position == 0) {// 添加
                holder.binding.deleteIv.visibility = View.GONE
                holder.binding.image.setImageResource(android.R.drawable.ic_input_add)
                holder.binding.image.setOnClickListener(StoragePermissionClickListener(this))
            } else {
                // With the add tile present, positions shift by one, so position 1 shows file 0.
                val index = if (canAddImage()) position - 1 else position
                holder.binding.deleteIv.visibility = View.VISIBLE
                // Binds an empty string if the list is null.
                val url = model.selectedFilesLiveData.value?.get(index) ?: ""
                // Sets binding variable id 4 to the path and flushes at once, so the thumbnail
                // shows before the holder is drawn or reused.
                holder.binding.setVariable(4, url)
                holder.binding.executePendingBindings()
                // Clears the add listener a recycled holder may still carry from being the add
                // tile.
                holder.binding.image.setOnClickListener(null)
                holder.binding.deleteIv.setOnClickListener(
                    RemoveItemClickListener(this, index)
                )
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val viewBinding =
                DataBindingUtil.inflate<ThumbnailBindingBase>(
                    inflater,
                    R.layout.view_img_item, parent, false
                )
            return ImageViewHolder(viewBinding)
        }

        /**
         * Also false whenever maxImageCount is 0.
         */
        fun canAddImage(): Boolean {
            val size = model.selectedFilesLiveData.value?.size ?: 0
            return size < maxImageCount
        }
    }
}
