// Stand-in for androidx.databinding:databinding-runtime (ObservableInt), not served.
package androidx.databinding;

public class ObservableInt extends BaseObservable {
    /** Read directly by the program's bindings. */
    public int mValue;

    public ObservableInt() {
    }

    public ObservableInt(int value) {
        mValue = value;
    }

    public int get() {
        return mValue;
    }

    public void set(int value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
