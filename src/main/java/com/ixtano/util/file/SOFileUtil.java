package com.ixtano.util.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * File helpers: the log file, the account backup file and images saved for sharing.
 */
public class SOFileUtil {

    /**
     * Source of the AES key that the account backup is encrypted with.
     */
    private static final String BACKUP_KEY_SEED = "hc_sdk_account_backup";

    public static void writeFileSdcardFile(String path, String content, boolean append) throws IOException {
        try (OutputStream os = new FileOutputStream(path, append)) {
            os.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Path of fileName in the app's external files directory dir (internal files/dir when there is
     * no external storage). The directory is created; the file is not.
     */
    public static String obtainFilePath(Context context, String dir, String fileName) {
        File folder = context.getExternalFilesDir(dir);
        if (folder == null) {
            folder = new File(context.getFilesDir(), dir);
        }
        folder.mkdirs();
        return new File(folder, fileName).getPath();
    }

    /**
     * AES/CBC of the UTF-8 text with a fresh IV; returns Base64 of IV followed by cipher text.
     */
    public static String encrypt(String text) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("MD5").digest(BACKUP_KEY_SEED.getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Writes the bitmap as a PNG to a new file in the app's cache directory, which the FileProvider's
     * cache-path covers, and returns the file.
     */
    public static File saveBitmapFile(Context context, Bitmap bitmap) throws IOException {
        File file = File.createTempFile("share_", ".png", context.getCacheDir());
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return file;
    }
}
