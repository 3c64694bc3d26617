/*
 * DES in CBC mode with PKCS5 padding, using the UTF-8 bytes of the key string as both key material
 * and initialization vector. encrypt returns raw cipher bytes while decrypt takes hex text, so a
 * round trip needs the cipher bytes turned into hex before decrypt; hexToBytes and bytesToHex do
 * that conversion. formatId is a separate helper that shortens ids.
 */
package app.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil {

    public static String decrypt(String data, String key)
            throws Exception {
        // Hex text is turned back into bytes before decryption.
        byte[] srcBytes = hexToBytes(data);
        Cipher cipher = Cipher.getInstance("DES" + "/CBC/PKCS5Padding");
        // DESKeySpec reads only the first 8 key bytes and throws if there are fewer.
        // IvParameterSpec reads the whole array, and CBC DES needs an 8-byte IV, so init fails
        // unless the key encodes to exactly 8 UTF-8 bytes.
        DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
        IvParameterSpec ivSpec = new IvParameterSpec(key.getBytes("UTF-8"));
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
        byte[] cipherBytes = cipher.doFinal(srcBytes);
        // The plaintext is decoded with the platform default charset.
        return new String(cipherBytes);
    }

    public static byte[] encrypt(String data, String key)
            throws Exception {
        Cipher cipher = Cipher.getInstance("DES" + "/CBC/PKCS5Padding");
        DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
        IvParameterSpec ivSpec = new IvParameterSpec(key.getBytes("UTF-8"));
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
        byte[] cipherBytes = cipher.doFinal(data.getBytes("UTF-8"));
        return cipherBytes;
    }

    /**
     * Ids longer than 8 characters are cut to their first 8. Shorter ids must parse as a long
     * before formatting, or NumberFormatException is thrown.
     */
    public static String formatId(String id) {
        if (id != null) {
            if (id.length() <= 8) {
                return String.format("", Long.parseLong(id));
            } else {
                return id.substring(0, 8);
            }
        }
        return "";
    }

    /**
     * Each pair of hex digits becomes one byte; for example "0aff" gives {10, -1}. The length is
     * s.length()/2 rounded down, so an odd trailing digit is ignored, and a non-hex pair throws
     * NumberFormatException.
     */
    public static byte[] hexToBytes(String s) {
        byte[] buf = new byte[s.length() / 2];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2),
                    16);
        }
        return buf;
    }

    public static String bytesToHex(byte[] buf) {
        StringBuffer strbuf = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString gives
            // "ff" rather than "ffffffff".
            String temp = Integer.toHexString(buf[i] & 0XFF);
            if (temp.length() < 2) {
                temp = "" + temp;
            }
            strbuf.append(temp);
        }
        return strbuf.toString();
    }

    public static String empty(){
        return "";
    }

}
