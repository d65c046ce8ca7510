/*
 * Abstract base for sheet bindings; it takes the sheet's five views but stores none, so subclasses
 * keep only their own root reference.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.kproduce.roundcorners.RoundTextView;

public abstract class GrantSheetBinding extends ViewDataBinding {
  public GrantSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivGuidePic, TextView notNowTv, RoundTextView sendFbRtv, TextView titleTv,
      TextView tvGrantPermissionDesc) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
