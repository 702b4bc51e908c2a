package main;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts server passwords with AES and encodes them as Base64 text so they fit a TEXT column.
 */
public final class AesCrypto {
    private static String secretKey = "REPLACE_WITH_KEY";

    public static String encrypt(String rawData) {
        String encrypted = null;
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKey.getBytes(), "AES"));
            encrypted = Base64.getEncoder().encodeToString(cipher.doFinal(rawData.getBytes()));
        } catch (Exception exception) {
            // showFatalError exits the process, so callers never receive the null.
            MainWindow.showFatalError("Failed to convert data");    
        }
        return encrypted;
    }

    public static String decrypt(String encryptedData) {
        String decrypted = null;
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKey.getBytes(), "AES"));
            // Accepts only Base64 produced by encrypt with the same key.
            decrypted = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData)));
        } catch (Exception exception) {
            MainWindow.showFatalError("Failed to convert data");    
        }
        return decrypted;
    }
}
