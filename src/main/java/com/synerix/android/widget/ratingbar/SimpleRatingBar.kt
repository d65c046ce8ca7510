package com.synerix.android.widget.ratingbar

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar

/** The rating dialog's star bar: reports each rating the user picks as whole stars. */
class SimpleRatingBar(context: Context, attrs: AttributeSet?) : RatingBar(context, attrs) {

    fun interface OnRatedListener {
        fun onRated(rate: Int)
    }

    fun setOnRatedListener(listener: OnRatedListener) {
        // toInt truncates, so 3.5 stars report 3. Setting a listener replaces any earlier change
        // listener.
        onRatingBarChangeListener = OnRatingBarChangeListener { _, rating, _ -> listener.onRated(rating.toInt()) }
    }
}
