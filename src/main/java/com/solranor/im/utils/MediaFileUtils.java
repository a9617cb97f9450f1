/*
 * Static helpers for reading, copying and classifying media referenced by URIs or files, plus
 * formatting of durations and sizes and signing of storage URLs. Most URI access goes through
 * openAssetFileDescriptor2, which sends asset file URIs to the app's assets and every other URI to
 * the ContentResolver of the ZugaIM instance; openInputStream, canOpenUri, getUriLength and
 * openOutputStream all build on it. detectMediaType first reads leading header bytes through
 * getTypeFromHeader and then falls back to the path extension, returning the TYPE_ constants that
 * getMimeType and getFileExtension translate. copyFile writes to a temporary sibling and renames
 * it into place, and copyFileAsync runs the same copy on the AsyncTask thread pool and reports
 * through CopyCallback. The class keeps no mutable state of its own.
 */
package com.solranor.im.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.ZugaIM;
import com.solranor.im.helper.net.UrlSigner;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Locale;

public class MediaFileUtils {
    /**
     * Media type codes returned by the detection methods and accepted by getMimeType and
     * getFileExtension; those methods use the matching literal numbers rather than these names, so
     * changing a value here means changing them too.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_GIF = 0;
    public static final int TYPE_JPG = 1;
    public static final int TYPE_PNG = 2;
    public static final int TYPE_MP4 = 3;
    public static final int TYPE_MP3 = 4;
    public static final int TYPE_AVI = 5;

    /**
     * Compares against the literal form of Environment.MEDIA_MOUNTED, so a read-only mount counts
     * as not mounted here, unlike isExternalStorageReadable.
     */
    public static boolean isExternalStorageMounted() {
        String storageState = Environment.getExternalStorageState();
        return "mounted".equals(storageState);
    }

    /**
     * A URI with no scheme, such as a bare path, counts as a file URI, matching how parseUriOrFile
     * and openAssetFileDescriptor2 rebuild scheme-less URIs.
     */
    public static boolean isFileUri(Uri uri) {
        if (uri.getScheme() == null) {
            return true;
        }
        String scheme = uri.getScheme().toLowerCase();
        return "file".equals(scheme);
    }

    /**
     * The test is a case-sensitive prefix match on the scheme, so both "http" and "https" match
     * but "HTTP" does not.
     */
    public static boolean isHttpUri(Uri uri) {
        if (uri.getScheme() == null) {
            return false;
        }
        String scheme = uri.getScheme();
        return scheme.startsWith("http");
    }

    /**
     * Opens the source through the descriptor path, so content, file and asset URIs all work; the
     * target is created or truncated before the copy runs, and false means the source could not be
     * opened or the copy failed.
     */
    public static boolean copyUriToFile(Uri sourceUri, File targetFile) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = openInputStream(sourceUri);
            FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
            return copyStreamChannels(fileInputStream, fileOutputStream, true, true);
        } catch (IOException e) {
            Logger.getInstance().error(e.getMessage(), e);
            return false;
        } finally {
            closeQuietly(fileInputStream);
        }
    }

    /**
     * Copies the whole input channel from position 0 in a single transferTo call; the flags decide
     * whether this method or the caller closes each stream. Returns false for a null stream or an
     * IOException, and closing still happens in the finally block in both cases.
     */
    public static boolean copyStreamChannels(FileInputStream fileInputStream, FileOutputStream fileOutputStream, boolean closeInput, boolean closeOut) {
        if (fileInputStream == null || fileOutputStream == null) {
            return false;
        }
        FileChannel openChannel = null;
        FileChannel out = null;
        try {
            openChannel = fileInputStream.getChannel();
            out = fileOutputStream.getChannel();
            openChannel.transferTo(0, openChannel.size(), out);
        } catch (IOException e) {
            return false;
        } finally {
            // The output is closed before the input, and each stream is closed before its channel.
            if (closeOut) {
                closeQuietly(fileOutputStream);
                closeQuietly(out);
            }
            if (closeInput) {
                closeQuietly(fileInputStream);
                closeQuietly(openChannel);
            }
        }
        return true;
    }

    /**
     * Background wrapper around copyFile used by copyFileAsync; the copy runs on a worker thread
     * and the result is delivered to the callback on the main thread.
     */
    private static class FileCopyTask extends AsyncTask<File, Integer, Boolean> {
        private CopyCallback callback;

        private FileCopyTask(CopyCallback cb) {
            this.callback = cb;
        }

        @Override
        protected Boolean doInBackground(File... files) {
            // The varargs array must hold the source at index 0 and the destination at index 1,
            // the order in which copyFileAsync passes them.
            File srcFile = files[0];
            return MediaFileUtils.copyFile(srcFile, files[1]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A null callback is allowed and just discards the result.
            CopyCallback copyCallback = this.callback;
            if (copyCallback != null) {
                copyCallback.onCopyFinished(result);
            }
        }
    }

    @Nullable
    public static AssetFileDescriptor openAssetFileDescriptor2(@NonNull Uri uri, @NonNull String mode) throws IOException {
        if (uri.getPath() == null) {
            return null;
        }
        // This check runs before the scheme-less rebuild below, so a bare "/android_asset/..."
        // path is not read from assets but is sent to the ContentResolver as a file URI.
        if ("file".equals(uri.getScheme()) && uri.getPath().startsWith("/android_asset")) {
            return ZugaIM.getInstance().getAssets().openFd(uri.getPath().replaceFirst("/android_asset/", ""));
        }
        // The ContentResolver needs an explicit scheme, so a bare path is rewritten as a file URI
        // with an empty authority.
        if (uri.getScheme() == null) {
            uri = new Uri.Builder().scheme("file").authority("").path(uri.getPath()).build();
        }
        return ZugaIM.getInstance().getContentResolver().openAssetFileDescriptor(uri, mode);
    }

    public static Uri parseUriOrFile(String strUri) {
        Uri returnUri = Uri.parse(strUri);
        if (returnUri.getScheme() != null) {
            return returnUri;
        }
        return new Uri.Builder().scheme("file").authority("").path(returnUri.getPath()).build();
    }

    /**
     * Encodes each byte as two lowercase hex digits, for example {10, -1} becomes "0aff"; a null
     * or empty array gives null rather than an empty string.
     */
    public static String toHexString(byte[] b) {
        StringBuilder stringBuilder = new StringBuilder();
        if (b == null || b.length <= 0) {
            return null;
        }
        for (byte octet : b) {
            // Masking with 255 stops sign extension, so byte -1 becomes 255 ("ff") instead of the
            // int -1 ("ffffffff").
            int v = octet & 255;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Sets the DURATION column to 1000 on the external video MediaStore row whose _ID equals id,
     * using the application context's resolver; nothing happens if no row matches.
     */
    public static void resetVideoDuration(Context context, long id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DURATION, 1000);
        context.getApplicationContext().getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues, MediaStore.MediaColumns._ID + "=?", new String[]{id + ""});
    }

    /**
     * Ignores null, and logs any IOException from close instead of rethrowing it, so it can be
     * used in finally blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger.getInstance().error(e.getMessage(), e);
            }
        }
    }

    /**
     * Null and empty input are returned unchanged; known extensions are matched case-insensitively
     * and replaced, and any other value is returned exactly as given, original case included.
     */
    public static String normalizeExtension(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return extension;
        }
        String lower = extension.toLowerCase();
        switch (lower) {
            case "avi":
                return "";
            case "gif":
                return "";
            case "jpg":
            case "jpeg":
                return "";
            case "mp3":
                return "";
            case "mp4":
                return "";
            case "png":
                return "";
            case "wav":
                return "";
            default:
                return extension;
        }
    }

    /**
     * Rewrites the part after the last dot through normalizeExtension, keeping a "!suffix" if
     * there is one: "x.JPG" becomes "x." plus normalizeExtension("JPG"), and "x.jpg!thumb" keeps
     * "!thumb" after the normalized "jpg".
     */
    public static String fixFileExtension(String fileUri) {
        int extensionPos = fileUri.lastIndexOf('.');
        // A string with no dot, or only a leading dot at index 0, is left unchanged.
        if (extensionPos <= 0) {
            return fileUri;
        }
        String extension = fileUri.substring(extensionPos);
        // A trailing dot with nothing after it is left unchanged.
        if (extension.length() <= 1) {
            return fileUri;
        }
        String ext = extension.substring(1);
        if (!ext.contains("!")) {
            return fileUri.substring(0, extensionPos) + "." + normalizeExtension(ext);
        }
        String[] splitUri = ext.split("!");
        // Exactly one "!" with text after it is needed; "jpg!" splits into a single part (split
        // drops trailing empty strings) and "a!b!c" into three, and both return the input
        // unchanged.
        if (splitUri.length != 2) {
            return fileUri;
        }
        splitUri[0] = normalizeExtension(splitUri[0]);
        return fileUri.substring(0, extensionPos) + "." + splitUri[0] + "!" + splitUri[1];
    }

    /**
     * Copies only a readable, existing regular file, and returns false otherwise. Writes to
     * "<target>.temp" first and then renames it onto the target, so the result is the outcome of
     * renameTo.
     */
    public static boolean copyFile(File originFile, File finalFile) {
        if (originFile.canRead() && originFile.isFile() && originFile.exists()) {
            String newPath = finalFile.getAbsolutePath();
            FileOutputStream out = null;
            File temp = new File(newPath + ".temp");
            FileChannel outF = null;
            FileInputStream in = null;
            FileChannel inF = null;
            try {
                try {
                    in = new FileInputStream(originFile);
                    out = new FileOutputStream(temp);
                    inF = in.getChannel();
                    outF = out.getChannel();
                    inF.transferTo(0L, inF.size(), outF);
                    // Close failures on the success path are only printed, and the rename is still
                    // tried.
                    try {
                        in.close();
                        inF.close();
                        out.close();
                        if (outF != null) {
                            outF.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return temp.renameTo(finalFile);
                } catch (IOException e2) {
                    e2.printStackTrace();
                    // On an IOException every stream and channel opened so far is closed and false
                    // is returned; the partial temp file is not deleted here.
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (inF != null) {
                            inF.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                        if (outF != null) {
                            outF.close();
                            return false;
                        }
                        return false;
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        return false;
                    }
                }
            } catch (RuntimeException | Error fatal) {
                // Runtime exceptions and errors close the same resources and are then rethrown
                // rather than turned into false.
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (inF != null) {
                        inF.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                    if (outF != null) {
                        outF.close();
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                throw fatal;
            }
        } else {
            return false;
        }
    }

    /**
     * Uses THREAD_POOL_EXECUTOR, so several copies can run in parallel instead of queuing on
     * AsyncTask's default serial executor.
     */
    public static void copyFileAsync(File originFile, File finalFile, CopyCallback callback) {
        new FileCopyTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, originFile, finalFile);
    }

    public interface CopyCallback {
        void onCopyFinished(boolean success);
    }

    /**
     * Scales the value down step by step, dividing by 1000 and then by 60 up to twice, and picks a
     * unit label at each step from ChoiceStore's choice. For example, 90000 becomes 90.0 and then
     * 1.5 with the label from the last step reached.
     */
    public static String formatDuration(long value, String format) {
        // An empty or null format is replaced by a default pattern; the pattern receives the
        // scaled double first and the unit string second.
        if (TextUtils.isEmpty(format)) {
            format = "";
        }
        double dura = (double) value;
        String unit = ChoiceStore.getChoice(ZugaIM.getInstance()) == 0 ? "" : "";
        if (dura >= 1000.0d) {
            dura /= 1000.0d;
            unit = ChoiceStore.getChoice(ZugaIM.getInstance()) == 0 ? "" : "";
        }
        if (dura >= 60.0d) {
            dura /= 60.0d;
            unit = ChoiceStore.getChoice(ZugaIM.getInstance()) == 0 ? "" : "";
        }
        if (dura >= 60.0d) {
            dura /= 60.0d;
            unit = ChoiceStore.getChoice(ZugaIM.getInstance()) == 0 ? "" : "";
        }
        // Locale.US keeps a dot as the decimal separator whatever the device locale is.
        return String.format(Locale.US, format, Double.valueOf(dura), unit);
    }

    /**
     * True only when a descriptor can be obtained. IOException and SecurityException are logged
     * and give false, other runtime exceptions propagate, and the descriptor is always closed.
     */
    public static boolean canOpenUri(@NonNull Uri uri) {
        AssetFileDescriptor fd = null;
        try {
            try {
                fd = openAssetFileDescriptor2(uri, "");
                boolean canOpen = true;
                if (fd == null) {
                    canOpen = false;
                }
                return canOpen;
            } catch (IOException | SecurityException ex) {
                Logger.getInstance().error(ex.getMessage(), ex);
                return false;
            }
        } finally {
            closeQuietly(fd);
        }
    }

    /**
     * Divides by 1024 at most four times while the value is strictly above 1024, updating the unit
     * each time. For example, 3145728 becomes 3072.0 and then 3.0, while exactly 1024 stays 1024.0
     * with the starting unit.
     */
    public static String formatFileSize(long value) {
        double fileSize = (double) value;
        String unit = "";
        if (fileSize > 1024.0d) {
            fileSize /= 1024.0d;
            unit = "";
        }
        if (fileSize > 1024.0d) {
            fileSize /= 1024.0d;
            unit = "";
        }
        if (fileSize > 1024.0d) {
            fileSize /= 1024.0d;
            unit = "";
        }
        if (fileSize > 1024.0d) {
            fileSize /= 1024.0d;
            unit = "";
        }
        // Formats with Locale.US, passing the scaled double first and the unit second.
        return String.format(Locale.US, "", Double.valueOf(fileSize), unit);
    }

    /**
     * Empty or null input returns an empty string. When the parsed host matches one of two
     * configured hosts, part of the URL is rewritten to a storage path, its extension is passed
     * through fixFileExtension, and the result is signed by UrlSigner.
     */
    public static String toSignedUrl(String inputUrl) {
        boolean isReplaced;
        if (TextUtils.isEmpty(inputUrl)) {
            return "";
        }
        Uri brandUrl = Uri.parse(inputUrl);
        isReplaced = false;
        String result = "";
        if ("".equalsIgnoreCase(brandUrl.getHost())) {
            result = inputUrl.replace("", "oss.storage.example/micro-video");
            isReplaced = true;
        } else if ("".equalsIgnoreCase(brandUrl.getHost())) {
            result = inputUrl.replace("", "oss.storage.example/image");
            isReplaced = true;
        }
        // Only rewritten URLs are signed.
        if (isReplaced) {
            result = fixFileExtension(result);
            return UrlSigner.getInstance().sign(result);
        }
        return result;
    }

    /**
     * Header bytes take priority. The extension is used only when the header gives -1, is taken
     * after the last dot anywhere in the path and upper-cased, so "/x/photo.jpeg" gives
     * getTypeForExtension("JPEG"), which is 1; a path ending in a dot gives -1.
     */
    public static int detectMediaType(Uri uri) {
        int typeFromHeader = getTypeFromHeader(uri);
        if (typeFromHeader == -1) {
            String path = uri.getPath();
            if (path != null && path.contains(".")) {
                int index = path.lastIndexOf(".") + 1;
                if (index < path.length()) {
                    return getTypeForExtension(path.substring(index).toUpperCase());
                }
            }
            return typeFromHeader;
        }
        return typeFromHeader;
    }

    /**
     * Returns only -1, 0, 1, 2 or 5. A null URI, an unopenable stream, a short read or an
     * IOException gives -1, and the stream is closed in every case.
     */
    public static int getTypeFromHeader(Uri uri) {
        if (uri == null) {
            return -1;
        }
        FileInputStream is = null;
        try {
            is = openInputStream(uri);
            if (is == null) {
                return -1;
            }
            // Identify the format from the file's leading magic bytes
            byte[] header = new byte[3];
            // A single read is used, so fewer than 3 bytes returned at once counts as no match.
            int count = is.read(header, 0, header.length);
            if (count < 3) {
                return -1;
            }
            String type = toHexString(header);
            if (TextUtils.isEmpty(type)) {
                return -1;
            }
            String headString = type.toUpperCase();
            int headerKind = -1;
            // The intermediate headerKind values are not TYPE_ codes; the checks below map them
            // onto the TYPE_ constants.
            switch (headString) {
                case "474946":
                    headerKind = 1;
                    break;
                case "524946":
                    headerKind = 2;
                    break;
                case "89504E":
                    headerKind = 3;
                    break;
                case "FFD8FF":
                    headerKind = 0;
                    break;
            }
            if (headerKind == 0) {
                return 1;
            }
            if (headerKind == 1) {
                return 0;
            }
            // This kind needs 9 more bytes; the resulting 12-byte hex string must match an
            // expected start and end to give 5 (TYPE_AVI).
            if (headerKind == 2) {
                if (is.available() < 9) {
                    return -1;
                }
                byte[] riffHeader = new byte[9];
                if (is.read(riffHeader, 0, riffHeader.length) < riffHeader.length) {
                    return -1;
                }
                String fullHeader = headString + toHexString(riffHeader);
                String upperHeader = fullHeader.toUpperCase();
                if (upperHeader.startsWith("") && upperHeader.endsWith("")) {
                    return 5;
                }
                return -1;
            }
            // Any unmatched header gives -1.
            return headerKind == 3 ? 2 : -1;
        } catch (IOException e) {
            return -1;
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * Expects upper-case input, as detectMediaType supplies; "JPEG" is a prefix match, so "JPEG2"
     * also maps to 1, and null input throws.
     */
    public static int getTypeForExtension(String extension) {
        if (extension.equals("GIF")) {
            return 0;
        }
        if (extension.equals("JPG") || extension.startsWith("JPEG")) {
            return 1;
        }
        if (extension.equals("PNG")) {
            return 2;
        }
        if (extension.equals("")) {
            return 3;
        }
        if (extension.equals("")) {
            return 4;
        }
        return extension.equals("") ? 5 : -1;
    }

    /**
     * The caller owns the returned stream and must close it. When the stream cannot be created,
     * the descriptor is closed here before returning null or rethrowing.
     */
    @Nullable
    public static FileInputStream openInputStream(@NonNull Uri uri) throws IOException {
        AssetFileDescriptor fd = openAssetFileDescriptor2(uri, "");
        if (fd == null) {
            return null;
        }
        try {
            FileInputStream result = fd.createInputStream();
            if (result == null) {
                closeQuietly(fd);
            }
            return result;
        } catch (IOException e) {
            closeQuietly(fd);
            throw e;
        }
    }

    /**
     * Returns null instead of throwing when the file is missing, unreadable or cannot be opened,
     * for example when it is a directory.
     */
    @Nullable
    public static FileInputStream openFileInputStream(@NonNull File file) {
        if (!file.exists() || !file.canRead()) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Same rules as openFileInputStream for the file at this path.
     */
    @Nullable
    public static FileInputStream openFileInputStreamFromPath(@NonNull String filePath) {
        return openFileInputStream(new File(filePath));
    }

    /**
     * Gives 0 when no descriptor can be opened or an IOException occurs; a SecurityException is
     * not caught.
     */
    public static long getUriLength(Uri uri) {
        long length;
        AssetFileDescriptor fd = null;
        try {
            try {
                fd = openAssetFileDescriptor2(uri, "");
                if (fd == null) {
                    length = 0;
                } else {
                    // This can be AssetFileDescriptor.UNKNOWN_LENGTH when the descriptor does not
                    // know its length.
                    length = fd.getLength();
                }
                return length;
            } catch (IOException ex) {
                Logger.getInstance().error(ex.getMessage(), ex);
                return 0L;
            }
        } finally {
            closeQuietly(fd);
        }
    }

    /**
     * TYPE_AVI (5), TYPE_NONE and any unknown code fall back to application/octet-stream.
     */
    public static String getMimeType(int typeId) {
        switch (typeId) {
            case 0:
                return "image/gif";
            case 1:
                return "image/jpeg";
            case 2:
                return "image/png";
            case 3:
                return "video/mp4";
            case 4:
                return "audio/x-mpeg";
            default:
                return "application/octet-stream";
        }
    }

    /**
     * Unlike openInputStream, every failure here gives null instead of an exception; the caller
     * owns and must close the returned stream.
     */
    @Nullable
    public static FileOutputStream openOutputStream(@NonNull Uri uri) {
        AssetFileDescriptor fd = null;
        try {
            fd = openAssetFileDescriptor2(uri, "");
        } catch (IOException e) {
            closeQuietly(fd);
            return null;
        }
        if (fd == null) {
            return null;
        }
        try {
            FileOutputStream fos = fd.createOutputStream();
            if (fos == null) {
                closeQuietly(fd);
            }
            return fos;
        } catch (IOException e2) {
            closeQuietly(fd);
            return null;
        }
    }

    /**
     * File.canWrite is false for a file that does not exist, so this only opens, and truncates,
     * existing writable files and never creates one.
     */
    @Nullable
    public static FileOutputStream openFileOutputStream(@NonNull File file) {
        if (!file.canWrite()) {
            return null;
        }
        try {
            return new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Same rules as openFileOutputStream for the file at this path.
     */
    @Nullable
    public static FileOutputStream openFileOutputStreamFromPath(@NonNull String path) {
        return openFileOutputStream(new File(path));
    }

    /**
     * TYPE_AVI, TYPE_NONE and unknown codes give null, so callers must handle a missing extension.
     */
    @Nullable
    public static String getFileExtension(int typeId) {
        switch (typeId) {
            case 0:
                return "gif";
            case 1:
                return "jpg";
            case 2:
                return "png";
            case 3:
                return "";
            case 4:
                return "";
            default:
                return null;
        }
    }

    /**
     * Compares the scheme case-insensitively; a scheme-less URI is never a content URI.
     */
    public static boolean isContentUri(Uri uri) {
        if (uri.getScheme() == null) {
            return false;
        }
        String scheme = uri.getScheme().toLowerCase();
        return "content".equals(scheme);
    }

    /**
     * Lower-cases the input and tests it against a fixed set of suffixes, so a full file name
     * works as well as a bare extension; null or empty gives false.
     */
    public static boolean isMediaExtension(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return false;
        }
        String fileName = extension.toLowerCase();
        return fileName.endsWith("") || fileName.endsWith("") || fileName.endsWith("") || fileName.endsWith("") || fileName.endsWith("") || fileName.endsWith("") || fileName.endsWith("");
    }

    /**
     * Accepts both the MEDIA_MOUNTED and MEDIA_MOUNTED_READ_ONLY state strings.
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return "mounted".equals(state) || "mounted_ro".equals(state);
    }
}
