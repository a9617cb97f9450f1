/*
 * Describes one media bucket shown in the picker: its bucket id, a cover item id and path, a
 * display name and an item count. Instances come from a grouped MediaStore cursor through
 * fromCursor, or from a Parcel. The two pseudo ids let callers add synthetic entries for all items
 * or all videos. Name and count stay mutable so such entries can be filled in after construction.
 */
package com.solranor.imagepicker.model;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.annotation.StringRes;

import com.solranor.imagepicker.R;

public class Album implements Parcelable {

    /**
     * Bucket ids for the synthetic entries, "-1" and "-2"; isAllAlbum tests only the first.
     */
    public static final String ALL_ALBUM_ID = String.valueOf(-1);
    public static final String ALL_VIDEOS_ID = String.valueOf(-2);

    @StringRes
    public static final int ALL_ALBUM_NAME_RES = R.string.general_all_album;
    @StringRes
    public static final int ALL_VIDEOS_NAME_RES = R.string.general_all_videos;

    private final String bucketId;
    private final long coverId;
    private final String coverPath;
    private String name;
    private long count;

    public Album(String bucketId, long coverId, String name, long count, String coverPath) {
        this.bucketId = bucketId;
        this.coverId = coverId;
        this.count = count;
        this.coverPath = coverPath;
        this.name = name;
    }

    /**
     * Columns 3 and 4 are read by position, so the query's projection must put the count fourth
     * and the cover path fifth; the other three columns are looked up by name.
     */
    public static Album fromCursor(Cursor cursor) {
        return new Album(
                cursor.getString(cursor.getColumnIndex("bucket_id")),
                cursor.getLong(cursor.getColumnIndex("_id")),
                cursor.getString(cursor.getColumnIndex("bucket_display_name")),
                cursor.getLong(3),
                cursor.getString(4)
        );
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getCoverPath() {
        return coverPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor below, or values would be read into the
     * wrong members.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bucketId);
        dest.writeLong(this.coverId);
        dest.writeString(this.name);
        dest.writeLong(this.count);
        dest.writeString(this.coverPath);
    }

    protected Album(Parcel in) {
        this.bucketId = in.readString();
        this.coverId = in.readLong();
        this.name = in.readString();
        this.count = in.readLong();
        this.coverPath = in.readString();
    }

    public boolean isAllAlbum() {
        return ALL_ALBUM_ID.equals(this.bucketId);
    }

    /**
     * The cover is resolved against the files table, which holds both images and videos.
     */
    public Uri getCoverUri() {
        Uri contentUri = MediaStore.Files.getContentUri("external");
        return ContentUris.withAppendedId(contentUri, this.coverId);
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns this so the name can be set in the same expression as construction.
     */
    public Album setName(String name) {
        this.name = name;
        return this;
    }

    public long getCount() {
        return this.count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
