/*
 * Accepts a Throwable and returns null without acting on it; the two shared instances behave
 * identically.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IgnoreErrorHandler extends Lambda implements Function1 {
    public static final IgnoreErrorHandler INSTANCE;
    public static final IgnoreErrorHandler SECOND_INSTANCE;
    /**
     * Selects the branch; only 0 and 1 are handled, and any other value throws a
     * NullPointerException.
     */
    public final int variant;

    static {
        IgnoreErrorHandler ignoreErrorHandler = new IgnoreErrorHandler(0);
        INSTANCE = ignoreErrorHandler;
        IgnoreErrorHandler ignoreErrorHandler2 = new IgnoreErrorHandler(1);
        SECOND_INSTANCE = ignoreErrorHandler2;
    }

    public IgnoreErrorHandler(int i) {
        super(1);
        this.variant = i;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                // The cast only checks the type: a non-Throwable argument throws a
                // ClassCastException, while null passes. The throwable is neither logged nor
                // rethrown.
                Throwable th = (Throwable) obj;
                return null;
            case 1:
                Throwable th2 = (Throwable) obj;
                return null;
            default:
                throw null;
        }
    }
}
