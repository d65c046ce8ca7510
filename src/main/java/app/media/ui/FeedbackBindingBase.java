/*
 * Base of the feedback binding. It keeps the container view and the view model that the subclass's
 * setViewModel assigns and executeBindings reads. Of the views passed to the constructor, only
 * container is stored.
 */
package app.media.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.feedback.FeedbackViewModel;

public abstract class FeedbackBindingBase extends ViewDataBinding {

    public final LinearLayout container;


    public FeedbackViewModel mViewModel;

    /**
     * _localFieldCount is the number of observed field slots the subclass registers LiveData in.
     */
    public FeedbackBindingBase(Object _bindingComponent, View _root,
                                 int _localFieldCount, TextView btnSubmit, EditText etContact, EditText etFeedbackContent, TextView imgNumTv, RecyclerView imgRv, LinearLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
    }

    public FeedbackViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setViewModel(FeedbackViewModel viewModel);
}
