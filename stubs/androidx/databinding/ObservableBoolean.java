// Stand-in for androidx.databinding:databinding-runtime (ObservableBoolean), not served.
package androidx.databinding;

public class ObservableBoolean extends BaseObservable {
    /** Read directly by the program's bindings. */
    public boolean mValue;

    public ObservableBoolean() {
    }

    public ObservableBoolean(boolean value) {
        mValue = value;
    }

    public boolean get() {
        return mValue;
    }

    public void set(boolean value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
