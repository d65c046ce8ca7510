// Stand-in for androidx.databinding:databinding-adapters (TextViewBindingAdapter), not served.
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    /** Sets the text unless it already reads the same, so the cursor and spans stay put. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(old)) return;
        // Span-only changes are skipped here; the library sets Spanned text that is not equal.
        if (text != null && old != null && TextUtils.equals(text, old)) return;
        view.setText(text);
    }
}
