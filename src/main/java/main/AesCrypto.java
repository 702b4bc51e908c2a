package main;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts server passwords with AES and encodes them as Base64 text so they fit a TEXT column.
 */
public final class AesCrypto {
    // Set MYJMS_KEY (16, 24 or 32 characters) to keep the key out of the program; without it the
    // built-in key below is used.
    private static String secretKey = System.getenv().getOrDefault("MYJMS_KEY", "REPLACE_WITH_KEY");

    public static String encrypt(String rawData) {
        String encrypted = null;
        try {
            // AES/GCM with a random 12-byte IV for each password, stored in front of the ciphertext,
            // so equal passwords give different text.
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKey.getBytes(), "AES"), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(rawData.getBytes());
            encrypted = Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array());
        } catch (Exception exception) {
            // showFatalError exits the process, so callers never receive the null.
            MainWindow.showFatalError("Failed to convert data");    
        }
        return encrypted;
    }

    public static String decrypt(String encryptedData) {
        String decrypted = null;
        try {
            // Accepts only Base64 produced by encrypt with the same key.
            byte[] data = Base64.getDecoder().decode(encryptedData);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            try {
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKey.getBytes(), "AES"), new GCMParameterSpec(128, data, 0, 12));
                decrypted = new String(cipher.doFinal(data, 12, data.length - 12));
            } catch (GeneralSecurityException | ProviderException exception) {
                // Not GCM output: passwords stored by earlier versions are plain AES (ECB) without
                // an IV.
                cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKey.getBytes(), "AES"));
                decrypted = new String(cipher.doFinal(data));
            }
        } catch (Exception exception) {
            MainWindow.showFatalError("Failed to convert data");    
        }
        return decrypted;
    }
}
