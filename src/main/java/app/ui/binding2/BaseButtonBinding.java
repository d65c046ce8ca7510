/*
 * Base for a binding whose layout has one RoundTextView button and a RecordViewModel variable;
 * subclasses implement setViewModel(), and MediaAuthButtonBinding reads mViewModel on each click.
 */
package app.ui.binding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.gallery.ui.RecordViewModel;

import com.kproduce.roundcorners.RoundTextView;

public abstract class BaseButtonBinding extends ViewDataBinding {

    public RecordViewModel mViewModel;

    public final RoundTextView button;

    public BaseButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RoundTextView button) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
    }

    public abstract void setViewModel(RecordViewModel viewModel);
}
