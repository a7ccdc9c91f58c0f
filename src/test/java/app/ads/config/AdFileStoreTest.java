/*
 * Checks that getBaseValue decodes and caches a value when cachedBaseValue is empty, and returns
 * the cached value unchanged otherwise.
 */
package app.ads.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class AdFileStoreTest {

    @Test
    public void baseValueIsDecodedWhenTheCacheIsEmptyAndServedFromItOnceSet() {
        AdFileStore.cachedBaseValue = "";
        String decoded = AdFileStore.getBaseValue(null);
        assertFalse(decoded.isEmpty());
        assertEquals(decoded, AdFileStore.cachedBaseValue);

        // A preset cache is returned as is, without decoding.
        AdFileStore.cachedBaseValue = "cached";
        assertEquals("cached", AdFileStore.getBaseValue(null));
    }
}
