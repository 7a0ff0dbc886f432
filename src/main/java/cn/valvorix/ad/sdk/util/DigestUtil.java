/*
 * Turns bytes into lowercase hexadecimal text and computes message digests of strings, byte arrays
 * and files with MessageDigest. toHex uses the shared HEX_CHARS table. digestToHex carries its own
 * table, and stringDigestHex formats each byte with Integer.toHexString. Failures give an empty
 * string, null or a logged exception rather than a thrown one.
 */
package cn.valvorix.ad.sdk.util;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

    private static final char[] HEX_CHARS = {};

    /**
     * Each byte becomes two characters, high nibble first, so a 16-byte input yields 32
     * characters. Masking with 0xF0 before the unsigned shift keeps a negative byte's sign bits
     * out of the index.
     */
    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            sb.append(HEX_CHARS[(data[i] & 0xF0) >>> 4]);
            sb.append(HEX_CHARS[data[i] & 0x0F]);
        }
        return sb.toString();
    }

    public static String stringDigestHex(String data) {
        String ret = "";
        // Null or empty input returns the empty string without touching MessageDigest.
        if (TextUtils.isEmpty(data)) {
            return ret;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("");
            // getBytes uses the platform default charset, so the same text can digest differently
            // where the default charset differs.
            byte[] digest = md.digest(data.getBytes());
            ret = "";
            for (byte b : digest) {
                String s = Integer.toHexString(0xFF & b);
                // Pads single-digit values so every byte takes two characters: byte 0x0A gives
                // "a", which becomes "0a".
                s = s.length() == 1 ? '0' + s : s;
                ret += s;
            }
        } catch (NoSuchAlgorithmException e) {
            SdkUtils.logException(e, 100);
        }
        return ret;
    }

    public static final String digestToHex(byte[] data) {
        final char[] HEX = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            MessageDigest md = MessageDigest.getInstance("");
            md.update(data);
            byte[] digest = md.digest();
            char[] ret = new char[digest.length * 2];
            int i = 0;
            for (byte b : digest) {
                // The byte is widened to int with sign extension before shifting, and the 0x0f
                // mask keeps the index in 0..15. For example, byte -1 gives 15 and then 'f'.
                ret[i++] = HEX[(b >>> 4) & 0x0f];
                ret[i++] = HEX[b & 0x0f];
            }
            return new String(ret);
        } catch (Exception e) {
            SdkUtils.logException(e, 100);
            return null;
        }
    }

    public static final byte[] digestBytes(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            digest.update(data);
            return digest.digest();
        } catch (Exception e) {
            // Unlike the other digest methods, a failure here is not logged.
            return null;
        }
    }

    public static String fileDigest(String filepath) {
        InputStream is = null;
        try {
            is = new FileInputStream(filepath);
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] buf = new byte[1024];
            int len = 0;
            // Reads in 1024-byte chunks until read returns -1, so the file is never held whole in
            // memory.
            while((len = is.read(buf)) > 0) {
                digest.update(buf, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            SdkUtils.logException(e, 100);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static String intsToString(int[] inInt) {
        StringBuffer outStr = new StringBuffer();
        for(int i = 0; i < inInt.length; i++) {
            // Each int is cut to its low 16 bits as a char, so {72, 105} gives "Hi".
            outStr.append((char) inInt[i]);
        }
        return outStr.toString();
    }

}
