package com.valvavia.analytics.android.sdk.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The upload protocol's encryption: AES/CBC with the key's bytes as key and IV, the text padded
 * with zero bytes to whole blocks, the result in Base64.
 */
public enum AESZeroPadding {
    ENCRYPT;

    /**
     * The key must be 16, 24 or 32 bytes long. Returns null when encryption fails.
     */
    public String doFinal(String plain, String key) {
        try {
            byte[] k = key.getBytes(StandardCharsets.UTF_8);
            byte[] data = plain.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(Arrays.copyOf(k, 16)));
            byte[] padded = Arrays.copyOf(data, (data.length + 15) / 16 * 16);
            return new String(Base64Coder.encode(cipher.doFinal(padded)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
