/*
 * Parcelable record of one image or video: its URI, video cover, byte size, duration, pixel size,
 * cache flag, owning account and display options for favourite, forward and menu. The image
 * constructors leave the video fields at 0 or null, while the video constructor fixes the type to
 * TYPE_VIDEO. writeToParcel and the Parcel constructor must handle fields in the same order, so
 * any new field has to be appended to both.
 */
package com.solranor.im.mvp.meidaviewer;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class MediaContent implements Parcelable {

    /**
     * Values for type, which only the constructors and the Parcel constructor set.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;

    public static final int SOURCE_NETWORK = 0;
    public static final int SOURCE_LOCAL = 1;

    private long account;

    /**
     * 图片或视频的url
     */
    private Uri url;

    /**
     * 视频的封面图
     */
    private Uri preview;

    /**
     * 视频的大小
     */
    private long size;
    private int accountType;

    /**
     * Holds TYPE_IMAGE or TYPE_VIDEO.
     */
    private int type;

    private long duration;
    private int width;
    private int height;

    // 该图片或视频是否应该被缓存
    private boolean cache;

    /**
     * Defaults to true; only its chainable setter and unparceling change it.
     */
    private boolean allowAddFavourite = true;

    public boolean isAllowAddFavourite() {
        return allowAddFavourite;
    }

    public long getAccount() {
        return account;
    }

    private String description;

    /**
     * accountType, description and the display flags keep their defaults.
     */
    public MediaContent(int type, Uri url, long size, Uri preview, long duration, int width, int height, boolean cache, long account) {
        this.cache = cache;
        this.type = type;
        this.url = url;
        this.size = size;
        this.preview = preview;
        this.account = account;
        this.duration = duration;
        this.width = width;
        this.height = height;
    }

    /**
     * The argument order differs: preview comes before size here but after it in the full
     * constructor, which this call reorders.
     */
    public MediaContent(Uri url, Uri preview, long size, long duration, int width, int height, boolean cache, long account) {
        this(TYPE_VIDEO, url, size, preview, duration, width, height, cache, account);
    }

    @Override
    public int describeContents() {
        // 0, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in the Parcel constructor exactly.
        dest.writeLong(this.account);
        dest.writeParcelable(this.url, 0);
        dest.writeParcelable(this.preview, 0);
        dest.writeLong(this.size);
        dest.writeInt(this.accountType);
        dest.writeInt(this.type);
        dest.writeLong(this.duration);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        // Each boolean is written as one byte, 1 for true, and read back as nonzero.
        dest.writeByte(this.cache ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowAddFavourite ? (byte) 1 : (byte) 0);
        // description may be null; writeString and readString carry null through.
        dest.writeString(this.description);
        dest.writeByte(this.allowForward ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hideMenu ? (byte) 1 : (byte) 0);
    }

    protected MediaContent(Parcel in) {
        this.account = in.readLong();
        // Uri's class loader lets readParcelable create the Uri instances.
        this.url = in.readParcelable(Uri.class.getClassLoader());
        this.preview = in.readParcelable(Uri.class.getClassLoader());
        this.size = in.readLong();
        this.accountType = in.readInt();
        this.type = in.readInt();
        this.duration = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.cache = in.readByte() != 0;
        this.allowAddFavourite = in.readByte() != 0;
        this.description = in.readString();
        this.allowForward = in.readByte() != 0;
        this.hideMenu = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MediaContent> CREATOR = new Parcelable.Creator<MediaContent>() {
        @Override
        public MediaContent createFromParcel(Parcel source) {
            return new MediaContent(source);
        }

        @Override
        public MediaContent[] newArray(int size) {
            return new MediaContent[size];
        }
    };

    /**
     * Image constructor: size, preview, duration and dimensions stay 0 or null, and cache stays
     * false.
     */
    public MediaContent(Uri url, long account) {
        this.type = TYPE_IMAGE;
        this.url = url;
        this.account = account;
    }

    public MediaContent(Uri url) {
        // Account is 0 when none is given.
        this(url, 0);
    }

    public Uri getPreview() {
        return preview;
    }

    public long getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public Uri getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public boolean isCache() {
        return cache;
    }

    public MediaContent setAccountType(int accountType) {
        this.accountType = accountType;
        return this;
    }

    public MediaContent setAllowAddFavourite(boolean allowAddFavourite) {
        this.allowAddFavourite = allowAddFavourite;
        return this;
    }

    private boolean allowForward = true;

    private boolean hideMenu = false;

    /**
     * Unlike the other setters it returns void, so it cannot be chained.
     */
    public void setAllowForward(boolean allowForward) {
        this.allowForward = allowForward;
    }

    /**
     * One-way: nothing in this class sets hideMenu back to false.
     */
    public MediaContent hideMenu() {
        this.hideMenu = true;
        return this;
    }

    @Override
    public String toString() {
        return "MediaContent{" +
                "account=" + account +
                ", url='" + url + '\'' +
                ", preview='" + preview + '\'' +
                ", size=" + size +
                ", accountType=" + accountType +
                ", type=" + type +
                ", duration=" + duration +
                ", width=" + width +
                ", height=" + height +
                ", cache=" + cache +
                ", allowAddFavourite=" + allowAddFavourite +
                ", description='" + description + '\'' +
                ", allowForward=" + allowForward +
                ", hideMenu=" + hideMenu +
                '}';
    }

    public MediaContent setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return description;
    }
}
