/*
 * Declares a binding with a single public, non-null FullVideoBGMView field. The constructor passes
 * the binding arguments to ViewDataBinding and stores the given view. A concrete subclass supplies
 * that view.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.lib.media.fulleditor.music.ui.FullVideoBGMView;

public abstract class FullVideoBgmBinding extends ViewDataBinding {
  @NonNull
  public final FullVideoBGMView bgmView;

  public FullVideoBgmBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FullVideoBGMView bgmView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgmView = bgmView;
  }
}
