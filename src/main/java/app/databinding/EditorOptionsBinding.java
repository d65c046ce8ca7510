/*
 * Binds a fifteen-slot editor toolbar layout to an EditorActions object by wiring click listeners
 * rather than pushing data into views. The public constructor has mapBindings collect the views
 * into an array. The private constructor then hands them to EditorBaseBinding, creates twelve
 * PositionClickListener instances and calls invalidateAll. Dirty bits in mDirtyFlags, changed
 * under the object lock, tell executeBindings what to redo. A click reaches onItemAction, which
 * reads viewModel at that moment, so swapping the view model needs no rewiring.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.xuq.recorder.R;

import app.editor.toolbar.EditorActions;
import app.ui.listener.PositionClickListener;

public class EditorOptionsBinding extends EditorBaseBinding implements PositionClickListener.ActionHandler {

    /**
     * These views are found by resource id rather than by binding tag: line1 fills slot 13 and
     * line2 slot 14 of the bindings array, which become leftPanel and rightPanel.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.line1, 13);
        viewIds.put(R.id.line2, 14);
    }

    /**
     * Starts with every bit set, so hasPendingBindings is true during construction. Bit 0x2 is
     * what makes executeBindings attach the listeners.
     */
    public long mDirtyFlags = -1L;
    public EditorOptionsBinding(DataBindingComponent bindingComponent, View root) {
        // The 15 is the size of the bindings array and must stay above the largest slot index
        // used, 14.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, null, viewIds));
    }

    private EditorOptionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each view is cast from its slot: 0 the root layout, 1 cancel, 2 OK, 3 title, 13 and 14
        // the panels, and 4 to 12 the labels in a scattered order. For example labelOne comes from
        // 4, labelThree from 12 and labelNine from 5. A wrong slot throws ClassCastException or
        // binds the wrong view.
        super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[3],
                (ConstraintLayout) bindings[0], (LinearLayout) bindings[13], (LinearLayout) bindings[14],
                (TextView) bindings[4], (TextView) bindings[6], (TextView) bindings[12], (TextView) bindings[11],
                (TextView) bindings[8], (TextView) bindings[7], (TextView) bindings[10], (TextView) bindings[9],
                (TextView) bindings[5], (ImageView) bindings[2]);
        // Clears the tag mapBindings used to locate each bound view; the two panels, found by id,
        // are left out.
        this.cancelImage.setTag(null);
        this.titleView.setTag(null);
        this.rootLayout.setTag(null);
        this.labelOne.setTag(null);
        this.labelTwo.setTag(null);
        this.labelThree.setTag(null);
        this.labelFour.setTag(null);
        this.labelFive.setTag(null);
        this.labelSix.setTag(null);
        this.labelSeven.setTag(null);
        this.labelEight.setTag(null);
        this.labelNine.setTag(null);
        this.okImage.setTag(null);
        // Stores this binding on the root view under R.id.dataBinding so it can be looked up from
        // the view later.
        root.setTag(R.id.dataBinding, this);
        // Each listener's number equals the bindings slot of the view it is later attached to, for
        // example 12 for labelThree and 2 for okImage. The cases in onItemAction use the same
        // numbers.
        this.clickListener11 = new PositionClickListener(this, 11);
        this.clickListener8 = new PositionClickListener(this, 8);
        this.clickListener6 = new PositionClickListener(this, 6);
        this.clickListener4 = new PositionClickListener(this, 4);
        this.clickListener2 = new PositionClickListener(this, 2);
        this.clickListener12 = new PositionClickListener(this, 12);
        this.clickListener10 = new PositionClickListener(this, 10);
        this.clickListener9 = new PositionClickListener(this, 9);
        this.clickListener7 = new PositionClickListener(this, 7);
        this.clickListener5 = new PositionClickListener(this, 5);
        this.clickListener3 = new PositionClickListener(this, 3);
        this.clickListener1 = new PositionClickListener(this, 1);

        // Sets only the listener bit and schedules the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending 0x1 from setViewModel is dropped. No work
                // is lost, because executeBindings does nothing for 0x1.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including the initial -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 12 is accepted; any other id returns false. A value that is not an
        // EditorActions throws ClassCastException in the cast.
        if (12 == variableId) {
            setViewModel((EditorActions) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(EditorActions ViewModel) {
        // Assigned outside the lock. onItemAction reads the field at click time, so clicks go to
        // the new object without waiting for executeBindings.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property-change observers of this binding under id 12, the same id setVariable
        // accepts.
        notifyPropertyChanged(12);
        super.requestRebind();
    }


    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, because the constructor passed a localFieldCount of 0,
        // so no field change ever needs a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step. A flag set by another thread during the
        // view work below then stays set for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after construction the flags are 0x2 and all twelve listeners are attached. A
        // later setViewModel leaves 0x1, and 0x1 & 0x2 is 0, so nothing is reattached.
        if ((dirtyFlags & 0x2L) != 0) {
            // The cancel and OK images get listeners 1 and 2, the ids onItemAction sends to
            // onIconClick. The title and the nine labels get 3 to 12, which go to onOptionClick.
            this.cancelImage.setOnClickListener(this.clickListener1);
            this.titleView.setOnClickListener(this.clickListener3);
            this.labelOne.setOnClickListener(this.clickListener4);
            this.labelTwo.setOnClickListener(this.clickListener6);
            this.labelThree.setOnClickListener(this.clickListener12);
            this.labelFour.setOnClickListener(this.clickListener11);
            this.labelFive.setOnClickListener(this.clickListener8);
            this.labelSix.setOnClickListener(this.clickListener7);
            this.labelSeven.setOnClickListener(this.clickListener10);
            this.labelEight.setOnClickListener(this.clickListener9);
            this.labelNine.setOnClickListener(this.clickListener5);
            this.okImage.setOnClickListener(this.clickListener2);
        }
    }
    // callback impls
    public final android.view.View.OnClickListener clickListener2;
    public final android.view.View.OnClickListener clickListener11;
    public final android.view.View.OnClickListener clickListener8;
    public final android.view.View.OnClickListener clickListener6;
    public final android.view.View.OnClickListener clickListener4;
    public final android.view.View.OnClickListener clickListener12;
    public final android.view.View.OnClickListener clickListener10;
    public final android.view.View.OnClickListener clickListener9;
    public final android.view.View.OnClickListener clickListener7;
    public final android.view.View.OnClickListener clickListener5;
    public final android.view.View.OnClickListener clickListener3;
    public final android.view.View.OnClickListener clickListener1;

    @Override
    public final void onItemAction(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                app.editor.toolbar.EditorActions viewModel = this.viewModel;

                // viewModel was copied into a local above, so a setViewModel(null) between this
                // check and the call cannot cause a NullPointerException. While it is null the
                // click is ignored.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onIconClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                app.editor.toolbar.EditorActions viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onIconClick(callbackArg_0);
                }
                break;
            }
            // Cases 3 to 12 differ only in source id and all pass the clicked view to
            // onOptionClick, so that View argument is the only thing telling the options apart.
            case 3: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                app.editor.toolbar.EditorActions viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onOptionClick(callbackArg_0);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                app.editor.toolbar.EditorActions viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onOptionClick(callbackArg_0);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                app.editor.toolbar.EditorActions viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onOptionClick(callbackArg_0);
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                app.editor.toolbar.EditorActions viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onOptionClick(callbackArg_0);
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                app.editor.toolbar.EditorActions viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onOptionClick(callbackArg_0);
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                app.editor.toolbar.EditorActions viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onOptionClick(callbackArg_0);
                }
                break;
            }
            case 9: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                app.editor.toolbar.EditorActions viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onOptionClick(callbackArg_0);
                }
                break;
            }
            case 10: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                app.editor.toolbar.EditorActions viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onOptionClick(callbackArg_0);
                }
                break;
            }
            case 11: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                app.editor.toolbar.EditorActions viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onOptionClick(callbackArg_0);
                }
                break;
            }
            case 12: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                app.editor.toolbar.EditorActions viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onOptionClick(callbackArg_0);
                }
                break;
            }
            // Unknown source ids are ignored.
            default:
                break;
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
        flag mapping end*/
    // end
}
