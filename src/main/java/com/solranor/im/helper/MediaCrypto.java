/*
 * Runs data through AES in CFB mode without padding, keyed by a key string and an IV string.
 * encrypt and decrypt handle whole strings, and decryptToFile streams a uri's content into a file.
 * downloadToCache picks a cache file name and runs DownloadTask on the thread pool. The task
 * streams the uri with the native media key and IV, or copies it unchanged when the native keys
 * can't be loaded. It then reports the file path or a failure to the callback.
 */
package com.solranor.im.helper;

import android.net.Uri;
import android.os.AsyncTask;

import com.solranor.im.ZugaIM;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.MediaFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MediaCrypto {

    /**
     * Processes the whole array in one doFinal call. With no padding the output has as many bytes
     * as the input, and those bytes are then read as UTF-8 text.
     */
    public static String decrypt(String aesIv, String aesKey, byte[] data) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = createCipher(aesIv, aesKey, Cipher.DECRYPT_MODE);

        byte[] result = cipher.doFinal(data);
        return new String(result, StandardCharsets.UTF_8);
    }

    public static void downloadToCache(final Uri uri, MediaCrypto.DownloadCallback callback) {
        final File file = ZugaIM.getInstance().getCacheDir();

        // The name is the current milliseconds followed by a random number from 0 to 99, so 1234
        // and 7 give the name 12347. No file exists yet; the task creates it while writing.
        final File localFile = new File(file, String.valueOf(System.currentTimeMillis()) + new Random().nextInt(100));

        MediaCrypto.DownloadTask task = new MediaCrypto.DownloadTask(localFile.getAbsolutePath(), callback);

        // THREAD_POOL_EXECUTOR lets several downloads run in parallel instead of queuing on
        // AsyncTask's serial default. The method returns at once, and the callback is called later
        // on the main thread.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
    }

    public interface DownloadCallback {
        void onResult(boolean res, String filePath);
    }

    static private class DownloadTask extends AsyncTask<Uri, Integer, File> {
        private MediaCrypto.DownloadCallback callback;
        private final String filePath;

        @Override
        protected File doInBackground(Uri... params) {
            try {
                return MediaCrypto.decryptToFile(Keys.getMediaAesIv(ZugaIM.getInstance()), Keys.getMediaAesKey(ZugaIM.getInstance()), params[0], filePath);
            } catch (UnsatisfiedLinkError e) {
                // The keys live in the app's native library; where it can't be loaded the file goes
                // plain, as HttpHelperEx's bodies do.
                return MediaFileUtils.copyUriToFile(params[0], new File(filePath)) ? new File(filePath) : null;
            } catch (Exception e) {
                // Reported to the callback as a failure
            }
            return null;
        }

        @Override
        protected void onPostExecute(File file) {
            if (callback != null) {
                // A file that was returned but no longer exists also counts as a failure, and the
                // callback then gets a null path.
                if (file == null || !file.exists()) {
                    callback.onResult(false, null);
                } else {
                    callback.onResult(true, file.getAbsolutePath());
                }
            }
        }

        private DownloadTask(String filePath, MediaCrypto.DownloadCallback callback) {
            this.callback = callback;
            this.filePath = filePath;
        }
    }

    /**
     * Runs the content of the uri through the cipher into filePath, using a temporary file first.
     * Returns null when writing or renaming fails.
     */
    public static File decryptToFile(String aesIv, String aesKey, Uri uri, String filePath) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException {
        FileInputStream input = null;
        CipherInputStream cis = null;
        FileOutputStream foutput = null;

        boolean res = false;
        File saveFile;
        File tempFile = null;
        try {
            // Output goes to filePath plus .temp first and is renamed only after the whole stream
            // was written. A partly written file therefore never sits under the final name.
            tempFile = new File(filePath + ".temp");
            if (!tempFile.getParentFile().exists()) {
                tempFile.getParentFile().mkdirs();
            }
            tempFile.createNewFile();

            input = MediaFileUtils.openInputStream(uri);

            foutput = new FileOutputStream(tempFile);
            Cipher aesCFB = createCipher(aesIv, aesKey, Cipher.ENCRYPT_MODE);

            cis = new CipherInputStream(input, aesCFB);
            // Copies in 8 KB chunks until read returns -1, which happens once the source stream
            // ends and the cipher has no more output.
            byte[] data = new byte[8192];
            int byteReaded = -1;
            while ((byteReaded = cis.read(data)) != -1) {
                foutput.write(data, 0, byteReaded);
            }
            foutput.flush();
            // Closed before the rename so every byte is on disk. The second close in finally is
            // harmless for a FileOutputStream that is already closed.
            foutput.close();
            saveFile = new File(filePath);
            if (tempFile.exists()) {
                // When the rename succeeds, tempFile is pointed at the final file, so the return
                // below hands back the file at filePath. A failed rename leaves res false and the
                // method returns null.
                res = tempFile.renameTo(saveFile);
                if(res) {
                    tempFile = saveFile;
                }
            }
        } catch (IOException ex) {
            // An IOException from creating, reading or writing leaves res false. Exceptions from
            // createCipher are not caught here and reach the caller.
            Logger.getDefault().error(ex.getMessage(), ex);
        } finally {
            if (foutput != null) {
                try {
                    foutput.close();
                } catch (IOException ex) {
                    Logger.getDefault().error(ex.getMessage(), ex);
                }
            }
            if (cis != null) {
                try {
                    cis.close();
                } catch (IOException ex) {
                    Logger.getDefault().error(ex.getMessage(), ex);
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ex) {
                    Logger.getDefault().error(ex.getMessage(), ex);
                }
            }
        }
        return res?tempFile:null;
    }

    public static byte[] encrypt(String aesIv, String aesKey, String data) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = createCipher(aesIv, aesKey, Cipher.ENCRYPT_MODE);

        return cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    public static Cipher createCipher(String aesIv, String aesKey, int mode) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {
        // The IV is the UTF-8 encoding of aesIv and must be 16 bytes for AES; any other length
        // makes init throw InvalidAlgorithmParameterException.
        final IvParameterSpec IV = new IvParameterSpec(aesIv.getBytes(StandardCharsets.UTF_8));
        // The key uses the platform default charset and must encode to 16, 24 or 32 bytes, giving
        // AES-128, 192 or 256. Other lengths make init throw InvalidKeyException.
        final SecretKeySpec skeySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
        // CFB needs no padding, so input of any length works. A fresh Cipher per call keeps
        // callers from sharing one stateful instance.
        final Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");

        cipher.init(mode, skeySpec, IV);
        return cipher;
    }
}
