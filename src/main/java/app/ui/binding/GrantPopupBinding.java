/*
 * Abstract base for the grant popup binding: it stores the checkbox, the action views and three
 * overlay stubs that the implementation wires up, plus the view model.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.ViewDataBinding;

import app.permission.grant.GrantDrawOverlayViewModel;

import com.kproduce.roundcorners.RoundTextView;

import androidx.databinding.ViewStubProxy;

public abstract class GrantPopupBinding extends ViewDataBinding {
  public final AppCompatCheckBox checkBox;

  public final RoundTextView actionButton;

  public final TextView actionText;

  public final ViewStubProxy commonOverlayStub;

  public final ViewStubProxy oppoOverlayStub;

  public final ViewStubProxy xmOverlayStub;

  /**
   * Null until setViewModel runs; click handling reads it on each event and ignores clicks while
   * it is null.
   */
  public GrantDrawOverlayViewModel mViewModel;

  public GrantDrawOverlayViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * The guide image and the title and description views are accepted but not kept in fields.
   */
  public GrantPopupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatCheckBox checkBox, ImageView ivGuidePic, RoundTextView actionButton,
      TextView tvGrantDrawOverlayDesc, TextView tvGrantDrawOverlayTitle, TextView actionText,
      ViewStubProxy commonOverlayStub, ViewStubProxy oppoOverlayStub,
      ViewStubProxy xmOverlayStub) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.actionButton = actionButton;
    this.actionText = actionText;
    this.commonOverlayStub = commonOverlayStub;
    this.oppoOverlayStub = oppoOverlayStub;
    this.xmOverlayStub = xmOverlayStub;
  }
}
