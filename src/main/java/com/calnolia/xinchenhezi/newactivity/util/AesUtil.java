package com.calnolia.xinchenhezi.newactivity.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Base64 helpers and the AES-CBC encryption of the eCPM report.
 *
 * <p>How the callers build SendEcpmBean.m (every call site does the same):
 * <pre>
 *   key  = AesUtil.decodeString(vi)              // vi = userinfo.vi, Base64 of the key text
 *   c    = AesUtil.cbcEncode(key, gson(ECPMBean)) // Base64 of the AES-CBC cipher text
 *   u    = URLEncoder.encode(c, "UTF-8")          // form encoding: '+' to %2B, '/' to %2F, '=' to %3D
 *   m    = Base64(u's UTF-8 bytes)                // standard alphabet, with padding
 * </pre>
 * A server decrypts m by undoing these in reverse order:
 * <ol>
 * <li>Base64-decode m (standard alphabet) and read the bytes as UTF-8: u;</li>
 * <li>URL-decode u (form decoding, e.g. URLDecoder.decode(u, "UTF-8")): c;</li>
 * <li>Base64-decode c (standard alphabet): the cipher text;</li>
 * <li>AES/CBC/PKCS5Padding (PKCS#7) decrypt it with the key bytes and IV described at
 * {@link #cbcEncode(String, String)}; the plain text is the UTF-8 JSON of ECPMBean.</li>
 * </ol>
 */
public final class AesUtil {

    private AesUtil() {
    }

    /**
     * AES/CBC/PKCS5Padding encryption of {@code data} (UTF-8 bytes; null counts as "").
     *
     * <ul>
     * <li>Key bytes: the UTF-8 bytes of {@code key} (null counts as ""). A length of 16, 24 or 32
     * bytes is used as is (AES-128/192/256). Any other length is fitted: shorter keys are padded
     * with 0x00 bytes up to the next of 16, 24, 32; keys longer than 32 bytes are cut to 32.</li>
     * <li>IV: the first 16 of those (fitted) key bytes.</li>
     * <li>Result: the cipher text in standard Base64 (RFC 4648 alphabet, '=' padding, no line
     * breaks).</li>
     * </ul>
     *
     * @param key  the key text, i.e. {@code decodeString(userinfo.vi)}
     * @param data the plain text, i.e. the Gson JSON of ECPMBean
     */
    public static String cbcEncode(String key, String data) {
        byte[] keyBytes = keyBytes(key);
        byte[] plain = (data == null ? "" : data).getBytes(StandardCharsets.UTF_8);
        try {
            // PKCS5Padding pads to 16-byte blocks, so 20 bytes of JSON become 32 bytes of cipher
            // text, which is 44 Base64 characters.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
                    new IvParameterSpec(Arrays.copyOf(keyBytes, 16)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain));
        } catch (GeneralSecurityException e) {
            // Unchecked, so callers need no try; any crypto failure surfaces as this exception.
            throw new IllegalStateException("AES/CBC encryption failed", e);
        }
    }

    /**
     * Decodes Base64 text and returns the bytes read as UTF-8. Surrounding and embedded white space
     * is ignored, and the URL-safe alphabet and missing padding are accepted. Null gives ""; text
     * that is not Base64 also gives "" (the Base64 tool then shows an empty result).
     */
    public static String decodeString(String base64) {
        if (base64 == null) {
            return "";
        }
        // All white space is removed first, so line-wrapped Base64 still decodes.
        String s = base64.replaceAll("\\s", "");
        if (s.isEmpty()) {
            return "";
        }
        byte[] bytes;
        try {
            // The standard alphabet is tried first. A '-' or '_' makes it throw, and then the
            // URL-safe decoder is tried. Missing padding is accepted by both.
            bytes = Base64.getDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            try {
                bytes = Base64.getUrlDecoder().decode(s);
            } catch (IllegalArgumentException e2) {
                return "";
            }
        }
        // Bytes that are not valid UTF-8 become U+FFFD; they never cause an exception.
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Encodes the UTF-8 bytes of the text in standard Base64 (with '=' padding, no line breaks).
     * Null gives "".
     */
    public static String toBase64(String text) {
        if (text == null) {
            return "";
        }
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The AES key bytes for a key text, fitted to 16, 24 or 32 bytes as cbcEncode describes. */
    private static byte[] keyBytes(String key) {
        // Length counts UTF-8 bytes, not characters. A key of 6 Chinese characters is 18 bytes and
        // is fitted to 24.
        byte[] raw = (key == null ? "" : key).getBytes(StandardCharsets.UTF_8);
        int len = raw.length;
        // Keys of exactly 16, 24 or 32 bytes are returned unchanged.
        if (len == 16 || len == 24 || len == 32) {
            return raw;
        }
        // For example, 5 bytes become 16, 20 become 24, 28 become 32, and 40 are cut to 32. copyOf
        // pads with 0x00 or truncates.
        int fitted = len < 16 ? 16 : len < 24 ? 24 : 32;
        return Arrays.copyOf(raw, fitted);
    }
}
