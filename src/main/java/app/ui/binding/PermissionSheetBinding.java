/*
 * Abstract base for permission sheet bindings; it accepts the sheet's five views but stores none,
 * so subclasses keep only their own root reference.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.kproduce.roundcorners.RoundTextView;

public abstract class PermissionSheetBinding extends ViewDataBinding {
  public PermissionSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundTextView enhanceRtv, ImageView ivGuidePic, TextView notAllowTv, TextView titleTv,
      TextView tvGrantPermissionDesc) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
