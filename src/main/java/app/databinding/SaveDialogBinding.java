/*
 * Holds references to a dialog layout's views: a title, nine further text views, two icons, two
 * line containers and the root, plus the CropViewModel that click handling consults. A concrete
 * subclass finds the views, passes them in a fixed order, and implements setViewModel to store the
 * model and request a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.editor.toolbar.CropViewModel;

public abstract class SaveDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cancelIcon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LinearLayout line1;

  @NonNull
  public final LinearLayout line2;

  @NonNull
  public final TextView infoTextF;

  @NonNull
  public final TextView infoTextG;

  @NonNull
  public final TextView infoTextH;

  @NonNull
  public final TextView infoTextI;

  @NonNull
  public final TextView infoTextJ;

  @NonNull
  public final TextView infoTextK;

  @NonNull
  public final TextView infoTextL;

  @NonNull
  public final TextView infoTextM;

  @NonNull
  public final TextView infoTextN;

  @NonNull
  public final ImageView saveIcon;

  /**
   * Public and nullable; it is set through setViewModel and read again on each click.
   */
  public CropViewModel mPresenter;

  /**
   * Parameters are positional: imageView7 becomes cancelIcon, titleTxt becomes titleText and
   * imageView8 becomes saveIcon, so the field and parameter names differ for those three.
   */
  public SaveDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView7, TextView titleTxt, ConstraintLayout rootLayout, LinearLayout line1,
      LinearLayout line2, TextView infoTextF, TextView infoTextG, TextView infoTextH,
      TextView infoTextI, TextView infoTextJ, TextView infoTextK, TextView infoTextL,
      TextView infoTextM, TextView infoTextN, ImageView imageView8) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelIcon = imageView7;
    this.titleText = titleTxt;
    this.rootLayout = rootLayout;
    this.line1 = line1;
    this.line2 = line2;
    this.infoTextF = infoTextF;
    this.infoTextG = infoTextG;
    this.infoTextH = infoTextH;
    this.infoTextI = infoTextI;
    this.infoTextJ = infoTextJ;
    this.infoTextK = infoTextK;
    this.infoTextL = infoTextL;
    this.infoTextM = infoTextM;
    this.infoTextN = infoTextN;
    this.saveIcon = imageView8;
  }

  /**
   * The one abstract member; the subclass's setVariable forwards variable id 12 here.
   */
  public abstract void setViewModel(@Nullable CropViewModel Presenter);

}
