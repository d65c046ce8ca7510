/*
 * Stores ScreenRecorder.lastTag under the "from" key of a given Bundle. There are two shared
 * singletons, and both variants do exactly the same thing. The tag is read when invoke runs, so it
 * reflects whatever was last set at that moment, not at construction.
 */
package unnamed;

import android.os.Bundle;

import app.permission.ScreenRecorder;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FromDefaultBundleSetter extends Lambda<Unit> implements Function1<Bundle, Unit> {
    /**
     * Singleton for variant 0; SECOND_INSTANCE holds variant 1, and no other variant is created
     * here.
     */
    public static final FromDefaultBundleSetter INSTANCE;
    public static final FromDefaultBundleSetter SECOND_INSTANCE;
    public final int variant;

    static {
        FromDefaultBundleSetter fromDefaultBundleSetter = new FromDefaultBundleSetter(0);
        INSTANCE = fromDefaultBundleSetter;
        FromDefaultBundleSetter fromDefaultBundleSetter2 = new FromDefaultBundleSetter(1);
        SECOND_INSTANCE = fromDefaultBundleSetter2;
    }

    public FromDefaultBundleSetter(int i) {
        super(1);
        this.variant = i;
    }

    @Override // Function1
    public final Unit invoke(Bundle bundle) {
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                // This check rejects a null bundle with an exception before any key is written.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bundle, "$receiver");
                ScreenRecorder screenRecorder = ScreenRecorder.INSTANCE;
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
