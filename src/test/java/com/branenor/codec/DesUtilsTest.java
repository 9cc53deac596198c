/*
 * Checks that DesUtils.encrypt changes a uid, that decrypt with the same key restores it, and that
 * decrypt with a different key returns an empty string instead of throwing.
 */
package com.branenor.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesUtilsTest {
    @Test
    public void storedUidRoundTripsAndOtherKeyFails() {
        String stored = DesUtils.encrypt("10086", "YOUR_KEY");
        assertNotEquals("10086", stored);
        assertEquals("10086", DesUtils.decrypt(stored, "YOUR_KEY"));
        assertEquals("", DesUtils.decrypt(stored, "CHANGEME"));
    }
}
