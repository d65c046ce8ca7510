/*
 * Binds the text-style tool bar so that a click on any of the eight option views reaches
 * EditToolsViewModel.onToolClick. The constructor builds eight PositionClickListener objects, each
 * with this object as handler and a distinct id from 1 to 8. executeBindings attaches them to the
 * views when the invalidateAll flag is set. onItemAction routes an id to the
 * _internalCallbackOnClick method with the same number. Each of those methods reads mViewModel
 * only at click time, so changing the model does not require the listeners to be attached again.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xuq.recorder.R;

public class TextStyleBindingImpl extends TextStyleBinding implements app.ui.listener.PositionClickListener.ActionHandler {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only the two row layouts are found by id, as slots 9 and 10. Slots 0 to 8 are the root
        // and option views, which are found through their layout tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.line1, 9);
        sViewsWithIds.put(R.id.line2, 10);
    }
    /**
     * Eight final listeners are created once in the constructor. The number in each field name
     * does not match the id it is built with. For example, mCallback8 uses id 1.
     */
    @Nullable
    public final android.view.View.OnClickListener mCallback8;
    @Nullable
    public final android.view.View.OnClickListener mCallback4;
    @Nullable
    public final android.view.View.OnClickListener mCallback2;
    @Nullable
    public final android.view.View.OnClickListener mCallback6;
    @Nullable
    public final android.view.View.OnClickListener mCallback7;
    @Nullable
    public final android.view.View.OnClickListener mCallback5;
    @Nullable
    public final android.view.View.OnClickListener mCallback3;
    @Nullable
    public final android.view.View.OnClickListener mCallback1;

    public TextStyleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 11 slots: root 0, option views 1 to 8, and rows 9 and 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }
    private TextStyleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the superclass parameters. backgroundTextview comes from slot 3,
        // editTools is the root from slot 0, and optionOneTextview comes from slot 5.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        // These nine views were tagged so mapBindings could find them. Their tags are cleared once
        // they are captured.
        this.backgroundTextview.setTag(null);
        this.editTools.setTag(null);
        this.optionFiveTextview.setTag(null);
        this.optionFourTextview.setTag(null);
        this.optionOneTextview.setTag(null);
        this.optionSevenTextview.setTag(null);
        this.optionSixTextview.setTag(null);
        this.optionThreeTextview.setTag(null);
        this.optionTwoTextview.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Listener ids: mCallback1 uses 5 and goes on option one. mCallback4 uses 2 and goes on
        // option two. mCallback3 uses 4 and goes on option three. mCallback6 uses 6 and goes on
        // option four. mCallback2 uses 8 and goes on option five. mCallback7 uses 7 and goes on
        // option six. mCallback8 uses 1 and goes on option seven. mCallback5 uses 3 and goes on
        // background.
        mCallback8 = new app.ui.listener.PositionClickListener(this, 1);
        mCallback4 = new app.ui.listener.PositionClickListener(this, 2);
        mCallback2 = new app.ui.listener.PositionClickListener(this, 8);
        mCallback6 = new app.ui.listener.PositionClickListener(this, 6);
        mCallback7 = new app.ui.listener.PositionClickListener(this, 7);
        mCallback5 = new app.ui.listener.PositionClickListener(this, 3);
        mCallback3 = new app.ui.listener.PositionClickListener(this, 4);
        mCallback1 = new app.ui.listener.PositionClickListener(this, 5);
        // Runs after the listeners exist, so the rebind it requests can attach them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 stands for a full invalidation. That bit is the only one that causes the
                // listeners to be attached.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Variable id 12 is the only one accepted. Any other id returns false so that the caller
        // knows the variable does not belong to this layout.
        boolean variableSet = true;
        // 12 is the variable id of viewModel
        if (12 == variableId) {
            setViewModel((app.editor.toolbar.EditToolsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable app.editor.toolbar.EditToolsViewModel ViewModel) {
        // Sets bit 0x1 so a rebind is pending. executeBindings only tests bit 0x2, though, so this
        // step attaches nothing. The new model is picked up by the handlers on the next click.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property 12, the viewModel variable, before scheduling the rebind.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // The flags are copied and cleared under the lock, so changes made while the bindings run
        // are kept for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // True after construction or invalidateAll. It is false after a pass that saw only a
        // setViewModel, which sets 0x1.
        if ((dirtyFlags & 0x2L) != 0) {

            this.backgroundTextview.setOnClickListener(mCallback5);
            this.optionFiveTextview.setOnClickListener(mCallback2);
            this.optionFourTextview.setOnClickListener(mCallback6);
            this.optionOneTextview.setOnClickListener(mCallback1);
            this.optionSevenTextview.setOnClickListener(mCallback8);
            this.optionSixTextview.setOnClickListener(mCallback7);
            this.optionThreeTextview.setOnClickListener(mCallback3);
            this.optionTwoTextview.setOnClickListener(mCallback4);
        }
    }
    /**
     * Reached for id 8, which comes from the option five listener. Like every handler here, it
     * takes a snapshot of mViewModel and skips the call when the snapshot is null.
     */
    public final void _internalCallbackOnClick8(int sourceId , android.view.View callbackArg_0) {
        app.editor.toolbar.EditToolsViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.onToolClick(callbackArg_0);
        }
    }
    /**
     * Reached for id 4, which comes from the option three listener.
     */
    public final void _internalCallbackOnClick4(int sourceId , android.view.View callbackArg_0) {
        app.editor.toolbar.EditToolsViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.onToolClick(callbackArg_0);
        }
    }
    /**
     * Reached for id 2, which comes from the option two listener.
     */
    public final void _internalCallbackOnClick2(int sourceId , android.view.View callbackArg_0) {
        app.editor.toolbar.EditToolsViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.onToolClick(callbackArg_0);
        }
    }
    /**
     * Reached for id 6, which comes from the option four listener.
     */
    public final void _internalCallbackOnClick6(int sourceId , android.view.View callbackArg_0) {
        app.editor.toolbar.EditToolsViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.onToolClick(callbackArg_0);
        }
    }
    /**
     * Reached for id 7, which comes from the option six listener.
     */
    public final void _internalCallbackOnClick7(int sourceId , android.view.View callbackArg_0) {
        app.editor.toolbar.EditToolsViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.onToolClick(callbackArg_0);
        }
    }
    /**
     * Reached for id 5, which comes from the option one listener.
     */
    public final void _internalCallbackOnClick5(int sourceId , android.view.View callbackArg_0) {
        app.editor.toolbar.EditToolsViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.onToolClick(callbackArg_0);
        }
    }
    /**
     * Reached for id 3, which comes from the background view's listener.
     */
    public final void _internalCallbackOnClick3(int sourceId , android.view.View callbackArg_0) {
        app.editor.toolbar.EditToolsViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.onToolClick(callbackArg_0);
        }
    }
    /**
     * Reached for id 1, which comes from the option seven listener.
     */
    public final void _internalCallbackOnClick1(int sourceId , android.view.View callbackArg_0) {
        app.editor.toolbar.EditToolsViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.onToolClick(callbackArg_0);
        }
    }

    /**
     * Maps ids 1 to 8 to the handler with the same number. Ids outside that range are ignored. For
     * example, the background view's listener has id 3, so a click on that view runs
     * _internalCallbackOnClick3, which passes the clicked view to onToolClick.
     */
    @Override
    public final void onItemAction(int sourceId, android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                _internalCallbackOnClick1(sourceId, callbackArg_0);
                break;
            }
            case 2: {
                _internalCallbackOnClick2(sourceId, callbackArg_0);
                break;
            }
            case 3: {
                _internalCallbackOnClick3(sourceId, callbackArg_0);
                break;
            }
            case 4: {
                _internalCallbackOnClick4(sourceId, callbackArg_0);
                break;
            }
            case 5: {
                _internalCallbackOnClick5(sourceId, callbackArg_0);
                break;
            }
            case 6: {
                _internalCallbackOnClick6(sourceId, callbackArg_0);
                break;
            }
            case 7: {
                _internalCallbackOnClick7(sourceId, callbackArg_0);
                break;
            }
            case 8: {
                _internalCallbackOnClick8(sourceId, callbackArg_0);
                break;
            }
        }
    }
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): invalidateAll
    flag mapping end*/
}
