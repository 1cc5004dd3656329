package com.brareno.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with a public key the server hands out.
 */
public final class RSAUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private RSAUtils() {
    }

    /**
     * Encrypts data (UTF-8) with the X.509 public key given in base64 (PEM armour allowed).
     *
     * @return the ciphertext in base64 on one line, or null when the key is missing or unusable
     */
    public static String encryptPublicKey(String data, String base64PublicKey) {
        if (data == null || base64PublicKey == null) {
            return null;
        }
        try {
            String key = base64PublicKey
                    .replaceAll("-----(BEGIN|END)[A-Z ]*-----", "")
                    .replaceAll("\\s", "");
            byte[] encoded = Base64.decode(key, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
