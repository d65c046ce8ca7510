/*
 * Image view whose height is forced to its measured width, so it is drawn square.
 */
package com.synerix.lib.imgselector.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquaredImageView extends AppCompatImageView {

  public SquaredImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onMeasure(int widthSpec, int heightSpec) {

    // Set a square layout.
    super.onMeasure(widthSpec, heightSpec);
    // For example, 200 by 350 from the normal pass becomes 200 by 200.
    setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
  }

}
