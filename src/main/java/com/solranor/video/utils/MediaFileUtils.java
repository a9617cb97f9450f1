package com.solranor.video.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.utils.Logger;
import com.solranor.video.record.RecordConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class MediaFileUtils {

    /**
     * Each byte is masked to 0..255 and written as two lower-case hex digits, so {0x0A, 0xFF}
     * gives "0aff".
     */
    public static String bytesToHex(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // toHexString drops the leading zero for values below 16, so one is added by hand.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * 获取uri中的文件路径
     */
    public static String getFilePath(@NonNull Uri uri) {
        // Returns a path only for file URIs outside /android_asset; content and other schemes give
        // null.
        String scheme = uri.getScheme();
        String path = uri.getPath();
        if (scheme != null && path != null) {
            if (scheme.equals("file") && !path.startsWith("/android_asset")) {
                return path;
            }
        }
        return null;
    }

    /**
     * 读取指定文件头，判断图片格式
     * @param filePath 文件路径
     */
    public static String detectImageType(String filePath) {
        if (filePath == null) {
            return null;
        }
        String path = filePath;
        if (filePath.startsWith("file://")) {
            path = filePath.replace("file://", "");
        }
        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(path);
            byte[] bytes = new byte[6];
            // Files shorter than six bytes, or a read that returns fewer, count as unknown.
            int len = inputStream.read(bytes, 0, 6);
            if (len < 6) {
                return null;
            }
            String head = bytesToHex(bytes);
            if (TextUtils.isEmpty(head)) {
                return null;
            }
            // Head holds twelve hex digits for six bytes; only its first six digits are compared
            // with these cases.
            switch (head.toUpperCase().substring(0, 6)) {
                case "FFD8FF":
                    return "jpg";
                case "89504E":
                    return "png";
                case "474946":
                    return "gif";
            }
            return null;
        } catch (IOException ignore) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 获取uri对应文件大小
     */
    public static long getAssetLength(Uri uri) {
        // Returns the descriptor's length, or 0 when the URI can't be opened.
        long result = 0L;
        AssetFileDescriptor assetFD = null;
        try {
            assetFD = openAssetFileDescriptor(RecordConfig.getAppContext(), uri, "r");
            if (assetFD != null) {
                return assetFD.getLength();
            }
        } catch (IOException e) {
            Logger.getInstance().error(e.getMessage(), e);
        } finally {
            IoUtils.closeQuietly(assetFD);
        }
        return result;
    }

    /**
     * 获取文件扩展名
     */
    public static String getFileExtension(String src) {
        if (TextUtils.isEmpty(src)) return "";
        // The result keeps the dot: "clip.mp4" gives ".mp4", and a name with no dot gives "".
        int index = src.lastIndexOf(".");
        String ext = "";
        if (index >= 0) {
            ext = src.substring(index);
        }
        // Anything after the last dot longer than six characters, dot included, is rejected. For
        // example, a dot in a directory name followed by "/file" gives "".
        if (ext.length() > 6) ext = "";
        return ext;
    }

    /**
     * 复制文件
     * @param sourceFile 源文件
     * @param dest 目标文件
     * @return 复制后文件，失败则返回null
     */
    public static File copyFile(File sourceFile, File dest) {
        // The source must be a readable regular file, or null is returned before dest is touched.
        if (!sourceFile.canRead() || !sourceFile.isFile() || !sourceFile.exists()) {
            return null;
        }
        // Data goes first into a sibling file named dest's path plus "temp", and is renamed onto
        // dest only after the transfer finishes without an IOException.
        File tmpFile = new File(dest.getAbsolutePath() + "temp");
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        boolean copied = false;
        try {
            fileInputStream = new FileInputStream(sourceFile);
            fileOutputStream = new FileOutputStream(tmpFile);
            inChannel = fileInputStream.getChannel();
            outChannel = fileOutputStream.getChannel();
            // The whole source is transferred, starting at position 0.
            inChannel.transferTo(0, inChannel.size(), outChannel);
            copied = true;
        } catch (IOException e) {
            // 复制失败，下面返回 null
        } finally {
            // All four resources are closed here; an error while closing is printed but does not
            // change the result.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (inChannel != null) {
                    inChannel.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // On a failed transfer the partly written temp file is left in place and dest is not
        // renamed over.
        if (!copied) {
            return null;
        }
        tmpFile.renameTo(dest);
        return dest;
    }

    @Nullable
    public static AssetFileDescriptor openAssetFileDescriptor(@NonNull Context context, @NonNull Uri uri, @NonNull String mode) throws IOException {
        // A URI without a path gives null, which callers treat as "can't open".
        if (uri.getPath() == null) {
            return null;
        }
        Context mContext = context.getApplicationContext();
        if ("file".equals(uri.getScheme()) && uri.getPath().startsWith("/android_asset")) {
            String path = uri.getPath().replaceFirst("/android_asset/", "");
            return mContext.getAssets().openFd(path);
        }
        return context.getContentResolver().openAssetFileDescriptor(uri, mode);
    }

    /**
     * 复制文件
     */
    public static boolean copyUri(Uri srcUri, Uri desUri) {
        AssetFileDescriptor srcFD = null;
        AssetFileDescriptor desFD = null;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel inChannel = null;
        FileChannel desChannel = null;
        try {
            // The source is opened for reading and the target for writing; both must open or the
            // copy returns false.
            srcFD = openAssetFileDescriptor(RecordConfig.getAppContext(), srcUri, "r");
            desFD = openAssetFileDescriptor(RecordConfig.getAppContext(), desUri, "w");
            if (srcFD == null) {
                return false;
            }
            if (desFD == null) {
                return false;
            }

            inputStream = new FileInputStream(srcFD.getFileDescriptor());
            outputStream = new FileOutputStream(desFD.getFileDescriptor());

            inChannel = inputStream.getChannel();
            desChannel = outputStream.getChannel();
            // A known length means the descriptor may cover only a window of a larger file, as
            // with packed assets. Only that window, starting at getStartOffset, is copied;
            // otherwise the whole channel is copied from 0.
            if (srcFD.getLength() > 0) {
                inChannel.transferTo(srcFD.getStartOffset(), srcFD.getLength(), desChannel);
            } else {
                inChannel.transferTo(0, inChannel.size(), desChannel);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Everything opened is closed on every path, whatever the outcome, target side first.
            IoUtils.closeQuietly(desChannel);
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(desFD);
            IoUtils.closeQuietly(inChannel);
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(srcFD);
        }
    }

    /**
     * uri复制到文件
     * @param srcUri 为 file content 等uri
     * @param desPath 必须为文件路径
     */
    public static boolean copyUriToFile(Uri srcUri, String desPath) {
        // The path is turned into a URI by VideoUri.parse and copied with the same rules as
        // copyUri.
        Uri desUri = VideoUri.parse(desPath);
        return copyUri(srcUri, desUri);
    }
}
