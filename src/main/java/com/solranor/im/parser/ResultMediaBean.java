/*
 * Immutable pair of a media type code and a content Uri. Because it is Parcelable, it can be
 * passed in an Intent or Bundle.
 */
package com.solranor.im.parser;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ResultMediaBean implements Parcelable {

    /**
     * Type codes for the constructor's type argument. The constructor stores any int without
     * checking it against these.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaType2 {

    }

    private final Uri uri;
    private final int type;

    public ResultMediaBean(int type, Uri uri) {
        this.type = type;
        this.uri = uri;
    }

    public int getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes type, then uri. The Parcel constructor reads in the same order and passes Uri's class
     * loader so readParcelable can find the Uri creator.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeParcelable(this.uri, flags);
    }

    protected ResultMediaBean(Parcel in) {
        this.type = in.readInt();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Parcelable.Creator<ResultMediaBean> CREATOR = new Parcelable.Creator<ResultMediaBean>() {
        @Override
        public ResultMediaBean createFromParcel(Parcel source) {
            return new ResultMediaBean(source);
        }

        @Override
        public ResultMediaBean[] newArray(int size) {
            return new ResultMediaBean[size];
        }
    };
}
