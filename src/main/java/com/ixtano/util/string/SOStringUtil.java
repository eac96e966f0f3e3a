package com.ixtano.util.string;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * String helpers: MD5 digests and locally made account names.
 */
public class SOStringUtil {

    private static final String LETTERS_DIGITS = "abcdefghijkmnpqrstuvwxyz23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits.
     */
    public static String Md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A random account for one-tap registration: [0] the prefix followed by 8 digits,
     * [1] a password of 8 letters and digits.
     */
    public static String[] creatRandomAccount(String prefix) {
        StringBuilder account = new StringBuilder(prefix);
        for (int i = 0; i < 8; i++) {
            account.append(RANDOM.nextInt(10));
        }
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append(LETTERS_DIGITS.charAt(RANDOM.nextInt(LETTERS_DIGITS.length())));
        }
        return new String[]{account.toString(), password.toString()};
    }
}
