/*
 * Holds final references to the icon, arrow and two row containers of one list item, assigned once
 * in the constructor so callers can reach them without lookups.
 */
package app.editor.bgm.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

public final class MusicItemViews {
    public final ImageView ivArrow;
    public final ImageView ivIcon;
    public final LinearLayout llFirst;
    public final LinearLayout llSecond;
    public MusicItemViews(ConstraintLayout rootView, ImageView ivIcon, ImageView ivArrow, Group bgmGroup, ImageView bgmIv, LinearLayout llFirst, TextView tvFirst, TextView tvFirst2, TextView tvSecond, LinearLayout llSecond) {
        this.ivIcon = ivIcon;
        this.ivArrow = ivArrow;
        this.llFirst = llFirst;
        this.llSecond = llSecond;
    }
}
