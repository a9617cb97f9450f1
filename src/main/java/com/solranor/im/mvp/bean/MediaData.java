/*
 * Builds a description of a media item from a content Uri. The MIME type selects video or image
 * handling, and each branch collects values into a builder: dimensions and byte count for both,
 * plus duration and a thumbnail file for video. The result is an immutable Media subclass that can
 * also travel through a Parcel, where the base fields come first and the extra fields follow in a
 * fixed order.
 */
package com.solranor.im.mvp.bean;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MediaData extends Media implements Parcelable {

    /**
     * Setters can be called in any order. Unset fields stay 0 or null, and build passes everything
     * to the private constructor.
     */
    public static class MediaDataBuilder {
        private int type;
        private Uri uri;
        private long duration, size;
        private int width, height;
        private File file;

        public MediaData build() {
            return new MediaData(type, uri, duration, size, width, height, file);
        }

        public MediaDataBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public MediaDataBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public MediaDataBuilder setFile(File file) {
            this.file = file;
            return this;
        }

        public MediaDataBuilder setSize(long size) {
            this.size = size;
            return this;
        }

        public MediaDataBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public MediaDataBuilder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public MediaDataBuilder setWidth(int width) {
            this.width = width;
            return this;
        }
    }

    /**
     * 自定义异常，用于在处理 Media 数据时抛出错误信息。
     */
    public static class MediaDataException extends Exception {
        public MediaDataException(String message) {super(message);}
    }

    /**
     * 根据指定的 URI 创建一个 {@link MediaData} 实例。
     * 此方法会通过 ContentResolver 获取指定 URI 的 MIME 类型，然后调用 {@link #fromUriAndMimeType(Context, Uri, String)} 方法完成实例的创建。
     *
     * @param context 上下文对象，用于获取 ContentResolver。
     * @param uri     媒体文件的 URI。
     * @return 创建好的 {@link MediaData} 实例。
     * @throws IOException        如果在读取文件时发生 I/O 错误。
     * @throws MediaDataException 如果媒体数据的元数据提取出现问题。
     */
    public static MediaData fromUri(Context context, Uri uri) throws IOException, MediaDataException {return fromUriAndMimeType(context, uri, null);}

    /**
     * 根据指定的 URI 和 MIME 类型创建一个 {@link MediaData} 实例。
     * 此方法会根据 MIME 类型判断媒体类型（图片或视频），并进一步提取宽度、高度、时长等元数据。
     *
     * @param context  上下文对象，用于获取 ContentResolver。
     * @param uri      媒体文件的 URI。
     * @param mimeType 媒体文件的 MIME 类型，若为空，则通过 ContentResolver 获取。
     * @return 创建好的 {@link MediaData} 实例。
     * @throws IOException        如果在读取文件时发生 I/O 错误。
     * @throws MediaDataException 如果媒体数据的元数据提取出现问题。
     */
    public static MediaData fromUriAndMimeType(Context context, Uri uri, String mimeType) throws IOException, MediaDataException {
        final ContentResolver contentResolver = context.getContentResolver();
        // A null or empty argument falls back to the resolver's type, which may itself be null.
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = contentResolver.getType(uri);
        }
        final MediaDataBuilder builder = new MediaDataBuilder().setUri(uri);
        // A null MIME type, or one that is neither video nor image, skips all extraction. The
        // result then holds only the uri and type 0, so "audio/mpeg" gives type 0, not TYPE_AUDIO.
        if (mimeType != null) {
            if (mimeType.startsWith("video/")) {
                builder.setType(Media.TYPE_VIDEO);
                final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(context, uri);

                    // 提取视频持续时间
                    final String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (durationStr == null) {
                        throw new MediaDataException("Duration metadata not found for URI: " + uri + ", mimetype: " + mimeType);
                    }
                    // The retriever reports the duration in milliseconds. A non-numeric string
                    // makes Long.parseLong throw NumberFormatException, which this method does not
                    // catch.
                    builder.setDuration(Long.parseLong(durationStr));

                    // 提取视频宽度和高度
                    final String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    final String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    if (widthStr == null || heightStr == null) {
                        throw new MediaDataException("Video dimensions metadata not found for URI: " + uri + ", mimetype: " + mimeType);
                    }
                    builder.setWidth(Integer.parseInt(widthStr));
                    builder.setHeight(Integer.parseInt(heightStr));

                    // 获取视频文件大小
                    try (InputStream inputStream = contentResolver.openInputStream(uri)) {
                        if (inputStream != null) {
                            builder.setSize(inputStream.available());
                        } else {
                            throw new MediaDataException("Unable to open input stream for file size for URI: " + uri + ", mimetype: " + mimeType);
                        }
                    }

                    // 生成视频缩略图
                    final Bitmap bitmap = retriever.getFrameAtTime(0);
                    // A missing frame is an error, so every video result that is returned carries
                    // a thumbnail file.
                    if (bitmap != null) {
                        // 创建一个唯一的临时文件名
                        final File tempFile = new File(context.getCacheDir(), "video_thumb_" + System.currentTimeMillis() + ".jpg");
                        // 将 Bitmap 写入文件
                        try (FileOutputStream out = new FileOutputStream(tempFile)) {
                            // Compresses at JPEG quality 90 of 100. The file is set on the builder
                            // only after compress has run, so an IOException while writing leaves
                            // no file set and propagates to the caller.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            builder.setFile(tempFile);
                        }
                        // 记得回收 Bitmap，释放内存
                        bitmap.recycle();
                    } else {
                        throw new MediaDataException("Unable to generate thumbnail for URI: " + uri + ", mimetype: " + mimeType);
                    }
                } finally {
                    // Runs on every exit from the video branch, including each MediaDataException
                    // thrown above.
                    retriever.release();
                }
            } else if (mimeType.startsWith("image/")) {
                builder.setType(Media.TYPE_IMAGE);
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeStream reads only the image header, returns
                // no bitmap and fills outWidth and outHeight. If decoding fails, both are -1 and
                // are stored as they are.
                options.inJustDecodeBounds = true;

                // 获取图片宽度和高度
                try (InputStream inputStream = contentResolver.openInputStream(uri)) {
                    if (inputStream != null) {
                        BitmapFactory.decodeStream(inputStream, null, options);
                    } else {
                        throw new MediaDataException("Unable to open input stream for image dimensions for URI: " + uri + ", mimetype: " + mimeType);
                    }
                }

                builder.setWidth(options.outWidth);
                builder.setHeight(options.outHeight);

                // 获取图片文件大小（available() 只是可用字节数，对于某些流可能不准确）
                try (InputStream inputStream = contentResolver.openInputStream(uri)) {
                    // A second stream is opened because decoding the bounds consumed the first
                    // one.
                    if (inputStream != null) {
                        builder.setSize(inputStream.available());
                    } else {
                        throw new MediaDataException("Unable to open input stream for file size for URI: " + uri + ", mimetype: " + mimeType);
                    }
                }
            }
        }
        return builder.build();
    }

    private long duration, size;
    private int width, height;
    private File file;

    @Override
    public int describeContents() {return 0;}

    public int getHeight() {return height;}

    public int getWidth() {return width;}

    public long getDuration() {return duration;}

    public File getFile() {return file;}

    public long getSize() {return size;}

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Base fields must come first, because the Parcel constructor calls super(in) before
        // reading the fields below in this same order.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.duration);
        dest.writeLong(this.size);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        // File is Serializable, so it is written this way, and a null file is allowed.
        dest.writeSerializable(this.file);
    }

    private MediaData(int type, Uri uri, long duration, long size, int width, int height, File file) {
        super(type, uri);
        this.duration = duration;
        this.size = size;
        this.width = width;
        this.height = height;
        this.file = file;
    }

    protected MediaData(Parcel in) {
        super(in);
        this.duration = in.readLong();
        this.size = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.file = (File) in.readSerializable();
    }

    /**
     * Unparceling through this creator yields a MediaData with its extra fields rather than a
     * plain Media.
     */
    public static final Creator<MediaData> CREATOR = new Creator<MediaData>() {
        @Override
        public MediaData createFromParcel(Parcel parcel) {
            return new MediaData(parcel);
        }

        @Override
        public MediaData[] newArray(int size) {return new MediaData[size];}
    };
}
