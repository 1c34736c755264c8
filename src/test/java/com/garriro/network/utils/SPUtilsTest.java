/*
 * Checks SPUtils defaults and round trips: unset keys read as "" and false, getInt returns the
 * given default, and values put are read back as stored.
 */
package com.garriro.network.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's login and first-launch checks read unset preferences as "" and false. */
@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {
    @Test
    public void unsetKeysReadAsEmptyAndFalseAndStoredOnesAsStored() {
        SPUtils sp = SPUtils.getInstance();
        assertEquals("", sp.getString("token"));
        assertFalse(sp.getBoolean("start"));
        // The -1 result shows that getInt falls back to the caller's default rather than 0.
        assertEquals(-1, sp.getInt("company_id", -1));
        sp.put("token", "t1");
        sp.put("start", true);
        sp.put("company_id", 7);
        assertEquals("t1", sp.getString("token"));
        assertTrue(sp.getBoolean("start"));
        assertEquals(7, sp.getInt("company_id", -1));
    }
}
