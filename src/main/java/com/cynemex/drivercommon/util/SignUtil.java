package com.cynemex.drivercommon.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signature of the SMS code request, checked by the server with the same key.
 *
 * sign = lower-case hex MD5 of "mobile=" + mobile + "&noncestr=" + noncestr + "&key=" + SIGN_KEY
 * (UTF-8), where noncestr is the millisecond timestamp sent beside it.
 */
public class SignUtil {
    /**
     * Key shared with the server for request signatures.
     */
    public static final String SIGN_KEY = "driver-sms-sign";

    private SignUtil() {
    }

    public static String buildSignature(String mobile, String noncestr) {
        String text = "mobile=" + (mobile == null ? "" : mobile)
                + "&noncestr=" + (noncestr == null ? "" : noncestr)
                + "&key=" + SIGN_KEY;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
