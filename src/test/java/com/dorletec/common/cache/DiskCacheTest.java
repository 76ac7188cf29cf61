package com.dorletec.common.cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {

    /** Writing one key again and again counts its file once, so no other entry is evicted. */
    @Test
    public void overwritingAKeyEvictsNothing() {
        DiskCache cache = DiskCache.getInstance(new File(RuntimeEnvironment.getApplication().getFilesDir(), "small"), 100, 10);
        cache.put("account", "kept");
        for (int i = 0; i < 10; i++) {
            cache.put("token", "0123456789");
        }
        assertEquals("kept", cache.getAsString("account"));
        assertEquals("0123456789", cache.getAsString("token"));
    }
}
