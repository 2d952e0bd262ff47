package com.selletix.android.pu.Utils.NIM.base.util.string;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * MD5 of a text, as 32 lower-case hex digits; the NIM login token is the MD5 of the password.
 */
public class MD5 {

    /**
     * The MD5 of the UTF-8 bytes; null counts as the empty text.
     */
    public static String getStringMD5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.ENGLISH, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
