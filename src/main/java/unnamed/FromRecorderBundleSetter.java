/*
 * Puts ScreenRecorder.lastTag into a Bundle under "from". INSTANCE and SECOND_INSTANCE differ only
 * in their variant number, and both branches write the same key and value. Because lastTag is read
 * at call time, reusing a singleton later picks up a newer tag.
 */
package unnamed;

import android.os.Bundle;

import app.permission.ScreenRecorder;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FromRecorderBundleSetter extends Lambda<Unit> implements Function1<Bundle, Unit> {
    public static final FromRecorderBundleSetter INSTANCE;
    public static final FromRecorderBundleSetter SECOND_INSTANCE;
    /**
     * Either 0 or 1 for the static instances; an instance made with any other value throws a
     * NullPointerException when invoked.
     */
    public final int variant;

    static {
        FromRecorderBundleSetter fromRecorderBundleSetter = new FromRecorderBundleSetter(0);
        INSTANCE = fromRecorderBundleSetter;
        FromRecorderBundleSetter fromRecorderBundleSetter2 = new FromRecorderBundleSetter(1);
        SECOND_INSTANCE = fromRecorderBundleSetter2;
    }

    public FromRecorderBundleSetter(int i) {
        super(1);
        this.variant = i;
    }

    @Override // Function1
    public final Unit invoke(Bundle bundle) {
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bundle, "$receiver");
                ScreenRecorder screenRecorder = ScreenRecorder.INSTANCE;
                // A null lastTag is stored as a null string value under "from".
                bundle.putString("from", ScreenRecorder.lastTag);
                return unit;
            case 1:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bundle, "$receiver");
                ScreenRecorder screenRecorder2 = ScreenRecorder.INSTANCE;
                bundle.putString("from", ScreenRecorder.lastTag);
                return unit;
            default:
                throw null;
        }
    }
}
