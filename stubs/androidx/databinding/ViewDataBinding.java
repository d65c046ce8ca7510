// Stand-in for androidx.databinding:databinding-runtime (ViewDataBinding), not served.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.xuq.recorder.R;

/**
 * Base of the generated bindings: finds the views of an inflated layout, observes the
 * observables and LiveData the expressions read, and reruns executeBindings on the main looper
 * when they change.
 */
public abstract class ViewDataBinding extends BaseObservable {
    /** Third argument of updateRegistration for an ObservableMap. */
    protected static final int CREATE_MAP_LISTENER = 1;
    private static final int PROPERTY = 0, LIVE_DATA = 2;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final DataBindingComponent mBindingComponent;
    private final View mRoot;
    private final Listener[] mListeners;
    /**
     * Runs even when the root is detached; the library waits until the root is attached to a
     * window before rebinding.
     */
    private final Runnable mRebind = () -> {
        synchronized (this) {
            mPendingRebind = false;
        }
        executePendingBindings();
    };
    private final LifecycleEventObserver mOnStart = (owner, event) -> {
        if (event == Lifecycle.Event.ON_START) executePendingBindings();
    };
    private boolean mPendingRebind, mExecuting;
    private LifecycleOwner mLifecycleOwner;
    /** The binding that includes this one; it runs this one's bindings. */
    public ViewDataBinding mContainingBinding;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mBindingComponent = (DataBindingComponent) bindingComponent;
        mRoot = root;
        mListeners = new Listener[localFieldCount];
    }

    public abstract boolean setVariable(int variableId, Object value);

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    public View getRoot() {
        return mRoot;
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    /** LiveData is observed with this owner; rebinds wait until it is started. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        if (owner == mLifecycleOwner) return;
        if (mLifecycleOwner != null) mLifecycleOwner.getLifecycle().removeObserver(mOnStart);
        mLifecycleOwner = owner;
        if (owner != null) owner.getLifecycle().addObserver(mOnStart);
        for (Listener l : mListeners) {
            if (l != null && l.kind == LIVE_DATA) {
                l.stop();
                l.start();
            }
        }
    }

    protected void requestRebind() {
        if (mContainingBinding != null) {
            mContainingBinding.requestRebind();
            return;
        }
        if (mLifecycleOwner != null
                && !mLifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        synchronized (this) {
            if (mPendingRebind) return;
            mPendingRebind = true;
        }
        // Posts to a main-looper Handler; the library waits for the next Choreographer frame.
        MAIN.post(mRebind);
    }

    public void executePendingBindings() {
        if (mContainingBinding != null && !mContainingBinding.mExecuting) {
            mContainingBinding.executePendingBindings();
            return;
        }
        if (mExecuting) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) return;
        mExecuting = true;
        try {
            // The library first notifies OnRebindCallbacks, which can halt this pass; this stub
            // has none.
            executeBindings();
        } finally {
            mExecuting = false;
        }
    }

    protected boolean updateRegistration(int localFieldId, Observable observable) {
        return updateRegistration(localFieldId, observable, PROPERTY);
    }

    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> liveData) {
        return updateRegistration(localFieldId, liveData, LIVE_DATA);
    }

    /** Observes target for the local field; returns whether the registration changed. */
    protected boolean updateRegistration(int localFieldId, Object target, int kind) {
        Listener old = mListeners[localFieldId];
        if (old != null && old.target == target) return false;
        if (old != null) old.stop();
        mListeners[localFieldId] = target == null ? null : new Listener(this, localFieldId, kind, target);
        if (target != null) mListeners[localFieldId].start();
        return old != null || target != null;
    }

    public static boolean safeUnbox(Boolean value) {
        return value != null && value;
    }

    public static int safeUnbox(Integer value) {
        return value == null ? 0 : value;
    }

    public static long safeUnbox(Long value) {
        return value == null ? 0L : value;
    }

    public static float safeUnbox(Float value) {
        return value == null ? 0f : value;
    }

    public static double safeUnbox(Double value) {
        return value == null ? 0d : value;
    }

    static ViewDataBinding getBinding(View view) {
        return view == null ? null : (ViewDataBinding) view.getTag(R.id.dataBinding);
    }

    /**
     * Walks the layout from root into an array of numBindings: the root by its
     * "layout/NAME_N" tag, bound views by their "binding_N" tags, the others by id through
     * viewsWithIds, and included layouts (includes) as their own bindings, made by the mappers.
     */
    protected static Object[] mapBindings(DataBindingComponent component, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(component, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent component, View view, Object[] bindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        String tag = view.getTag() instanceof String ? (String) view.getTag() : null;
        int index = -1;
        if (isRoot && tag != null && tag.startsWith("layout")) {
            index = Integer.parseInt(tag.substring(tag.lastIndexOf('_') + 1));
        } else if (tag != null && tag.startsWith("binding_")) {
            index = Integer.parseInt(tag.substring("binding_".length()));
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            int i = viewsWithIds.get(view.getId(), -1);
            if (i >= 0 && bindings[i] == null) bindings[i] = view;
        } else if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (!(view instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) view;
        String[] included = includes != null && index >= 0 ? includes.layouts[index] : null;
        for (int c = 0; c < group.getChildCount(); c++) {
            View child = group.getChildAt(c);
            int i = included == null ? -1 : indexOfInclude(included, child.getTag());
            if (i >= 0) {
                bindings[includes.indexes[index][i]] =
                        DataBindingUtil.bind(component, child, includes.layoutIds[index][i]);
            } else {
                mapBindings(component, child, bindings, includes, viewsWithIds, false);
            }
        }
    }

    private static int indexOfInclude(String[] layouts, Object tag) {
        if (!(tag instanceof String) || !((String) tag).startsWith("layout")) return -1;
        for (int i = 0; i < layouts.length; i++) {
            // Only a NAME_0 child is taken as an include; the library also collects the NAME_1,
            // NAME_2 roots of a merge include and binds them as one.
            if (((String) tag).endsWith("/" + layouts[i] + "_0")) return i;
        }
        return -1;
    }

    /** For each bound view index that holds includes: their layout names, binding indexes and ids. */
    public static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }
    }

    /** Ties the observable of one local field to the binding: a change is a field change. */
    private static final class Listener extends Observable.OnPropertyChangedCallback
            implements Observer<Object> {
        /**
         * Holds the binding strongly; the library's listeners keep only a weak reference, so a
         * binding no longer used can be collected while its observables live on.
         */
        final ViewDataBinding binding;
        final int id, kind;
        final Object target;
        final ObservableMap.OnMapChangedCallback<ObservableMap<Object, Object>, Object, Object> onMap =
                new ObservableMap.OnMapChangedCallback<ObservableMap<Object, Object>, Object, Object>() {
                    @Override
                    public void onMapChanged(ObservableMap<Object, Object> sender, Object key) {
                        changed(0);
                    }
                };

        Listener(ViewDataBinding binding, int id, int kind, Object target) {
            this.binding = binding;
            this.id = id;
            this.kind = kind;
            this.target = target;
        }

        @SuppressWarnings("unchecked")
        void start() {
            if (kind == PROPERTY) ((Observable) target).addOnPropertyChangedCallback(this);
            else if (kind == CREATE_MAP_LISTENER) ((ObservableMap<Object, Object>) target).addOnMapChangedCallback(onMap);
            else if (binding.mLifecycleOwner != null) ((LiveData<Object>) target).observe(binding.mLifecycleOwner, this);
        }

        @SuppressWarnings("unchecked")
        void stop() {
            if (kind == PROPERTY) ((Observable) target).removeOnPropertyChangedCallback(this);
            else if (kind == CREATE_MAP_LISTENER) ((ObservableMap<Object, Object>) target).removeOnMapChangedCallback(onMap);
            else ((LiveData<Object>) target).removeObserver(this);
        }

        void changed(int fieldId) {
            if (binding.onFieldChange(id, target, fieldId)) binding.requestRebind();
        }

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            changed(propertyId);
        }

        @Override
        public void onChanged(Object value) {
            changed(0);
        }
    }
}
