/*
 * Abstract data-binding base for the save-progress screen. It keeps the toolbar, the title, name
 * and size texts, the save and progress layouts, the ad container and a proxy for a view stub,
 * plus an editor view model as the bound variable. SaveProgressBindingImpl supplies the views from
 * its mapped slots. It implements setViewModel by storing the model and marking it dirty, and
 * fills these views from the model's LiveData fields.
 */
package app.editor.bgm.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.lib.media.editor.widget.CircleProgressBar;

import app.media.edit.ui.EditorViewModel;
import androidx.databinding.ViewStubProxy;

public abstract class SaveProgressBinding extends ViewDataBinding {
    public EditorViewModel mViewModel;
    public final FrameLayout adLayout;
    public final TextView titleText;
    public final RelativeLayout saveLayout;
    public final LinearLayout progressLayout;
    public final TextView nameText;
    public final TextView sizeText;
    public final Toolbar toolbar;
    /**
     * The proxy wraps the stub so that the view it inflates, and any binding for it, can be
     * reached after inflation.
     */
    public final ViewStubProxy viewStub;

    public SaveProgressBinding(Object bindingComponent, View root, int localFieldCount,
                               FrameLayout adLayout, TextView titleText,
                               RelativeLayout saveLayout, LinearLayout progressLayout,
                               CircleProgressBar progressBar, TextView nameText, TextView sizeText,
                               Toolbar toolbar, ViewStubProxy viewStub) {
        super(bindingComponent, root, localFieldCount);
        this.adLayout = adLayout;
        this.titleText = titleText;
        this.saveLayout = saveLayout;
        this.progressLayout = progressLayout;
        this.nameText = nameText;
        this.sizeText = sizeText;
        this.toolbar = toolbar;
        this.viewStub = viewStub;
    }

    public abstract void setViewModel(EditorViewModel viewModel);

}
