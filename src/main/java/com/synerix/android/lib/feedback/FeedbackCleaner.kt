package com.synerix.android.lib.feedback

import app.feedback.FeedbackUtil

/** Drops what the feedback screen set up for its submission when it is left unsent. */
object FeedbackCleaner {
    fun clean() {
        FeedbackUtil.submitUrl = null
    }
}
