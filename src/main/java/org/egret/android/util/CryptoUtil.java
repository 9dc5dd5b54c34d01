/*
 * Helpers that turn a hex string into bytes, RSA-encrypt a byte array in chunks with an
 * X.509-encoded public key, and Base64-encode the result so it can go in a URL or form body.
 */
package org.egret.android.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class CryptoUtil {
    /**
     * With a 1024-bit key, PKCS#1 v1.5 padding takes at most 128 - 11 = 117 plaintext bytes, and
     * each chunk becomes one 128-byte ciphertext block.
     */
    private static final int MAX_BLOCK = 117;

    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each byte comes from two hex digits, so an odd length drops the last digit: "abc"
            // gives the single byte 0xab. A non-hex pair throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static byte[] encryptWithPublicKey(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 300-byte input goes in as chunks of 117, 117 and 66 bytes and comes out as 384 bytes.
        // Empty data skips the loop and gives an empty array.
        for (int i = 0; i < data.length; i += MAX_BLOCK) {
            out.write(cipher.doFinal(data, i, Math.min(MAX_BLOCK, data.length - i)));
        }
        return out.toByteArray();
    }

    public static String encode(byte[] data) {
        // URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP leaves out line breaks.
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
