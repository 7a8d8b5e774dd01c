package com.cynemex.base.utils;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption of the login password with the server's public key.
 *
 * The key is the Base64 text of an X.509 (SubjectPublicKeyInfo) RSA public key, as the
 * publicKey request returns it; line breaks and PEM header lines are ignored. The ciphertext is
 * RSA/ECB/PKCS1Padding over the given bytes, sent as Base64 without line breaks.
 */
public class CryptoUtils {
    private static final String TAG = "CryptoUtils";
    static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private CryptoUtils() {
    }

    /**
     * The key, or null when the text is empty or not an RSA public key.
     */
    public static PublicKey decodePublicKey(String key) {
        if (key == null) {
            return null;
        }
        String body = key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        if (body.isEmpty()) {
            return null;
        }
        try {
            byte[] der = Base64.decode(body, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (Exception e) {
            Log.e(TAG, "decodePublicKey: " + e.getMessage());
            return null;
        }
    }

    /**
     * Base64 ciphertext, or null when the key is null or the data is too long for the key.
     */
    public static String encrypt(byte[] data, PublicKey key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "encrypt: " + e.getMessage());
            return null;
        }
    }
}
