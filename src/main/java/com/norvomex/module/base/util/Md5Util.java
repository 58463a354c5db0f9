/*
 * Computes the MD5 digest of a byte array as a 32-character lowercase hex string, or returns null
 * if the digest cannot be made.
 */
package com.norvomex.module.base.util;

import java.security.MessageDigest;

/**
 * utility methods for md5 hash
 */

public class Md5Util {

    public static String md5Hex(byte[] data) {
        String ret = null;
        final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data);
            byte[] tmp = md5.digest();
            char[] str = new char[16 * 2];
            int k = 0;
            for (byte item : tmp) {
                // The byte is widened to int with sign extension, so the mask keeps only the high
                // nibble; for example 0xAB gives 'a' then 'b'.
                str[k++] = hexDigits[item >>> 4 & 0xf];
                str[k++] = hexDigits[item & 0xf];
            }
            ret = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}
