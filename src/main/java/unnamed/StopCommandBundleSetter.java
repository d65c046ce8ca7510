/*
 * Fills a Bundle for two stop-related cases. STOP_COMMAND records a fixed source, while
 * SAVE_URI_INVALID records the recorder's last tag together with an error code.
 */
package unnamed;

import android.os.Bundle;

import app.permission.ScreenRecorder;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class StopCommandBundleSetter extends Lambda<Unit> implements Function1<Bundle, Unit> {
    public static final StopCommandBundleSetter STOP_COMMAND;
    public static final StopCommandBundleSetter SAVE_URI_INVALID;
    /**
     * Only 0 and 1 are created here; any other value throws a NullPointerException on invoke.
     */
    public final int variant;

    static {
        StopCommandBundleSetter stopCommandBundleSetter = new StopCommandBundleSetter(0);
        STOP_COMMAND = stopCommandBundleSetter;
        StopCommandBundleSetter stopCommandBundleSetter2 = new StopCommandBundleSetter(1);
        SAVE_URI_INVALID = stopCommandBundleSetter2;
    }

    public StopCommandBundleSetter(int i) {
        super(1);
        this.variant = i;
    }

    @Override // Function1
    public final Unit invoke(Bundle bundle) {
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bundle, "$receiver");
                // This is a constant, so the value does not depend on ScreenRecorder state.
                bundle.putString("from", "stop-cmd");
                return unit;
            case 1:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bundle, "$receiver");
                ScreenRecorder screenRecorder = ScreenRecorder.INSTANCE;
                // lastTag is read at invoke time, so it reflects the recorder's state when the
                // bundle is filled; a null tag is stored as null.
                bundle.putString("from", ScreenRecorder.lastTag);
                bundle.putString("error_code", "save_uri_invalid");
                return unit;
            default:
                throw null;
        }
    }
}
