/*
 * Function objects that write an int under the key "available" into a Bundle, with one shared
 * instance per variant. The values follow the variant, not the constant name: variant 0, held in
 * AVAILABLE_FALSE, writes 1, and variant 1, held in AVAILABLE_TRUE, writes 0.
 */
package unnamed;

import android.os.Bundle;

public final class BundleAvailableSetter extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<Bundle, kotlin.Unit> {

    public static final BundleAvailableSetter AVAILABLE_FALSE = new BundleAvailableSetter(0);
    public static final BundleAvailableSetter AVAILABLE_TRUE = new BundleAvailableSetter(1);

    /**
     * Only 0 and 1 are handled; invoke throws a NullPointerException for any other value.
     */
    public final int variant;

    public BundleAvailableSetter(int i) {
        super(1);
        this.variant = i;
    }

    @Override
    public final kotlin.Unit invoke(Bundle receiver) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        int variant = this.variant;
        if (variant != 0) {
            if (variant != 1) {
                throw null;
            } else {
                Bundle $this$putAvailability = (Bundle) receiver;
                // A null Bundle fails this Kotlin null check before anything is written.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$putAvailability, "$receiver");
                $this$putAvailability.putInt("available", 0);
                return unit;
            }
        } else {
            Bundle $this$putAvailability = (Bundle) receiver;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$putAvailability, "$receiver");
            $this$putAvailability.putInt("available", 1);
            return unit;
        }
    }
}
