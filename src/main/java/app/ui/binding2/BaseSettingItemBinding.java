/*
 * Base for settings-row bindings that hold a RecordViewModel; AudioSettingBinding and
 * AudioSourceSettingBinding set it in setViewModel() and read it in onAction() and
 * executeBindings().
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.gallery.ui.RecordViewModel;

public abstract class BaseSettingItemBinding extends ViewDataBinding {

    /**
     * Null until setViewModel() runs; readers copy it to a local and skip their work when it is
     * null.
     */
    public RecordViewModel mViewModel;

    // the layout's views are handed in but not kept by this binding
    public BaseSettingItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView iconView, RelativeLayout audioRl, TextView audioSourceTitleTv, Space centerView,
        TextView internalAudioTv, ImageView ivArrow, TextView prefSettingTv,
        ImageView startBgIv, TextView titleTv) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(RecordViewModel viewModel);
}
