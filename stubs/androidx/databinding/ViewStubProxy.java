// Stand-in for androidx.databinding:databinding-runtime (ViewStubProxy), not served.
package androidx.databinding;

import android.view.ViewStub;

/** Binds a ViewStub's layout once it is inflated. */
public class ViewStubProxy {
    private ViewDataBinding mContainingBinding;
    private ViewDataBinding mViewDataBinding;

    public ViewStubProxy(ViewStub viewStub) {
        // Unlike the library, inflation does not rerun the containing binding.
        viewStub.setOnInflateListener((stub, inflated) -> mViewDataBinding = DataBindingUtil.bind(
                mContainingBinding.mBindingComponent, inflated, stub.getLayoutResource()));
    }

    public void setContainingBinding(ViewDataBinding containingBinding) {
        mContainingBinding = containingBinding;
    }

    public ViewDataBinding getBinding() {
        return mViewDataBinding;
    }
}
