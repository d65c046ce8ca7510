/*
 * Function objects that tag a Bundle with a "from" string naming where a call came from: variant 0
 * writes "pause-cmd-impl", 1 writes "record-error" and 2 writes "stop-cmd". The three shared
 * constants cover every handled variant, so the same instance can be reused for each bundle.
 */
package unnamed;

import android.os.Bundle;

public final class BundleFromTagSetter extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<Bundle, kotlin.Unit> {

    public static final BundleFromTagSetter PAUSE_CMD_IMPL = new BundleFromTagSetter(0);
    public static final BundleFromTagSetter RECORD_ERROR = new BundleFromTagSetter(1);
    public static final BundleFromTagSetter STOP_CMD = new BundleFromTagSetter(2);

    /**
     * Values outside 0 to 2 reach throw null in invoke, which raises a NullPointerException.
     */
    public final int variant;

    public BundleFromTagSetter(int i) {
        super(1);
        this.variant = i;
    }

    @Override
    public final kotlin.Unit invoke(Bundle receiver) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        int variant = this.variant;
        if (variant != 0) {
            if (variant != 1) {
                if (variant != 2) {
                    throw null;
                } else {
                    Bundle $this$putTag = (Bundle) receiver;
                    // putString replaces any "from" value already in the bundle, so the last
                    // setter applied wins.
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$putTag, "$receiver");
                    $this$putTag.putString("from", "stop-cmd");
                    return unit;
                }
            } else {
                Bundle $this$putTag = (Bundle) receiver;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$putTag, "$receiver");
                $this$putTag.putString("from", "record-error");
                return unit;
            }
        } else {
            Bundle $this$putTag = (Bundle) receiver;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$putTag, "$receiver");
            $this$putTag.putString("from", "pause-cmd-impl");
            return unit;
        }
    }
}
