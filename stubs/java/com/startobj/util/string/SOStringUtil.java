// Stand-in for the outside utility library com.startobj.util: string digests.
package com.startobj.util.string;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SOStringUtil {
    private SOStringUtil() {
    }

    /** MD5 of the UTF-8 bytes as 32 lowercase hex characters. */
    public static String Md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
