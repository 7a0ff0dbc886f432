/*
 * Returns the MD5 digest of a string as 32 uppercase hex characters, two per digest byte, or null
 * if hashing fails.
 */
package com.zentenor.xwkd.crypto;

import java.security.MessageDigest;

public class HashUtil {
    public static final String md5(String string) {
        final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
                'B', 'C', 'D', 'E', 'F' };
        try {
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding. A null string throws here, and the method returns null.
            byte[] strTemp = string.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int len = md.length;
            char str[] = new char[len * 2];
            int k = 0;
            for (int i = 0; i < len; i++) {
                byte b = md[i];
                // Masking with 0xf keeps the index in 0..15, since b is sign-extended before
                // the shift.
                str[k++] = hexDigits[b >>> 4 & 0xf];
                // The low nibble comes second: byte 0x3C gives '3' then 'C'.
                str[k++] = hexDigits[b & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
