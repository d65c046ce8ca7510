/*
 * Function objects that classify a volume against its default and write the result under "type" in
 * a Bundle. Variant 0 compares with 100 and variant 1 compares with 20; a value above the limit
 * gives "high" and a value below it gives "low".
 */
package unnamed;

import android.os.Bundle;

public final class BundleTypeThresholdSetter extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<Bundle, kotlin.Unit> {

    public final int variant;
    /**
     * Despite its name, this holds the value being classified; the limit itself is chosen by the
     * variant.
     */
    public final int threshold;

    public BundleTypeThresholdSetter(int i, int i1) {
        super(1);
        this.variant = i;
        this.threshold = i1;
    }

    @Override
    public final kotlin.Unit invoke(Bundle receiver) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        int variant = this.variant;
        if (variant != 0) {
            if (variant != 1) {
                throw null;
            } else {
                Bundle $this$putType = (Bundle) receiver;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$putType, "$receiver");
                int value = this.threshold;
                // Against 20, a music volume of 35 writes "high" and 10 writes "low"; exactly 20
                // leaves the key unset.
                if (value > 20) {
                    $this$putType.putString("type", "high");
                } else if (value < 20) {
                    $this$putType.putString("type", "low");
                }

                return unit;
            }
        } else {
            Bundle $this$putType = (Bundle) receiver;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$putType, "$receiver");
            int value = this.threshold;
            // Same rule against 100 for variant 0, e.g. 120 writes "high" and exactly 100 writes
            // nothing.
            if (value > 100) {
                $this$putType.putString("type", "high");
            } else if (value < 100) {
                $this$putType.putString("type", "low");
            }

            return unit;
        }
    }
}
