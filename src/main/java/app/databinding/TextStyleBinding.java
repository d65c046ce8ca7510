/*
 * Declares a binding for a text-style tool bar. It holds a ConstraintLayout root, a background
 * option view and seven numbered option TextViews, plus an EditToolsViewModel that subclasses set
 * through setViewModel. The two LinearLayout rows are passed to the constructor but not stored.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.editor.toolbar.EditToolsViewModel;

public abstract class TextStyleBinding extends ViewDataBinding {
  @NonNull
  public final TextView backgroundTextview;

  @NonNull
  public final ConstraintLayout editTools;

  @NonNull
  public final TextView optionOneTextview;

  @NonNull
  public final TextView optionTwoTextview;

  @NonNull
  public final TextView optionFourTextview;

  @NonNull
  public final TextView optionSixTextview;

  @NonNull
  public final TextView optionFiveTextview;

  @NonNull
  public final TextView optionThreeTextview;

  @NonNull
  public final TextView optionSevenTextview;

  /**
   * Holds the view model that the click handlers read when a click happens. It may be null, and in
   * that case clicks do nothing.
   */
  public EditToolsViewModel mViewModel;

  public TextStyleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView backgroundTextview, ConstraintLayout editTools, LinearLayout line1, LinearLayout line2,
      TextView optionOneTextview, TextView optionTwoTextview, TextView optionFourTextview,
      TextView optionSixTextview, TextView optionFiveTextview, TextView optionThreeTextview,
      TextView optionSevenTextview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundTextview = backgroundTextview;
    this.editTools = editTools;
    this.optionOneTextview = optionOneTextview;
    this.optionTwoTextview = optionTwoTextview;
    this.optionFourTextview = optionFourTextview;
    this.optionSixTextview = optionSixTextview;
    this.optionFiveTextview = optionFiveTextview;
    this.optionThreeTextview = optionThreeTextview;
    this.optionSevenTextview = optionSevenTextview;
  }

  /**
   * Subclasses store the model and schedule a rebind. Click handling then reads the new model on
   * the next tap.
   */
  public abstract void setViewModel(@Nullable EditToolsViewModel viewModel);
}
