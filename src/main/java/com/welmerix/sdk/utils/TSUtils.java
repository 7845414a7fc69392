/*
 * Two static helpers with no shared state. One turns base62 text into the bytes of the number it
 * encodes; the other decrypts a byte array with an AES key derived from a text by MD5.
 */
package com.welmerix.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * gameKey decoding (base62) and tsconfig decryption (AES/ECB/PKCS5Padding, key = MD5 of the key text).
 */
public class TSUtils {

    private static final String BASE62 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final BigInteger RADIX = BigInteger.valueOf(62);

    /**
     * Decodes a base62 text (alphabet 0-9A-Za-z, most significant digit first) into the bytes of
     * the number it stands for.
     *
     * @throws UnsupportedEncodingException when the text is empty or not base62
     */
    public static byte[] decodeBase62(String text) throws UnsupportedEncodingException {
        if (text == null || text.length() == 0) {
            throw new UnsupportedEncodingException("empty base62 text");
        }
        BigInteger value = BigInteger.ZERO;
        for (int i = 0; i < text.length(); i++) {
            int digit = BASE62.indexOf(text.charAt(i));
            if (digit < 0) {
                throw new UnsupportedEncodingException("not a base62 character: " + text.charAt(i));
            }
            // Each digit multiplies what came before by 62: "3E" gives 3*62+14 = 200.
            value = value.multiply(RADIX).add(BigInteger.valueOf(digit));
        }
        // toByteArray is big-endian two's complement, so 200 comes out as 0, -56 and is cut to the
        // single byte -56, while 256 from "48" comes out as 1, 0 and is kept whole.
        byte[] bytes = value.toByteArray();
        // toByteArray adds a sign byte 0 when the top bit is set
        if (bytes.length > 1 && bytes[0] == 0) {
            // A lone byte is never cut, so "0" returns one zero byte. Leading "0" digits add
            // nothing, so "00A" and "A" both return the byte 10.
            byte[] tmp = new byte[bytes.length - 1];
            System.arraycopy(bytes, 1, tmp, 0, tmp.length);
            bytes = tmp;
        }
        return bytes;
    }

    /**
     * Decrypts data with AES/ECB/PKCS5Padding; the 128-bit key is MD5(key as UTF-8).
     */
    public static byte[] decrypt(byte[] data, String key) throws GeneralSecurityException {
        // MD5 always yields 16 bytes, so the key is AES-128 whatever the length of the key text; a
        // null key throws a NullPointerException here.
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        // doFinal throws IllegalBlockSizeException when data is not a whole number of 16-byte
        // blocks, and usually BadPaddingException for a wrong key; both are
        // GeneralSecurityExceptions.
        return cipher.doFinal(data);
    }
}
