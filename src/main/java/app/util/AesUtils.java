package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) for the request envelope and the event logs. A key of any length is
 * cut or zero-padded to 16 bytes. encrypt returns the cipher bytes as an ISO-8859-1 string, which
 * encode turns into Base64 text.
 */
public class AesUtils {
    private static final String ENVELOPE_KEY = "mvoice-envelope1";
    private static final String EVENT_KEY = "mvoice-eventlog1";

    public static String getKey() {
        return ENVELOPE_KEY;
    }

    public static String getDefaultKey() {
        return EVENT_KEY;
    }

    private static SecretKeySpec keyOf(String key) {
        return new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES");
    }

    public static String encrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
        return new String(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), StandardCharsets.ISO_8859_1);
    }

    public static String encode(String encrypted) {
        return Base64.encodeToString(encrypted.getBytes(StandardCharsets.ISO_8859_1), Base64.NO_WRAP);
    }

    /** Decrypts Base64 text made by encode(encrypt(plain, key)). */
    public static String decrypt(String base64, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
        return new String(cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
