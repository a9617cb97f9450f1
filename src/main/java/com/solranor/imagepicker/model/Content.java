/*
 * Models one image, GIF or video from the device's MediaStore, with its path, size, dimensions and
 * bucket. fromCursor inspects the row's MIME type and builds an item through either the image
 * constructor or the video constructor, returning null for rows it cannot use. The video
 * constructor corrects width and height by comparing them with the thumbnail's orientation. Items
 * travel between components as Parcelables, and getUri maps the id back to the matching MediaStore
 * table.
 */
package com.solranor.imagepicker.model;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.solranor.imagepicker.util.ImageFileUtils;

public class Content implements Parcelable {

    /**
     * Type codes stored in type; the image constructors pick TYPE_IMAGE or TYPE_GIF, and the video
     * constructor always picks TYPE_VIDEO.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_GIF = 3;
    private final long id;
    private final String displayName;
    private final long size;
    private final String bucketId;
    private final String bucketName;
    private final int type;
    //The duration of video.
    private long duration;
    private int width;
    private int height;
    private String path;
    private String thumbnailPath;

    /**
     * Shorthand for a still, non-GIF image whose size is recorded as 0.
     */
    public Content(long id, String displayName, String path,
                   int width, int height, String bucketId, String bucketName) {
        this(id, displayName, path, width, height, 0, false, bucketId, bucketName);
    }

    /**
     * Image items use the file path as their thumbnail path and always have a duration of 0.
     */
    public Content(long id, String displayName, String path,
                   int width, int height, int size, boolean isGif, String bucketId, String bucketName) {
        this.id = id;
        this.displayName = displayName;
        this.path = path;
        this.thumbnailPath = path;
        this.type = isGif ? TYPE_GIF : TYPE_IMAGE;
        this.width = width;
        this.duration = 0L;
        this.height = height;
        this.size = size;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
    }

    public Content(long id, String displayName, String path, String thumbnailPath, long duration,
                   int width, int height, long size, String bucketId, String bucketName) {
        this.id = id;
        this.displayName = displayName;
        this.path = path;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.type = TYPE_VIDEO;
        this.size = size;
        this.thumbnailPath = thumbnailPath;
        this.bucketName = bucketName;
        this.bucketId = bucketId;

        // 通过缩略图调整宽高
        if (TextUtils.isEmpty(thumbnailPath)) {
            return;
        }
        PointF thumbSize = ImageFileUtils.getImageSize(thumbnailPath);
        // A zero in either size would leave a ratio undefined, so the stored dimensions are kept
        // as given.
        if (thumbSize.x == 0 || thumbSize.y == 0 || height == 0 || width == 0) {
            return;
        }
        float thumbRatio = thumbSize.x / thumbSize.y;
        float mediaRatio = width / (float) height;
        // Swaps only when one ratio is landscape and the other portrait. Example: media 1920x1080
        // (ratio 1.78) with a 480x640 thumbnail (ratio 0.75) becomes 1080x1920. A ratio of exactly
        // 1 on either side never triggers a swap.
        boolean shouldSwap = (thumbRatio > 1f && mediaRatio < 1f) || (thumbRatio < 1 && mediaRatio > 1f);
        if (shouldSwap) {
            this.width = height;
            this.height = width;
        }
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public long getId() {
        return this.id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Built against the videos table for videos and the images table otherwise.
     */
    public Uri getUri() {
        Uri contentUri = type == TYPE_VIDEO
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return ContentUris.withAppendedId(contentUri, this.id);
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String path) {
        thumbnailPath = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * path and thumbnailPath are independent after construction; changing one leaves the other as
     * it was.
     */
    public void setPath(String path) {
        this.path = path;
    }


    /**
     * Returns null when the MIME type is empty, when the _data path is null, or when the type is
     * neither an MP4 video nor an image, so callers must skip null results.
     */
    public static Content fromCursor(Cursor cursor) {
        String mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));

        if (TextUtils.isEmpty(mimeType)) {
            return null;
        }
        if (cursor.getString(cursor.getColumnIndex("_data")) == null) {
            return null;
        }

        // Only MIME types starting with video/mp4 are treated as video; other video types fall
        // through to the final null.
        if (mimeType.startsWith("video/mp4")) {
            int width = cursor.getInt(cursor.getColumnIndex("width"));
            int height = cursor.getInt(cursor.getColumnIndex("height"));

            // 获取视频宽高
            if (width == 0 || height == 0) {
                // Fallback when the width or height column is 0. A resolution of "1280x720" splits
                // into 1280 and 720, while a null resolution leaves both at 0.
                String resolution = cursor.getString(cursor.getColumnIndex("resolution"));
                String[] s = new String[2];
                if (resolution != null) {
                    s = resolution.toLowerCase().split("x");
                } else {
                    s[0] = "0";
                    s[1] = "0";
                }
                width = Integer.valueOf(s[0]);
                height = Integer.valueOf(s[1]);
            }

            String thumb = null;
            // 获取视频缩略图
            if (cursor.getColumnIndex("thumb") >= 0) {
                thumb = cursor.getString(cursor.getColumnIndex("thumb"));
            }

            return new Content(
                    cursor.getLong(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("title")),
                    cursor.getString(cursor.getColumnIndex("_data")),
                    thumb,
                    cursor.getLong(cursor.getColumnIndex("duration")),
                    width,
                    height,
                    cursor.getLong(cursor.getColumnIndex("_size")),
                    cursor.getString(cursor.getColumnIndex("bucket_id")),
                    cursor.getString(cursor.getColumnIndex("bucket_display_name"))
            );
        } else if (mimeType.startsWith("image/")) {
            // GIFs are recognised by the image/gif MIME prefix. The size column is read as an int
            // here but as a long for videos.
            return new Content(
                    cursor.getLong(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("title")),
                    cursor.getString(cursor.getColumnIndex("_data")),
                    cursor.getInt(cursor.getColumnIndex("width")),
                    cursor.getInt(cursor.getColumnIndex("height")),
                    cursor.getInt(cursor.getColumnIndex("_size")),
                    mimeType.startsWith("image/gif"),
                    cursor.getString(cursor.getColumnIndex("bucket_id")),
                    cursor.getString(cursor.getColumnIndex("bucket_display_name"))
            );
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must mirror the private Parcel constructor field by field; a new field has to go
     * at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.displayName);
        dest.writeString(this.thumbnailPath);
        dest.writeInt(this.type);
        dest.writeLong(this.duration);
        dest.writeString(this.path);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.size);
        dest.writeString(this.bucketId);
        dest.writeString(this.bucketName);
    }

    private Content(Parcel in) {
        this.id = in.readLong();
        this.displayName = in.readString();
        this.thumbnailPath = in.readString();
        this.type = in.readInt();
        this.duration = in.readLong();
        this.path = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.size = in.readLong();
        this.bucketId = in.readString();
        this.bucketName = in.readString();
    }

    public int getType() {
        return type;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    /**
     * Overwrites any width and height swap done by the video constructor.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "Content{" +
                "id=" + id +
                ", displayName='" + displayName + '\'' +
                ", thumbNail='" + thumbnailPath + '\'' +
                ", type=" + type +
                ", duration=" + duration +
                ", path='" + path + '\'' +
                ", size=" + size +
                ", width=" + width +
                ", height=" + height +
                ", bucketId='" + bucketId + '\'' +
                ", bucketName='" + bucketName + '\'' +
                '}';
    }

    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel source) {
            return new Content(source);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };
}
