package com.cynemex.base.utils;

import java.security.PublicKey;

/**
 * RSA encryption of a new password with the server's public key; the same key text and
 * ciphertext form as {@link CryptoUtils}.
 */
public class EncryptUtils {

    private EncryptUtils() {
    }

    /**
     * The key, or null when the text is empty or not an RSA public key.
     */
    public static PublicKey loadPublicKey(String key) {
        return CryptoUtils.decodePublicKey(key);
    }

    /**
     * Base64 ciphertext, or null when the key is null.
     */
    public static String encryptByPublicKey(byte[] data, PublicKey key) {
        return CryptoUtils.encrypt(data, key);
    }
}
