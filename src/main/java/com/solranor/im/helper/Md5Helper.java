/*
 * Computes MD5 digests as lowercase hex. computeMd5 hashes the bytes read from a Uri, and md5Hex
 * hashes a string's UTF-8 bytes. computeMd5Async runs computeMd5 on AsyncTask's thread pool and
 * reports to a callback on the main thread.
 */
package com.solranor.im.helper;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.solranor.im.utils.Logger;
import com.solranor.im.utils.MediaFileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Helper {

    private static final String MD5_ALGORITHM = "MD5";

    public interface Md5Callback {
        void onResult(boolean success, String md5);
    }

    private static class Md5Task extends AsyncTask<Uri, Integer, String> {
        private Md5Callback callback;

        @Override
        protected String doInBackground(Uri... uris) {
            return computeMd5(uris[0]);
        }

        @Override
        protected void onPostExecute(String md5) {
            if (callback != null) {
                // computeMd5 signals every failure with null, so an empty result is reported as
                // failure with no value.
                if (TextUtils.isEmpty(md5)) {
                    callback.onResult(false, null);
                } else {
                    callback.onResult(true, md5);
                }
            }
        }

        private Md5Task(Md5Callback callback) {
            this.callback = callback;
        }
    }

    /**
     * Returns null if MD5 is unavailable, the stream can't be opened, or reading fails; once
     * opened, the stream is closed on every path.
     */
    public static String computeMd5(Uri uri) {
        String md5 = null;

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(MD5_ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        InputStream inputStream;
        try {
            inputStream = MediaFileUtils.openInputStream(uri);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        if (inputStream == null) {
            return null;
        }

        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = inputStream.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            // Signum 1 keeps the value positive, but toString(16) drops leading zeros, so a digest
            // whose first byte is 0x00 gives 30 digits. %32s pads that to 32 with spaces, and
            // replace turns them into zeros.
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);
            md5 = String.format("%32s", output).replace(' ', '0');
        } catch (IOException e) {
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                Logger.getInstance().error(e.getMessage(), e);
            }
        }

        return md5;
    }

    public static String md5Hex(String message) {
        String digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance(MD5_ALGORITHM);
            byte[] hash = md.digest(message.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Integer.toHexString gives one digit below 0x10, so 0x0a would print as a; the
                // extra 0 keeps two digits per byte and 32 in all.
                if ((b & 0xFF) < 0x10)
                    hex.append("0");
                hex.append(Integer.toHexString(b & 0xFF));
            }
            digest = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }

    public static void computeMd5Async(Uri uri, Md5Callback callback) {
        new Md5Task(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
    }

}
