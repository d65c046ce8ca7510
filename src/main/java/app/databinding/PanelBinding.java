/*
 * Declares a panel binding whose constructor receives eleven views from the layout: aspect
 * buttons, back and cancel controls, a title, a window and containers. It keeps only the header
 * and footer layouts as fields.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PanelBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout footerLayout;

  @NonNull
  public final RelativeLayout headerLayout;

  /**
   * Only headerLayout and footerLayout are assigned. The other nine view arguments are accepted so
   * that the signature matches, but they are not reachable through this type.
   */
  public PanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView aspect169Panel, ImageView aspect11Panel, LinearLayout content, RelativeLayout headerLayout,
      ImageView backPanel, TextView cancelPanel, TextView title, LinearLayout aspectGrpLayout,
      RelativeLayout window, FrameLayout footerLayout, LinearLayout panelChild) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerLayout = headerLayout;
    this.footerLayout = footerLayout;
  }
}
