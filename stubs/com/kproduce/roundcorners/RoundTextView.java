// Stand-in for the round-corners library's RoundTextView: a plain TextView.
package com.kproduce.roundcorners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Draws no rounded corners, unlike the library's view.
 */
public class RoundTextView extends TextView {
    public RoundTextView(Context context) { super(context); }
    public RoundTextView(Context context, AttributeSet attrs) { super(context, attrs); }
    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
