/*
 * Decides when to show a star-rating dialog and what each answer leads to. Two prompts share the
 * logic: the default one under "video_tag" and a screenshot one under "image_tag". Each keeps its
 * own counter and opt-out flag in AppPrefs. Each check reads and bumps a counter, and
 * shouldPromptAt turns the counter's value into yes or no. The dialog writes the flag back when
 * closed, sends five stars to the store page and lower ratings to the feedback flow, and can
 * finish the calling activity afterwards.
 */
package app.rating

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.rating.Analytics
import app.event.AppPrefs
import app.main.AppContext
import com.synerix.android.widget.ratingbar.SimpleRatingBar
import com.xuq.recorder.R
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData

object RatingPrompt {

    /**
     * Cancel writes true and confirm writes false. The show checks require this flag to be true,
     * so cancelling keeps future prompts and confirming stops them. Any tag other than "image_tag"
     * uses the default flag.
     */
    fun setRatingCommentShown(tag: String, isWillNotRating: Boolean) {
        if ("image_tag" == tag) {
            AppPrefs.putBoolean(
                "will_not_photo_rating_comment_time",
                isWillNotRating
            )
        } else {
            AppPrefs.putBoolean("will_not_rating_comment_time", isWillNotRating)
        }
    }

    /**
     * Calling this bumps the default counter even when no dialog appears.
     */
    fun showRatingPrompt(activity: FragmentActivity) {
        val shouldShowRating = shouldShowRating()
        if (shouldShowRating) {
            showRatingDialog(activity, "video_tag", false)
        } else {
            finishIfNeeded(false, activity)
        }
    }

    /** The screenshot prompt: its own counter and opt-out flag, under "image_tag". */
    fun showRatePhotoDialogIfNeeded(activity: FragmentActivity) {
        val v = AppPrefs.getInt2("show_photo_rating_comment_time", 1)
        AppPrefs.putInt("show_photo_rating_comment_time", v + 1)
        // The flag defaults to true, so a user who never answered is still prompted on the counts
        // that shouldPromptAt allows.
        if (AppPrefs.getBoolean2("will_not_photo_rating_comment_time", true) && shouldPromptAt(v)) {
            showRatingDialog(activity, "image_tag", false)
        }
    }

    /**
     * Finishes only when asked to and the activity is not already finishing.
     */
    fun finishIfNeeded(isFinishing: Boolean, activity: Activity) {
        activity.takeIf { isFinishing && !activity.isFinishing }?.finish()
    }

    /**
     * Reads the count (1 on first use), stores count + 1, and returns whether prompting is still
     * enabled and that count qualifies. The increment happens even when the answer is no.
     */
    fun shouldShowRating(): Boolean {
        val instance = AppPrefs
        val v = instance.getInt2("show_rating_comment_time", 1)
        val b = instance.getBoolean2("will_not_rating_comment_time", true)
        instance.putInt("show_rating_comment_time", v + 1)
        return b && shouldPromptAt(v)
    }

    fun showRatingDialog(
        activity: Activity,
        tag: String,
        isFinishing: Boolean
    ) {
        // Nothing is shown or logged for a finishing activity.
        if (activity.isFinishing) {
            return
        }

        // The logged count is the default prompt's counter, even for the "image_tag" prompt.
        Analytics.logEvent("r_9_1rate_star_show", RatingTimesLambda)

        val rootView =
            LayoutInflater.from(activity).inflate(R.layout.dialog_ratingbar_view, null, false)

        val dialogBuilder = AlertDialog.Builder(activity)
        dialogBuilder.setView(rootView)
        val alertDialog = dialogBuilder.show()

        // Neither back nor an outside tap closes it, so the only exits are the two buttons, and
        // each of them records the answer.
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)

        // Publishes the shown dialog; LiveData.setValue must run on the main thread.
        dialogHolder.setValue(alertDialog)

        val cancelButton = rootView.findViewById<View>(R.id.cancel_button)
        cancelButton.setOnClickListener {
            setRatingCommentShown(tag, true)
            alertDialog.dismiss()
            finishIfNeeded(isFinishing, activity)
        }

        val rateDescriptionTV = rootView.findViewById<TextView>(R.id.rate_description_tv)

        val ratebar = rootView.findViewById<SimpleRatingBar>(R.id.ratebar)
        val sureButton = rootView.findViewById<View>(R.id.sure_button)

        ratebar.apply {
            // Rating 0 disables confirm and clears the label. Ratings 1 to 5 enable confirm and
            // set the matching text. Any other value leaves the button enabled and the label
            // unchanged.
            setOnRatedListener(SimpleRatingBar.OnRatedListener { rate ->
                sureButton.isEnabled = true
                when (rate) {
                    0 -> {
                        sureButton.isEnabled = false
                        rateDescriptionTV.text = ""
                        return@OnRatedListener
                    }
                    1 -> activity.getString(R.string.rate_hated_it)
                    2 -> activity.getString(R.string.rate_disliked_it)
                    3 -> activity.getString(R.string.rate_it_ok)
                    4 -> activity.getString(R.string.rate_liked)
                    5 -> activity.getString(R.string.rate_loved_it)
                    else -> return@OnRatedListener
                }.apply {
                    rateDescriptionTV.text = this
                }

            })
        }

        sureButton.setOnClickListener {
            setRatingCommentShown(tag, false)
            alertDialog.dismiss()
            // Converted with toInt, so any fractional part is dropped before the five-star test.
            val rating = ratebar.rating.toInt()
            if (rating >= 5) {
                // High rating: open the app's store page
                Analytics.logEvent("r_9_1_1rate_star_high", RatingStarsLambda)

                val packageName = activity.packageName

                val link =
                    "https://play.google.com/store/apps/details?id=$packageName"
                try {
                    if (activity != null) {
                        // First tries the store app explicitly when its package is installed. If
                        // no activity handles that intent, the catch below retries the same link
                        // with no package set, and a second failure is only printed.
                        val coolMarketIntent = Intent(Intent.ACTION_VIEW)
                        coolMarketIntent.data = Uri.parse(link)
                        val appContext = AppContext.get()
                        var isStoreInstalled = false
                        try {
                            if (appContext.packageManager.getApplicationInfo("com.android.vending", 8192) != null) {
                                isStoreInstalled = true
                            }
                        } catch (nameNotFoundException: PackageManager.NameNotFoundException) {
                        }
                        if (isStoreInstalled) {
                            coolMarketIntent.setPackage("com.android.vending")
                        }
                        activity.startActivity(coolMarketIntent)
                    }
                } catch (activityNotFoundException: ActivityNotFoundException) {
                    try {
                        activity.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(link)
                            )
                        )
                    } catch (activityNotFoundException1: ActivityNotFoundException) {
                        activityNotFoundException1.printStackTrace()
                    }
                } catch (nullPointerException: NullPointerException) {
                    nullPointerException.printStackTrace()
                }
                finishIfNeeded(isFinishing, activity)
            } else {
                // Low rating: open the feedback flow
                Analytics.logEvent("r_9_1_1rate_star_low") {
                    // Logs the same counter as the show event, plus the chosen stars.
                    putInt("times", AppPrefs.getInt2("show_rating_comment_time", 1))
                    putInt("stars", rating)
                }
                openFeedback(activity, rating)

                finishIfNeeded(isFinishing, activity)
            }
        }
    }

    /**
     * Counts 1 and 2 prompt, 3 does not, and later counts prompt only on multiples of 3: 4 gives
     * no, 6 gives yes, 7 gives no, 9 gives yes.
     */
    fun shouldPromptAt(showRatingCommentTime: Int): Boolean {
        if (showRatingCommentTime == 1 || showRatingCommentTime == 2) {
            return true
        }

        return if (showRatingCommentTime != 3) {
            showRatingCommentTime % 3 == 0
        } else false
    }

    /**
     * Holds the most recently shown rating dialog for observers.
     */
    val dialogHolder = MutableLiveData<Dialog>()
}
