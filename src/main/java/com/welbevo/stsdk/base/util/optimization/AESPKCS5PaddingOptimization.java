/*
 * Encrypts and decrypts text with AES and a key built into the class. Each constant carries its
 * Cipher mode, and doFinal takes the direction from it. Every call builds a new Cipher, so the
 * constants keep no cipher state between calls.
 */
package com.welbevo.stsdk.base.util.optimization;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import java.nio.charset.StandardCharsets;

/**
 * AES/ECB/PKCS5Padding with the protocol's key; text in, Base64 out (and back). A failure throws.
 */
public enum AESPKCS5PaddingOptimization {
    ENCRYPT(Cipher.ENCRYPT_MODE),
    DECRYPT(Cipher.DECRYPT_MODE);

    private static final byte[] KEY = "wB7qLm2Xs9Tc4VhE".getBytes(StandardCharsets.UTF_8);
    private final int mode;

    AESPKCS5PaddingOptimization(int mode) {
        this.mode = mode;
    }

    public String doFinal(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"));
            // Encrypting takes the UTF-8 bytes of the text and returns NO_WRAP Base64, which has
            // no line breaks; decrypting reverses both steps, so
            // DECRYPT.doFinal(ENCRYPT.doFinal(s)) gives s back.
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            }
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, such as input that is not Base64 or has bad padding on decrypt, is
            // rethrown unchecked with the cause attached.
            throw new IllegalStateException(e);
        }
    }
}
