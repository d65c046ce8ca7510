/*
 * Declares the typed view references for a subtitle editing screen. These include the text field,
 * the save, cancel and keyboard buttons, four style images, color and typeface lists, an opacity
 * seek bar with its value label, and two ConstraintLayout Groups. The constructor receives twenty
 * views and stores sixteen of them in final non-null fields. A concrete subclass maps each of
 * these from the inflated layout.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SubtitleEditBinding extends ViewDataBinding {
  @NonNull
  public final ImageView thirdStyleImageView;

  /**
   * As a ConstraintLayout Group, styleGroup changes the visibility of all the views it references
   * together, which here are the style images.
   */
  @NonNull
  public final Group styleGroup;

  @NonNull
  public final ImageView firstStyleImageView;

  @NonNull
  public final ImageView secondStyleImageView;

  @NonNull
  public final ImageView fourthStyleImageView;

  @NonNull
  public final ImageView cancelImageView;

  /**
   * colorGroup switches the color-related views on and off as one unit, in the same way styleGroup
   * does for the style images.
   */
  @NonNull
  public final Group colorGroup;

  @NonNull
  public final ImageView colorImageView;

  @NonNull
  public final RecyclerView colorRecyclerView;

  @NonNull
  public final ImageView keyboardImageView;

  @NonNull
  public final SeekBar opacitySeekBar;

  @NonNull
  public final TextView opacityValueTextView;

  @NonNull
  public final ImageView saveImageView;

  @NonNull
  public final EditText subtitleEditText;

  @NonNull
  public final ImageView typefaceImageView;

  @NonNull
  public final RecyclerView typefaceRecyclerView;

  /**
   * styleEndSpace, styleSpace, colorBottomSpace and opacityTextView are accepted here but not
   * stored. Only the remaining sixteen views become fields.
   */
  public SubtitleEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Space styleEndSpace, ImageView thirdStyleImageView, Group styleGroup, ImageView firstStyleImageView,
      ImageView secondStyleImageView, ImageView fourthStyleImageView, Space styleSpace,
      ImageView cancelImageView, Space colorBottomSpace, Group colorGroup, ImageView colorImageView,
      RecyclerView colorRecyclerView, ImageView keyboardImageView, SeekBar opacitySeekBar,
      TextView opacityTextView, TextView opacityValueTextView, ImageView saveImageView,
      EditText subtitleEditText, ImageView typefaceImageView, RecyclerView typefaceRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.thirdStyleImageView = thirdStyleImageView;
    this.styleGroup = styleGroup;
    this.firstStyleImageView = firstStyleImageView;
    this.secondStyleImageView = secondStyleImageView;
    this.fourthStyleImageView = fourthStyleImageView;
    this.cancelImageView = cancelImageView;
    this.colorGroup = colorGroup;
    this.colorImageView = colorImageView;
    this.colorRecyclerView = colorRecyclerView;
    this.keyboardImageView = keyboardImageView;
    this.opacitySeekBar = opacitySeekBar;
    this.opacityValueTextView = opacityValueTextView;
    this.saveImageView = saveImageView;
    this.subtitleEditText = subtitleEditText;
    this.typefaceImageView = typefaceImageView;
    this.typefaceRecyclerView = typefaceRecyclerView;
  }
}
