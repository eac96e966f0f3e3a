/*
 * Checks that Md5 gives the standard MD5 digest of "abc" as 32 lowercase hex digits.
 */
package com.ixtano.util.string;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * SOStringUtil's MD5 digest.
 */
public class SOStringUtilTest {

    @Test
    public void md5_isLowercaseHexOfKnownVector() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SOStringUtil.Md5("abc"));
    }
}
