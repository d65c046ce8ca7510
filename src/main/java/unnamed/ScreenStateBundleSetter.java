/*
 * Writes one fixed key into a given Bundle, chosen by variant: SCREEN_OFF sets "type" to "off",
 * FROM_HOME sets "from" to "home", and SCREEN_ON sets "type" to "on". The three shared instances
 * cover every handled variant.
 */
package unnamed;

import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ScreenStateBundleSetter extends Lambda<Unit> implements Function1<Bundle, Unit> {
    public static final ScreenStateBundleSetter SCREEN_OFF;
    public static final ScreenStateBundleSetter FROM_HOME;
    public static final ScreenStateBundleSetter SCREEN_ON;
    /**
     * Set to 0, 1 or 2 by the static block; any other value reaches the default branch and throws
     * a NullPointerException.
     */
    public final int variant;

    static {
        ScreenStateBundleSetter screenStateBundleSetter = new ScreenStateBundleSetter(0);
        SCREEN_OFF = screenStateBundleSetter;
        ScreenStateBundleSetter screenStateBundleSetter2 = new ScreenStateBundleSetter(1);
        FROM_HOME = screenStateBundleSetter2;
        ScreenStateBundleSetter screenStateBundleSetter3 = new ScreenStateBundleSetter(2);
        SCREEN_ON = screenStateBundleSetter3;
    }

    public ScreenStateBundleSetter(int i) {
        super(1);
        this.variant = i;
    }

    @Override // Function1
    public final Unit invoke(Bundle bundle) {
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                // Rejects a null bundle before writing; an existing value under the same key is
                // replaced.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bundle, "$receiver");
                bundle.putString("type", "off");
                return unit;
            case 1:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bundle, "$receiver");
                // Unlike the other two variants, this one writes "from", so it leaves any "type"
                // already in the bundle alone.
                bundle.putString("from", "home");
                return unit;
            case 2:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bundle, "$receiver");
                bundle.putString("type", "on");
                return unit;
            default:
                throw null;
        }
    }
}
