/*
 * Percent-encodes strings with okio Buffers, plus an Activity liveness check and an MD5 hex
 * digest. canonicalEncode is the entry point. percentEncodeFrom looks for the first code point
 * that needs escaping and, only if one exists, hands the rest to writeEncodedBytes. That method
 * writes each such code point as %XX per UTF-8 byte, using the uppercase HEX_DIGITS.
 */
package com.cynemex.driver.image;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import okio.Buffer;

import java.math.BigInteger;
import java.security.MessageDigest;

public class EncodingUtils {
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public EncodingUtils() {
    }

    public static boolean isActivityDead(Activity activity) {
        // isDestroyed exists only from API 17, so older devices are judged by isFinishing alone.
        return activity == null || activity.isFinishing() || Build.VERSION.SDK_INT >= 17 && activity.isDestroyed();
    }

    private static boolean isPercentEncodedAt(String encoded, int index, int limit) {
        // True for a % followed by two hex digits. index + 2 < limit keeps both digits in range,
        // e.g. %2F at index 0 needs a limit of at least 3.
        return index + 2 < limit && encoded.charAt(index) == '%' && hexValue(encoded.charAt(index + 1)) != -1 && hexValue(encoded.charAt(index + 2)) != -1;
    }

    private static String percentEncodeFrom(String input, int pos, int limit, String encodeSet, boolean alreadyEncoded, boolean strict, boolean plusIsSpace, boolean asciiOnly) {
        int codePoint;
        for(int i = pos; i < limit; i += Character.charCount(codePoint)) {
            codePoint = input.codePointAt(i);
            // Escapes controls below 32, 127, non-ASCII when asciiOnly, encodeSet members, and +
            // when plusIsSpace. A % is escaped unless the input is already encoded; in strict mode
            // a % that does not start a valid escape is escaped too. With nothing to escape, the
            // substring is returned with no buffer work.
            if (codePoint < 32 || codePoint == 127 || codePoint >= 128 && asciiOnly || encodeSet.indexOf(codePoint) != -1 || codePoint == 37 && (!alreadyEncoded || strict && !isPercentEncodedAt(input, i, limit)) || codePoint == 43 && plusIsSpace) {
                Buffer out = new Buffer();
                out.writeUtf8(input, pos, i);
                writeEncodedBytes(out, input, i, limit, encodeSet, alreadyEncoded, strict, plusIsSpace, asciiOnly);
                return out.readUtf8();
            }
        }

        return input.substring(pos, limit);
    }

    private static void writeEncodedBytes(Buffer out, String input, int pos, int limit, String encodeSet, boolean alreadyEncoded, boolean strict, boolean plusIsSpace, boolean asciiOnly) {
        Buffer encodedBytes = null;
        int i = pos;

        while(i < limit) {
            int codePoint = input.codePointAt(i);
            // In already-encoded input, tab, LF, FF and CR are dropped from the output and only
            // logged.
            if (alreadyEncoded && (codePoint == 9 || codePoint == 10 || codePoint == 12 || codePoint == 13)) {
                Log.d(EncodingUtils.class.getName(), "codePoint:" + codePoint);
            } else if (codePoint == 43 && plusIsSpace) {
                out.writeUtf8(alreadyEncoded ? "+" : "%2B");
            } else if (codePoint >= 32 && codePoint != 127 && (codePoint < 128 || !asciiOnly) && encodeSet.indexOf(codePoint) == -1 && (codePoint != 37 || alreadyEncoded && (!strict || isPercentEncodedAt(input, i, limit)))) {
                out.writeUtf8CodePoint(codePoint);
            } else {
                if (encodedBytes == null) {
                    encodedBytes = new Buffer();
                }

                encodedBytes.writeUtf8CodePoint(codePoint);

                while(!encodedBytes.exhausted()) {
                    byte b = encodedBytes.readByte();
                    out.writeByte(37);
                    // Masking after the shift removes the byte's sign extension: 0xC3 is -61, -61
                    // >> 4 = -4, and -4 & 15 = 12, giving C. So é becomes %C3%A9.
                    out.writeByte(HEX_DIGITS[b >> 4 & 15]);
                    out.writeByte(HEX_DIGITS[b & 15]);
                }
            }

            i += Character.charCount(codePoint);
        }

    }

    static String canonicalEncode(String input, String encodeSet, boolean alreadyEncoded, boolean strict) {
        // Always treats + as special and escapes non-ASCII; e.g. "a b" with encodeSet " " gives
        // a%20b.
        return percentEncodeFrom(input, 0, input.length(), encodeSet, alreadyEncoded, strict, true, true);
    }

    public static String md5(String string) {
        try {
            MessageDigest e = MessageDigest.getInstance("MD5");
            e.update(string.getBytes());
            BigInteger bigInt = new BigInteger(1, e.digest());
            // toString(16) drops leading zeros, so a digest starting with 0 gives fewer than 32
            // hex digits. Any failure returns an empty string.
            return bigInt.toString(16);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    private static int hexValue(char c) {
        return c >= 48 && c <= 57 ? c - 48 : (c >= 97 && c <= 102 ? c - 97 + 10 : (c >= 65 && c <= 70 ? c - 65 + 10 : -1));
    }
}
