/*
 * Checks that encryptDES changes the text and that decryptDES with the same key gives it back.
 */
package com.mellania.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesUtilsTest {

    @Test
    public void passwordSurvivesEncryptionAndDecryption() {
        // The same key must be used for both calls for the round trip to hold.
        String sent = DesUtils.encryptDES("secret123", "DES_KEY_");
        assertNotEquals("secret123", sent);
        assertEquals("secret123", DesUtils.decryptDES(sent, "DES_KEY_"));
    }
}
