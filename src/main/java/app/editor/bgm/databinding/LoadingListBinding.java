/*
 * Abstract data-binding base for a list screen that shows a recycler, an empty-state text and a
 * loading view, with a list view model as its bound variable. The superclass constructor takes the
 * binding component, the root view and the count of observed fields. Attaching the view model is
 * left to a concrete subclass through setViewModel.
 */
package app.editor.bgm.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.synerix.android.lib.media.editor.widget.VidmaLoadingView;

import app.media.bgm.BGMListViewModel;

public abstract class LoadingListBinding extends ViewDataBinding {
    public BGMListViewModel mViewModel;
    public final RecyclerView recycler;
    public final TextView emptyText;
    public final VidmaLoadingView loadingView;

    public LoadingListBinding(Object bindingComponent, View root, int localFieldCount,
                              RecyclerView recycler, TextView emptyText,
                              VidmaLoadingView loadingView, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.recycler = recycler;
        this.emptyText = emptyText;
        this.loadingView = loadingView;
    }

    public abstract void setViewModel(BGMListViewModel viewModel);

}
