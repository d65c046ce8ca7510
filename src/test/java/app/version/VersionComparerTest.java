/*
 * Checks VersionComparer: parts compare as numbers (10 beats 9), missing trailing parts count as
 * zero, and a -debug suffix is ignored.
 */
package app.version;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionComparerTest {
    private final VersionComparer comparer = VersionComparer.INSTANCE;

    @Test
    public void comparesPartsAsNumbersAndIgnoresDebugSuffix() {
        assertEquals(1, comparer.compareVersions("1.10", "1.9"));
        assertEquals(-1, comparer.compareVersions("1.2", "1.2.1"));
        assertEquals(0, comparer.compareVersions("1.2.0", "1.2"));
        assertEquals(0, comparer.compareVersions("2.0-debug", "2.0"));
    }
}
