/*
 * Writes a "type" of "high" or "low" into a given Bundle by comparing the stored threshold with a
 * cutoff that depends on the variant: 100 for variant 0 and 20 for variant 1.
 */
package unnamed;

import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BundleThresholdTypeSetter extends Lambda<Unit> implements Function1<Bundle, Unit> {
    public final int variant;
    public final int threshold;

    public BundleThresholdTypeSetter(int i, int i2) {
        super(1);
        this.variant = i;
        this.threshold = i2;
    }

    @Override // Function1
    public final Unit invoke(Bundle bundle) {
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bundle, "$receiver");
                int i = this.threshold;
                // A threshold exactly equal to the cutoff writes nothing: 150 gives "high", 40
                // gives "low", and 100 leaves any existing "type" as it was.
                if (i > 100) {
                    bundle.putString("type", "high");
                } else if (i < 100) {
                    bundle.putString("type", "low");
                }
                return unit;
            case 1:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bundle, "$receiver");
                int i2 = this.threshold;
                // Same rule with a cutoff of 20, so 25 gives "high" and 20 adds no key.
                if (i2 > 20) {
                    bundle.putString("type", "high");
                } else if (i2 < 20) {
                    bundle.putString("type", "low");
                }
                return unit;
            default:
                throw null;
        }
    }
}
